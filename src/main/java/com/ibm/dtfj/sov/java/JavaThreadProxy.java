/*
 * Describes a Java thread read from the image: its JNIEnv pointer, priority, state and name, its
 * thread object, the native image thread behind it, and iterators over its stack sections and
 * stack frames.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.ImageThreadProxy;

import java.util.Iterator;

public interface JavaThreadProxy {

	/**
	 * @return the native JNIEnv object
	 */
	public ImagePointerProxy getJNIEnv() throws CorruptDataException;

	public int getPriority() throws CorruptDataException;

	public JavaObjectProxy getObject() throws CorruptDataException;

    public int getState() throws CorruptDataException;
    
	public ImageThreadProxy getImageThread() throws CorruptDataException;

	public Iterator getStackSections();

	public Iterator getStackFrames();

	public String getName() throws CorruptDataException;
	
	public boolean equals(Object obj);

	public int hashCode();
	
}
