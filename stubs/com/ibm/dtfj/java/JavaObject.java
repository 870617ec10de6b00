/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;

public interface JavaObject {
	public JavaClass getJavaClass() throws CorruptDataException;
	public ImagePointer getID();
}
