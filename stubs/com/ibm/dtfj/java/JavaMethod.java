/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;

import java.util.Iterator;

public interface JavaMethod {
	public Iterator getBytecodeSections();
	public Iterator getCompiledSections();
	public int getModifiers() throws CorruptDataException;
	public JavaClass getDeclaringClass() throws DataUnavailable, CorruptDataException;
	public String getName() throws CorruptDataException;
	public String getSignature() throws CorruptDataException;
}
