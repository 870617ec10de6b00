/*
 * Implements ImagePointer over an ImagePointerProxy bound to an address-space context. The numeric
 * address, the owning address space and the three memory-attribute flags are cached after their
 * first successful fetch. Reads of bytes, shorts, ints, longs, floats and doubles go to the proxy
 * every time, so no memory contents are held here. Pointer-producing calls, add and getPointerAt,
 * go through Effigy.create on each call, passing the context and its platform name.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

public class ImagePointerEffigy extends Effigy implements
		com.ibm.dtfj.image.ImagePointer {
	/**
	 * Fully qualified name of the proxy type the constructor takes.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImagePointerProxy";


	public ImagePointerProxy getProxy() {
	    return myproxy;
	}

	public ImagePointerEffigy(ImagePointerProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImagePointerEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    // Delegates obj as given, without unwrapping an Effigy to its proxy, so the result depends
	    // on how the proxy's equals treats whatever object it receives.
	    return myproxy.equals(obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImagePointerProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#add(long)
	 */

    public com.ibm.dtfj.image.ImagePointer add(long offset) {
            // Offset arithmetic is done by the proxy, and the resulting proxy is handed to
            // Effigy.create with this pointer's context; nothing is cached, so each call goes back
            // to the proxy.
            return (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.add(offset), context,context.getPlatformName());
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getAddress()
	 */
	private boolean isSetAddress = false;

	private long myAddress;

    /**
     * Cached after the first call, so the proxy is not asked again for the address during this
     * effigy's life.
     */
    public long getAddress() {
	if (!isSetAddress) {
			myAddress = myproxy.getAddress();
	    isSetAddress = true;
	}
	return myAddress;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getAddressSpace()
	 */
	private ImageAddressSpaceEffigy myAddressSpace = null;

    public com.ibm.dtfj.image.ImageAddressSpace getAddressSpace() {
	// Wrapped once and kept, so repeated calls return the same ImageAddressSpaceEffigy instance.
	if ( myAddressSpace == null) {
	        myAddressSpace = (ImageAddressSpaceEffigy) Effigy.create("ImageAddressSpaceEffigy",myproxy.getAddressSpace(), context,context.getPlatformName());
	}
	return myAddressSpace;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getByteAt(long)
	 */
	/* use pass through here */

    public byte getByteAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			// Each index read goes to the proxy; a MemoryAccessException or CorruptDataException
			// from it propagates unchanged, as in the other typed reads.
			return myproxy.getByteAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getDoubleAt(long)
	 */
	/* use pass through here */

    public double getDoubleAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			return myproxy.getDoubleAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getFloatAt(long)
	 */
	/* use pass through here */

    public float getFloatAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			return myproxy.getFloatAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getIntAt(long)
	 */
	/* use pass through here */

    public int getIntAt(long index) throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			return myproxy.getIntAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getLongAt(long)
	 */
	/* use pass through here */

    public long getLongAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			return myproxy.getLongAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getPointerAt(long)
	 */

    public com.ibm.dtfj.image.ImagePointer getPointerAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
            // Like add, the pointer read at index is wrapped on every call rather than cached,
            // since each index can give a different pointer.
            return (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.getPointerAt(index), context,context.getPlatformName());
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#getShortAt(long)
	 */
	/* use pass through here */

    public short getShortAt(long index)
				throws com.ibm.dtfj.image.MemoryAccessException,
				com.ibm.dtfj.image.CorruptDataException {
			return myproxy.getShortAt(index);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#isExecutable()
	 */
	private boolean isSetExecutable = false;

	private boolean myExecutable;

    /**
     * isSetExecutable is set only after the proxy answers, so DataUnavailable leaves the flag
     * clear and the next call retries; the same holds for isReadOnly and isShared.
     */
    public boolean isExecutable() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetExecutable) {
		try {
		myExecutable = myproxy.isExecutable();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetExecutable = true;
	}
	return myExecutable;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#isReadOnly()
	 */
	private boolean isSetReadOnly = false;

	private boolean myReadOnly;

    public boolean isReadOnly() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetReadOnly) {
		try {
		myReadOnly = myproxy.isReadOnly();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetReadOnly = true;
	}
	return myReadOnly;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImagePointer#isShared()
	 */
	private boolean isSetShared = false;

	private boolean myShared;

    public boolean isShared() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetShared) {
		try {
		myShared = myproxy.isShared();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetShared = true;
	}
	return myShared;
}

}
