/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

/**
 * A position in an address space; the get…At readers take an offset from this address.
 */
public interface ImagePointer {
	public ImagePointer add(long offset);
	public long getAddress();
	public ImageAddressSpace getAddressSpace();
	public byte getByteAt(long index) throws MemoryAccessException, CorruptDataException;
	public double getDoubleAt(long index) throws MemoryAccessException, CorruptDataException;
	public float getFloatAt(long index) throws MemoryAccessException, CorruptDataException;
	public int getIntAt(long index) throws MemoryAccessException, CorruptDataException;
	public long getLongAt(long index) throws MemoryAccessException, CorruptDataException;
	public ImagePointer getPointerAt(long index) throws MemoryAccessException, CorruptDataException;
	public short getShortAt(long index) throws MemoryAccessException, CorruptDataException;
	public boolean isExecutable() throws DataUnavailable;
	public boolean isReadOnly() throws DataUnavailable;
	public boolean isShared() throws DataUnavailable;
}
