package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;

import java.util.Iterator;

/**
 * Wraps an AddressSpaceProxy, which is also the context of everything this effigy creates. The
 * current process is cached once non-null; iterators and pointers are made anew on every call.
 */
public class ImageAddressSpaceEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageAddressSpace {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.AddressSpaceProxy";


	public AddressSpaceProxy getProxy() {
	    return myproxy;
	}

	public ImageAddressSpaceEffigy(AddressSpaceProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageAddressSpaceEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    return myproxy.equals(obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected AddressSpaceProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageAddressSpace#getCurrentProcess()
	 */
	private ImageProcess myCurrentProcess = null;

    public ImageProcess getCurrentProcess() {
	// The proxy already hands back an effigy, made with itself as the context.
	if ( myCurrentProcess == null) {
	    myCurrentProcess = myproxy.getCurrentProcess();
	}
	return myCurrentProcess;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageAddressSpace#getProcesses()
	 */

    public Iterator getProcesses() {
	String platform = myproxy.getPlatformName();
	return new EffigyProxyIterator("ImageProcessEffigy",myproxy.getProcesses(),myproxy,platform);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageAddressSpace#getImageSections()
	 */

    public Iterator getImageSections() {
	// The sections are ImageSectionImpl objects already, so they are handed back unwrapped.
	return myproxy.getImageSections();
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageAddressSpace#getPointer(long)
	 */

    public com.ibm.dtfj.image.ImagePointer getPointer(long address) {
            return (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.getPointer(address), myproxy,myproxy.getPlatformName());
}

}
