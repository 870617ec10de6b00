package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.MemoryAccessException;

/**
 * Element reads can fail with MemoryAccessException when the memory behind an element cannot be
 * read. The index is an int.
 */
public interface ArrayAccessor {

	/**
	 * Gets the <code>i</code>'th element.  Certain primitive data types are wrapped before being passed back:
	 * 
	 * boolean => Boolean
	 * byte => Byte
	 * char => Character
	 * double => Double
	 * float => Float
	 * int => Integer
	 * long => Long
	 * short => Short
	 * 
	 * Enumeration types are passed back as String
	 * @param i the element to get
	 * @return An <code>Object</code> corresponding to the value.
	 * @throws MemoryAccessException
	 */
	public Object getElement(int i) throws MemoryAccessException;
}
