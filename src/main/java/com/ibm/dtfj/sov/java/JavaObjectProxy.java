package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

/**
 * View of one object on the Java heap.
 */
public interface JavaObjectProxy {

	public JavaClassProxy getJavaClass() throws CorruptDataException;

	public ImagePointerProxy getID();

	/**
	 * Declared as a pair, so equal objects must hash alike.
	 */
	public int hashCode();
	public boolean equals(Object obj);
}
