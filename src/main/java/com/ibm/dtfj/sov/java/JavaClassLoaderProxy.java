/*
 * Describes a class loader read from the image: find a class by name, iterate its cached and
 * defined classes, and get its Java object.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;

import java.util.Iterator;

public interface JavaClassLoaderProxy {

	public JavaClassProxy findClass(String name);

	public Iterator getCachedClasses();

	public Iterator getDefinedClasses();

	public JavaObjectProxy getObject() throws CorruptDataException;

	public int hashCode();

	public boolean equals(Object obj);
}
