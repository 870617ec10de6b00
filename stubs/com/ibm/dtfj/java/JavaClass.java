/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;

import java.util.Iterator;

/**
 * A class in the dump, with its loader, superclass, members and object.
 */
public interface JavaClass {
	public String getName() throws CorruptDataException;
	public JavaClass getComponentType() throws CorruptDataException;
	public Iterator getInterfaces();
	public ImagePointer getID();
	public Iterator getDeclaredFields();
	public Iterator getDeclaredMethods();
	public Iterator getConstantPoolReferences();
	public boolean isArray() throws CorruptDataException;
	public JavaObject getObject() throws CorruptDataException;
	public JavaClass getSuperclass() throws CorruptDataException;
	public int getModifiers() throws CorruptDataException;
	public JavaClassLoader getClassLoader() throws CorruptDataException;
}
