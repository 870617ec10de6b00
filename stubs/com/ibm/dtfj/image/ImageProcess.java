/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

import java.util.Iterator;
import java.util.Properties;

/**
 * One process in a dump, including its threads, modules and signal.
 */
public interface ImageProcess {
	public String getCommandLine() throws DataUnavailable, CorruptDataException;
	public ImageThread getCurrentThread() throws CorruptDataException;
	public Properties getEnvironment() throws DataUnavailable, CorruptDataException;
	public ImageModule getExecutable() throws DataUnavailable, CorruptDataException;
	public String getID() throws DataUnavailable, CorruptDataException;
	public Iterator getLibraries() throws DataUnavailable, CorruptDataException;
	public int getPointerSize();
	public Iterator getRuntimes();
	public String getSignalName() throws DataUnavailable, CorruptDataException;
	public int getSignalNumber() throws DataUnavailable, CorruptDataException;
	public Iterator getThreads();
}
