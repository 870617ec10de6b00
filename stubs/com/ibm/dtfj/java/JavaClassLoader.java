/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;

import java.util.Iterator;

public interface JavaClassLoader {
	public JavaClass findClass(String name) throws CorruptDataException;
	public Iterator getCachedClasses();
	public Iterator getDefinedClasses();
	public JavaObject getObject() throws CorruptDataException;
}
