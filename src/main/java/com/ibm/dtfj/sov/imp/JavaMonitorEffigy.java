package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaMonitor;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.java.JavaThread;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaMonitorProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaMonitor Effigy object.
 *
 */

public class JavaMonitorEffigy extends Effigy implements JavaMonitor
{
	/**
	 * Fully qualified name of the proxy interface this effigy wraps. It must match the declared
	 * type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaMonitorProxy";
    protected JavaMonitorProxy myproxy;
    
	/** 
     * Retrieve the Proxy implementation that this Effigy represents. 
     * @return JavaMonitorProxy
     */
    public JavaMonitorProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaMonitorEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaMonitorEffigy(JavaMonitorProxy proxy, AddressSpaceProxy context)
    {
	    // The superclass constructor runs before the null check, as Java requires.
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaMonitorEffigy Constructor: proxy is null.");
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

// Icky private stuff
	
	/**
	 * The StructuredDataLocator allows prototypes to extract fields consistently. 
	 */
	protected StructuredDataLocator MyDataLocator = null;	
		
	
	/* _____________________ Data Access _____________________ */
		
	public Iterator getEnterWaiters()
    {
		String platform = context.getPlatformName();
		// Elements are wrapped as the JavaThreadEffigy kind, the same as getNotifyWaiters. A new
		// iterator is built on every call.
		return new EffigyProxyIterator("JavaThreadEffigy", 
				myproxy.getEnterWaiters(), 
	            context,
	            platform);
    }

	
	private String myName = null;
	
	public String getName() throws CorruptDataException
    {
    		// Only a non-null name is cached. If the proxy throws, nothing is stored.
    		if (myName == null) {myName = myproxy.getName();}
    		return myName;
    }

	public Iterator getNotifyWaiters()
    {
		String platform = context.getPlatformName();
		// Not cached: each call rereads the waiter list from the proxy.
		return new EffigyProxyIterator("JavaThreadEffigy", 
				myproxy.getNotifyWaiters(), 
				context,
	            platform);
    }

	private JavaObjectEffigy myObject = null;
	
	public JavaObject getObject()
    {
	    // Created on first use and reused. This method declares no checked exception, unlike
	    // getOwner.
	    if (myObject == null)
	    {  	
	        myObject = (JavaObjectEffigy) Effigy.create("JavaObjectEffigy", 
	                myproxy.getObject(), 
	                context, 
	                context.getPlatformName());
	    }
	    return myObject;
    }

	 
	private JavaThreadEffigy myOwner = null;

	public JavaThread getOwner() throws CorruptDataException
    {
	    // The owner is cached once fetched. A null owner is looked up again on every call.
	    if (myOwner == null)
	    {
	        myOwner = (JavaThreadEffigy) Effigy.create("JavaThreadEffigy", 
	                myproxy.getOwner(), 
	                context, 
	                context.getPlatformName());
	    }
	    return myOwner;
   }
		  
				
	private ImagePointerEffigy myID = null;

	public ImagePointer getID()
	{
	    // The ID pointer is wrapped once and then returned unchanged for the life of this effigy.
	    if (myID == null)
	    {
	        myID = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy", 
	    		    myproxy.getID(), 
	                context, 
	                context.getPlatformName());
	    }
	    return myID;
	}
	
	
}
