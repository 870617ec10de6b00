package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;

/**
 * Reads fields of a structure by path. A path is seg(.seg)*, a seg [(Type)]name or [(Type*)]name:
 * every seg but the last names a field that leads to another structure.
 */
public interface DataLocator
{
	/** 4 bytes at the field. */
	public int getint(String path) throws CorruptDataException, MemoryAccessException;

	/** 8 bytes at the field. */
	public long getlong(String path) throws CorruptDataException, MemoryAccessException;

	/** The field at its own width; pointers are zero-extended. */
	public long getLong(String path) throws CorruptDataException, MemoryAccessException;

	/** The C string a char * field points to (null for 0), or that a char array field holds. */
	public String getString(String path) throws CorruptDataException, MemoryAccessException;

	/** n bytes at the field. */
	public byte[] getbytes(String path, int n) throws CorruptDataException, MemoryAccessException;

	/** The address of the field the last call located. */
	public long getAddress();

	/** The word-sized pointer stored at an address. */
	public long getPointerAt(long address) throws CorruptDataException, MemoryAccessException;
}
