/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;

/**
 * Reads one field of a given object as a boxed value, a primitive or a String.
 */
public interface JavaField {
	public Object get(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public boolean getBoolean(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public byte getByte(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public char getChar(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public double getDouble(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public float getFloat(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public int getInt(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public long getLong(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public short getShort(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public String getString(JavaObject object) throws MemoryAccessException, CorruptDataException;
	public int getModifiers();
	public JavaClass getDeclaringClass();
	public String getName();
	public String getSignature();
}
