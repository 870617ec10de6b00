package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;

import java.util.Map;

/**
 * This serves essentially the same task as JavaFieldProxy + JavaObjectProxy 
 * but exposes the raw bytes
 */
public interface ObjectFieldProxy {
    /**
     * Addresses here are plain longs, not ImagePointerProxy, so they carry no address space with
     * them.
     */
    public long getAddress();
    public long getFieldDescriptorAddress();
    /**
     * Attributes come as a raw Map, so callers cast keys and values.
     */
    public  Map getAttributes();

	/**
	 * @return an <code>Object</code> containing the value.
	 * @throws MemoryAccessException 
	 * @throws CorruptDataException 
	 */
	public Object getValue() throws MemoryAccessException, CorruptDataException;
	
	/**
	 * Gets the string representation of the field's value
	 * @return the string representation
	 * @throws MemoryAccessException
	 */
	public String getValueAsString() throws CorruptDataException, MemoryAccessException;
}
