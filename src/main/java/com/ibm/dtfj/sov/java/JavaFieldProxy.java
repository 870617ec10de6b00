package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.java.JavaObject;

/**
 * Reads one field. Each value getter takes the object whose field is read, so one proxy serves
 * every instance of the declaring class. The metadata getters (modifiers, signature, name,
 * declaring class) take no object and declare no checked exception.
 */
public interface JavaFieldProxy {

	/**
	 * return the field as an object
	 */
	public Object get(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a boolean
	 */
	public boolean getBoolean(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a byte
	 */
	public byte getByte(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a double
	 */
	public double getDouble(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a float
	 */
	public float getFloat(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a string
	 */
	public String getString(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the modifiers for the field
	 */
	public int getModifiers();
	/**
	 * get the class that declares this field
	 */
	public JavaClassProxy getDeclaringClass();
	/**
	 * return the field signature
	 */
	public String getSignature();
	/**
	 * return the field as a long
	 */
	public long getLong(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a short
	 */
	public short getShort(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as a char
	 */
	public char getChar(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	/**
	 * return the field as an integer
	 */
	public int getInt(JavaObject obj) throws CorruptDataException, MemoryAccessException;
	public String getName();
	/**
	 * Declared as a pair, so equal field proxies must hash alike.
	 */
	public int hashCode();
	public boolean equals(Object obj);
}
