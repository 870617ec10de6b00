/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

import java.util.Iterator;

/**
 * Top-level view of a dump: its address spaces and machine facts.
 */
public interface Image {
	public Iterator getAddressSpaces();
	public long getCreationTime() throws DataUnavailable;
	public long getInstalledMemory() throws DataUnavailable;
	public int getProcessorCount() throws DataUnavailable;
	public String getProcessorType() throws DataUnavailable, CorruptDataException;
	public String getProcessorSubType() throws DataUnavailable, CorruptDataException;
	public String getSystemType() throws DataUnavailable, CorruptDataException;
	public String getSystemSubType() throws DataUnavailable, CorruptDataException;
	public Iterator getIPAddresses() throws DataUnavailable;
	public String getHostName() throws DataUnavailable, CorruptDataException;
}
