/*
 * Implements the Image interface by wrapping an ImageProxy and an address-space context passed to
 * the Effigy superclass. Scalar and string answers are fetched from the proxy on first request and
 * cached in fields, so later calls skip the proxy. Address spaces come back through an
 * EffigyProxyIterator, which is given an effigy class name for the items, while IP addresses pass
 * through unwrapped. Identity follows the proxy: hashCode and equals both delegate to it.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageProxy;

import java.util.Iterator;

public class ImageEffigy extends Effigy implements
		com.ibm.dtfj.image.Image {
	/**
	 * Fully qualified name of the proxy type the constructor accepts.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageProxy";


	public ImageProxy getProxy() {
	    return myproxy;
	}

	/**
	 * The null check can only follow super(context), since the superclass call must come first, so
	 * a null proxy fails after super(context) has run but before any getter can be used.
	 */
	public ImageEffigy(ImageProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	/**
	 * An Effigy argument is unwrapped to its proxy first, so an effigy equals another effigy, or a
	 * bare proxy, whose proxy the wrapped proxy considers equal.
	 */
	public boolean equals(Object obj)
	{
	    return myproxy.equals(obj instanceof Effigy ? ((Effigy) obj).getProxy() : obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getAddressSpaces()
	 */

    public Iterator getAddressSpaces() {
	// The platform key comes from the proxy's own system type, lowercased, not from
	// context.getPlatformName() as in the other effigies.
	String platform = myproxy.getSystemType().toLowerCase();
	return new EffigyProxyIterator("ImageAddressSpaceEffigy",myproxy.getAddressSpaces(),context,platform);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getCreationTime()
	 */
	private boolean isSetCreationTime = false;

	private long myCreationTime;

    /**
     * isSetCreationTime is set only after the proxy returns, so a DataUnavailable leaves the cache
     * empty and the next call asks the proxy again; installed memory and processor count work the
     * same way.
     */
    public long getCreationTime() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetCreationTime) {
		try {
		myCreationTime = myproxy.getCreationTime();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetCreationTime = true;
	}
	return myCreationTime;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getInstalledMemory()
	 */
	private boolean isSetInstalledMemory = false;

	private long myInstalledMemory;

    public long getInstalledMemory() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetInstalledMemory) {
		try {
		myInstalledMemory = myproxy.getInstalledMemory();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetInstalledMemory = true;
	}
	return myInstalledMemory;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getProcessorCount()
	 */
	private boolean isSetProcessorCount = false;

	private int myProcessorCount;

    public int getProcessorCount() throws com.ibm.dtfj.image.DataUnavailable {
	if (!isSetProcessorCount) {
		try {
		myProcessorCount = myproxy.getProcessorCount();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    }
	    isSetProcessorCount = true;
	}
	return myProcessorCount;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getProcessorType()
	 */
	private String myProcessorType = null;

    public String getProcessorType()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	// Null means not yet fetched, so if the proxy itself returns null the lookup repeats on every
	// call; the other String caches here behave alike.
	if ( myProcessorType == null) {
	    myProcessorType = myproxy.getProcessorType();
	}
	return myProcessorType;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getProcessorSubType()
	 */
	private String myProcessorSubType = null;

    public String getProcessorSubType()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( myProcessorSubType == null) {
	    myProcessorSubType = myproxy.getProcessorSubType();
	}
	return myProcessorSubType;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getSystemType()
	 */
	private String mySystemType = null;

    public String getSystemType()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( mySystemType == null) {
	    mySystemType = myproxy.getSystemType();
	}
	return mySystemType;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getSystemSubType()
	 */
	private String mySystemSubType = null;

    public String getSystemSubType()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( mySystemSubType == null) {
	    mySystemSubType = myproxy.getSystemSubType();
	}
	return mySystemSubType;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getIPAddresses()
	 */

    public Iterator getIPAddresses() throws com.ibm.dtfj.image.DataUnavailable {
	// Not cached or wrapped: each call returns the proxy's iterator directly.
	return myproxy.getIPAddresses();
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.Image#getHostName()
	 */
	private String myHostName = null;

    public String getHostName()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( myHostName == null) {
	    myHostName = myproxy.getHostName();
	}
	return myHostName;
}

}
