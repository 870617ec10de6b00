/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public interface ImageSection {
	public ImagePointer getBaseAddress();
	public long getSize();
	public String getName();
	public boolean isExecutable() throws DataUnavailable;
	public boolean isReadOnly() throws DataUnavailable;
	public boolean isShared() throws DataUnavailable;
}
