/*
 * Interface for one dumped address space, which the image classes read through. It offers typed
 * reads at absolute addresses, word size and byte order, the process list, structure descriptors
 * and the linked Java runtime. Reads that hit unreadable memory throw MemoryAccessException.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.data.DataObjectDescriptor;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;
import com.ibm.dtfj.sov.java.Ras;

import java.util.Iterator;

public interface AddressSpaceProxy extends Cloneable
{
    public Iterator getProcesses();
    public ImageProcess getCurrentProcess();
	public byte[] getMetaData();

	public byte[] readBytes(long address, long bytes) throws MemoryAccessException;

	/**
	 * Byte, int, long and short reads all return long; ImagePointerProxy narrows the int, short
	 * and byte results with casts, keeping only their low bits.
	 */
	public long readByte(long address) throws MemoryAccessException;
	public long readInt(long address) throws MemoryAccessException;
	public long readLong(long address) throws MemoryAccessException;
	public long readShort(long address) throws MemoryAccessException;
	
	
	public String readString(long address) throws MemoryAccessException;
	public char[] readCharArray(long address) throws MemoryAccessException;
	public long readPointer(long address) throws MemoryAccessException;
	
	public Ras getRas();

	public WordLength getWordLength();
	public WordType getWordType();
	
	public void setJavaRuntimeProxy(JavaRuntimeProxy runtime);
	public JavaRuntimeProxy getJavaRuntimeProxy();
	
	public String id();
	
	public String getPlatformName();
	/**
	 * Create an ImagePointerProxy at a given address (even if invalid)
	 */
	public ImagePointerProxy getPointer(long address);
	
	public DataObjectDescriptor getDescriptor(String configName);
    /**
     * @return An iterator through image sections 
     */
    public Iterator getImageSections();
	/**
	 * ImageSectionImpl asks this type for its platform name when it wraps a base address in an
	 * effigy.
	 */
	public AddressSpaceProxy getCopy();
	public ImageProcessProxy getCurrentProcessProxy();

}
