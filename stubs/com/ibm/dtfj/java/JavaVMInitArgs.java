/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;

import java.util.Iterator;

public interface JavaVMInitArgs {
	public int getVersion() throws DataUnavailable, CorruptDataException;
	public boolean getIgnoreUnrecognized() throws DataUnavailable, CorruptDataException;
	public Iterator getOptions() throws DataUnavailable;
}
