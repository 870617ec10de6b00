/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;

public interface JavaLocation {
	public ImagePointer getAddress() throws CorruptDataException;
	public int getCompilationLevel() throws CorruptDataException;
	public String getFilename() throws DataUnavailable, CorruptDataException;
	public int getLineNumber() throws DataUnavailable, CorruptDataException;
	public JavaMethod getMethod() throws CorruptDataException;
}
