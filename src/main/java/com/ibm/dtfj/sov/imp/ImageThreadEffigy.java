/*
 * Implements ImageThread over an ImageThreadProxy. ID and properties are fetched once and cached.
 * Registers and stack frames are returned as new EffigyProxyIterators given the
 * ImageRegisterEffigy and ImageStackFrameEffigy names and the context's platform name. Stack
 * sections pass through as the proxy's iterator.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageThreadProxy;

import java.util.Iterator;
import java.util.Properties;

public class ImageThreadEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageThread {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageThreadProxy";


	public ImageThreadProxy getProxy() {
	    return myproxy;
	}

	public ImageThreadEffigy(ImageThreadProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageThreadEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    // obj goes to the proxy as given, with no unwrapping of an Effigy argument.
	    return myproxy.equals(obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageThreadProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageThread#getID()
	 */
	private String myID = null;

    public String getID() throws com.ibm.dtfj.image.CorruptDataException {
	if ( myID == null) {
	    myID = myproxy.getID();
	}
	return myID;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageThread#getProperties()
	 */
	private Properties myProperties = null;

    public Properties getProperties() {
	if ( myProperties == null) {
	    // The same Properties object is returned on every later call, so a caller's changes to it
	    // are visible to other callers.
	    myProperties = myproxy.getProperties();
	}
	return myProperties;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageThread#getRegisters()
	 */

    public Iterator getRegisters() {
	String platform = context.getPlatformName();
	return new EffigyProxyIterator("ImageRegisterEffigy",myproxy.getRegisters(),context,platform);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageThread#getStackFrames()
	 */

    public Iterator getStackFrames() {
	String platform = context.getPlatformName();
	// A new iterator is made on each call, so iteration restarts from the proxy's current
	// getStackFrames result.
	return new EffigyProxyIterator("ImageStackFrameEffigy",myproxy.getStackFrames(),context,platform);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageThread#getStackSections()
	 */

    public Iterator getStackSections() {
	return myproxy.getStackSections();
}

}
