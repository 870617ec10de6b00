package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.java.JavaHeap;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaHeapProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaHeap Effigy object.
 */

public class JavaHeapEffigy extends Effigy implements JavaHeap
{
    /**
     * Fully qualified name of the proxy interface this effigy wraps, kept in step with the type of
     * myproxy.
     */
    public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaHeapProxy";
	protected JavaHeapProxy myproxy;
    
	/** 
     * Retrieve the Proxy implementation that this Effigy represents. 
     * @return JavaHeapProxy
     */
    public JavaHeapProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaHeapEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaHeapEffigy(JavaHeapProxy proxy, AddressSpaceProxy context)
    {
	  // The base constructor runs before the null check, as Java requires.
	  super(context);
	  myproxy = proxy;
	  if (proxy == null)
	  {
	    throw new NullPointerException("JavaHeapEffigy Constructor: proxy is null.");
	  }
	}
    
    // Forward the hash off to the underlying proxy.		
    public int hashCode()
    {
    	return myproxy.hashCode();
    }

    // Forward the equals off to the underlying proxy.
    public boolean equals(Object obj)
    {
        return myproxy.equals(obj);
    }
    
// ------------------------------------------------------------------------------------------

    // Icky private stuff
	
	/**
	 * The StructuredDataLocator allows prototypes to extract fields consistently. 
	 */
	protected StructuredDataLocator MyDataLocator = null;	
	
	/* _____________________ Data Access _____________________ */
	
	private String myName = null;
	
	public String getName() {
		// Only a non-null name is cached. A null name is fetched from the proxy on each call.
		if (myName == null) {myName = myproxy.getName();}
		return myName;
	}

	public Iterator getObjects()
    {
		String platform = context.getPlatformName();
		// Elements come back as the JavaObjectEffigy kind. A new iterator is built on every call,
		// so each walk rereads the proxy.
		return new EffigyProxyIterator("JavaObjectEffigy", 
    		myproxy.getObjects(), 
    		context,
    		platform);
    }

	public Iterator getSections()
    {
    	// Unlike getObjects, the proxy's iterator is returned as is, without wrapping its elements
    	// in effigies, and is not cached.
    	return myproxy.getSections();
    }
}
