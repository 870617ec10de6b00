/*
 * Immutable ImageSection built from a base pointer, a size, a name and three attribute flags. The
 * flags can be read only when hasAttributes was true; otherwise each query throws DataUnavailable,
 * naming the section by its hex base address.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.sov.Effigy;

public class ImageSectionImpl implements ImageSection
{
	private ImagePointer myBaseAddress;
	private long mySize;
	private String myName;
	private boolean myIsExecutable;
	private boolean myIsReadOnly;
	private boolean myIsShared;
	private boolean myHasAttributes;
	
	public ImageSectionImpl(ImagePointer baseAddress, long size, String name, boolean executable, boolean readOnly, boolean shared, boolean hasAttributes)
	{
		myBaseAddress = baseAddress;
		mySize = size;
		myName = name;
		myIsExecutable = executable;
		myIsReadOnly = readOnly;
		myIsShared = shared;
		myHasAttributes = hasAttributes;
	}
	
	public ImageSectionImpl(AddressSpaceProxy context, long baseAddress, long size, String name, boolean executable, boolean readOnly, boolean shared, boolean hasAttributes)
	{
		// Wraps the raw address in an ImagePointerEffigy chosen by the context's platform name,
		// giving the same result as the first constructor once the pointer exists.
		myBaseAddress = (ImagePointer)Effigy.create("ImagePointerEffigy", new ImagePointerProxy(baseAddress, context), context, context.getPlatformName());
		mySize = size;
		myName = name;
		myIsExecutable = executable;
		myIsReadOnly = readOnly;
		myIsShared = shared;
		myHasAttributes = hasAttributes;
	}
	
	public ImagePointer getBaseAddress()
	{
		return myBaseAddress;
	}

	public long getSize()
	{
		return mySize;
	}

	public String getName()
	{
		return myName;
	}
	
	public boolean isExecutable() throws DataUnavailable {
		// The stored flag is ignored when hasAttributes is false, so callers must be ready for
		// DataUnavailable rather than a default of false.
		if(!myHasAttributes)
			throw new DataUnavailable("ImageSection at 0x"+Long.toHexString(myBaseAddress.getAddress()) + " does not have isExecutable status.");
		
		return myIsExecutable;
	}


	public boolean isReadOnly() throws DataUnavailable {
		if(!myHasAttributes)
			throw new DataUnavailable("ImageSection at 0x"+Long.toHexString(myBaseAddress.getAddress()) + " does not have isReadOnly status.");
		
		return myIsReadOnly;
	}

	public boolean isShared() throws DataUnavailable {
		if(!myHasAttributes)
			throw new DataUnavailable("ImageSection at 0x"+Long.toHexString(myBaseAddress.getAddress()) + " does not have isShared status.");
		
		return myIsShared;
	}
	
	/**
	 * The section name followed by its base address.
	 */
	public String toString(){
		// No separator is added and the address prints in decimal, so ".text" at 0x1000 gives
		// ".text4096".
		return myName + myBaseAddress.getAddress();
	}

}
