/*
 * Implements ImageModule over an ImageModuleProxy: name and properties are fetched once and
 * cached, sections pass straight through from the proxy, and symbols are handed out through an
 * EffigyProxyIterator as ImageSymbolEffigy items using the context's platform name.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageModuleProxy;

import java.util.Iterator;
import java.util.Properties;

public class ImageModuleEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageModule {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageModuleProxy";


	public ImageModuleProxy getProxy() {
	    return myproxy;
	}

	public ImageModuleEffigy(ImageModuleProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageModuleEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    // Unwraps an Effigy argument to its proxy before delegating, so effigy-to-effigy
	    // comparison is by proxy.
	    return myproxy.equals(obj instanceof Effigy ? ((Effigy) obj).getProxy() : obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageModuleProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageModule#getName()
	 */
	private String myName = null;

    public String getName() throws com.ibm.dtfj.image.CorruptDataException {
	if ( myName == null) {
			myName = myproxy.getName();
	}
	return myName;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageModule#getProperties() 
	 */
	private Properties myProperties = null;

    public Properties getProperties()
				throws com.ibm.dtfj.image.CorruptDataException {
	// The cached Properties object is the one the proxy returned, so changes a caller makes to it
	// are seen by later callers of this effigy.
	if ( myProperties == null) {
			myProperties = myproxy.getProperties();
	}
	return myProperties;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageModule#getSections()
	 */

    public Iterator getSections() {
	return myproxy.getSections();
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageModule#getSymbols()
	 */

    public Iterator getSymbols() {
	// A fresh iterator is built on each call; no wrapped symbols are cached here.
	String platform = context.getPlatformName();
	return new EffigyProxyIterator("ImageSymbolEffigy",myproxy.getSymbols(),context,platform);
}

}
