/*
 * Implements ImageSymbol over an ImageSymbolProxy: the address is wrapped once as an
 * ImagePointerEffigy in this symbol's context and cached, and the name is cached as the proxy
 * returns it.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageSymbolProxy;

public class ImageSymbolEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageSymbol {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageSymbolProxy";


	public ImageSymbolProxy getProxy() {
	    return myproxy;
	}

	public ImageSymbolEffigy(ImageSymbolProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageSymbolEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    // Passes obj to the proxy unchanged, without unwrapping an Effigy, unlike
	    // ImageModuleEffigy.
	    return myproxy.equals(obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageSymbolProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageSymbol#getAddress()
	 */
	private ImagePointerEffigy myAddress = null;

    public com.ibm.dtfj.image.ImagePointer getAddress() {
	if ( myAddress == null) {
		    // The pointer effigy is created with this symbol's context and platform name, so it
		    // belongs to the same address-space context as the symbol.
		    myAddress = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.getAddress(),context,context.getPlatformName());
	}
	return myAddress;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageSymbol#getName()
	 */
	private String myName = null;

    public String getName() {
	if ( myName == null) {
	    myName = myproxy.getName();
	}
	return myName;
}

}
