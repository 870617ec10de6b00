/*
 * Describes a method read from the image: iterators over its bytecode and compiled sections, plus
 * its modifiers, name, signature and declaring class.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;

import java.util.Iterator;

public interface JavaMethodProxy {

	public Iterator getBytecodeSections();
	public Iterator getCompiledSections();
	public int getModifiers() throws CorruptDataException;
	/**
	 * Unlike the other getters in this interface, this one can also fail with DataUnavailable.
	 */
	public JavaClassProxy getDeclaringClass() throws CorruptDataException, DataUnavailable;
	public String getName() throws CorruptDataException;
	public String getSignature() throws CorruptDataException;
	
	public int hashCode();
	public boolean equals(Object obj);

}
