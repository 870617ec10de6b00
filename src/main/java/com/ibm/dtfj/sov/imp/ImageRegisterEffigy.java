/*
 * Implements ImageRegister over an ImageRegisterProxy, caching the register's name and Number
 * value from their first non-null fetch; identity is the proxy's, with equals unwrapping an Effigy
 * argument.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageRegisterProxy;

public class ImageRegisterEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageRegister {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageRegisterProxy";


	public ImageRegisterProxy getProxy() {
	    return myproxy;
	}

	public ImageRegisterEffigy(ImageRegisterProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageRegisterEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    return myproxy.equals(obj instanceof Effigy ? ((Effigy) obj).getProxy() : obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageRegisterProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageRegister#getName()
	 */
	private String myName = null;

    public String getName() {
	if ( myName == null) {
			myName = myproxy.getName();
	}
	return myName;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageRegister#getValue()
	 */
	private Number myValue = null;

    public Number getValue() {
	// The value is held exactly as the proxy returned it, so its concrete Number type and width
	// are whatever the proxy chose; a null value is re-fetched on each call.
	if ( myValue == null) {
			myValue = myproxy.getValue();
	}
	return myValue;
}

}
