/*
 * Value object pairing an absolute address with the AddressSpaceProxy that can read it. Each typed
 * getter adds its offset to the base address and delegates the read to that context. Equality and
 * hashing use both the context and the address, so pointers into different address spaces never
 * match.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.imp.ImagePointerEffigy;

public class ImagePointerProxy
{
	private long address;
	private AddressSpaceProxy context;
	public ImagePointerProxy(long address, AddressSpaceProxy context)
	{
		this.address = address;
		this.context = context;
	}

	public long getAddress()
	{
		return address;
	}
	
	public AddressSpaceProxy getAddressSpace()
	{
		return context;
	}

	public ImagePointerProxy add(long offset)
	{
		// Returns a new pointer and leaves this one unchanged; the sum is not bounds-checked, so
		// 0x1000 plus -0x10 gives 0x0FF0.
		return new ImagePointerProxy(address + offset, context);
	}

	public boolean isExecutable() throws DataUnavailable
	{
		throw new DataUnavailable("ImagePointer.isExecutable() is unimplemented for Sovereign DTFJ");
	}

	public boolean isReadOnly() throws DataUnavailable
	{
		throw new DataUnavailable("ImagePointer.isReadOnly() is unimplemented for Sovereign DTFJ");
	}

	public boolean isShared() throws DataUnavailable
	{
		throw new DataUnavailable("ImagePointer.isShared() is unimplemented for Sovereign DTFJ");
	}

	public ImagePointerProxy getPointerAt(long index) throws MemoryAccessException, CorruptDataException
	{
		// The pointer width comes from the context's readPointer; the result is wrapped as a new
		// pointer in the same address space.
		return new ImagePointerProxy(context.readPointer(address + index), context);
	}

	public long getLongAt(long index) throws MemoryAccessException, CorruptDataException
	{
		return context.readLong(address + index);
	}

	public int getIntAt(long index) throws MemoryAccessException, CorruptDataException
	{
		// readInt returns a long, and the cast keeps its low 32 bits.
		return (int)context.readInt(address + index);
	}

	public short getShortAt(long index) throws MemoryAccessException, CorruptDataException
	{
		return (short)context.readShort(address + index);
	}

	public byte getByteAt(long index) throws MemoryAccessException, CorruptDataException
	{
		return (byte)context.readByte(address + index);
	}

	public float getFloatAt(long index) throws MemoryAccessException, CorruptDataException
	{
		// Reads 32 raw bits and reinterprets them, so the bits 0x3F800000 give 1.0f.
		return Float.intBitsToFloat((int)context.readInt(address + index));
	}

	public double getDoubleAt(long index) throws MemoryAccessException, CorruptDataException
	{
		return Double.longBitsToDouble(context.readLong(address + index));
	}

    /**
     * @return true iff the ImagePointers are based on the same AddressSpaceProxy and have the same address
     */
    public boolean equals(Object obj)
    {
    	boolean isEqual = false;
    	if (obj instanceof ImagePointerEffigy)
    	{
    		// An effigy wrapper is replaced by the proxy it wraps, so a wrapped pointer and a bare
    		// one at the same address in the same space compare equal.
    		obj = ((ImagePointerEffigy) obj).getProxy();
    	}
    	if (obj instanceof ImagePointerProxy)
    	{
    		ImagePointerProxy local = (ImagePointerProxy) obj; 
    		isEqual = context.equals(local.context) && address == local.address;
    	}
    	return isEqual;
    }
    
    /**
     * @return a value consistent with that of #equals
     */
    
    public int hashCode()
    {
       	// Folds the high 32 bits of the address into the low 32 bits before mixing in the context
       	// hash, so addresses that differ only above bit 31 still hash differently.
       	return context.hashCode() ^ ((int)address ^ (int)(address >> 32));
    }
}
