package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaClassLoader;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaClassLoaderProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaClassLoader Effigy object.
 *
 */

public class JavaClassLoaderEffigy extends Effigy implements JavaClassLoader
{    	
	/**
	 * Fully qualified name of the proxy interface this effigy wraps. It must stay in step with the
	 * declared type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaClassLoaderProxy";
    protected JavaClassLoaderProxy myproxy;
    
	/** 
     * Retrieve the Proxy implementation that this Effigy represents. 
     * @return JavaClassLoaderProxy
     */
    public JavaClassLoaderProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaClassLoaderEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaClassLoaderEffigy(JavaClassLoaderProxy proxy, AddressSpaceProxy context)
    {
	    // Java requires the superclass constructor to run first. The base is therefore built even
	    // when the proxy is null, and only then rejected.
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaClassLoaderEffigy Constructor: proxy is null.");
		}
	}
	
    // Forward the hash off to the underlying proxy.		
    public int hashCode()
    {
        // Effigies over the same proxy share a hash, so hash-based collections treat them alike.
        return myproxy.hashCode();
    }

    // Forward the equals off to the underlying proxy.
    public boolean equals(Object obj)
    {
        return myproxy.equals(obj);
    }

// Icky private stuff
	
	/**
	 * The StructuredDataLocator allows prototypes to extract fields consistently. 
	 */
	protected StructuredDataLocator MyDataLocator = null;	
	
	/* _____________________ Data Access _____________________ */
	
	public JavaClass findClass(String name) throws CorruptDataException
    {
	    // Not cached, because the result depends on name. Each call builds a new effigy from a new
	    // proxy lookup.
	    return (JavaClassEffigy) Effigy.create("JavaClassEffigy", 
    		myproxy.findClass(name), 
    		context, 
    		context.getPlatformName());
    }
	
	public Iterator getCachedClasses()
    {
		String platform = context.getPlatformName();
		// A fresh iterator over a fresh proxy iterator is built on every call. Nothing is cached
		// here, unlike getObject.
		return new EffigyProxyIterator("JavaClassEffigy", 
    		myproxy.getCachedClasses(), 
    		context,
    		platform);
    }

	public Iterator getDefinedClasses()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaClassEffigy", 
    		myproxy.getDefinedClasses(), 
    		context,
    		platform);
    }

	private JavaObjectEffigy myObject = null;

	public JavaObject getObject() throws CorruptDataException
    {
  		// Created once and then reused. Null marks "not fetched", so a null result is fetched
  		// again on the next call.
  		if (myObject == null)
  		{
			myObject = (JavaObjectEffigy) Effigy.create("JavaObjectEffigy", 
                                                  myproxy.getObject(), 
                                                  context,
                                                  context.getPlatformName());
		}
		return myObject;
    }
}
