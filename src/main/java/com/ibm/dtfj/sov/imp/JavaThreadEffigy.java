/*
 * Presents a thread from a dump as a JavaThread by delegating each query to its thread proxy
 * within one address-space context. The native thread, the JNI environment pointer and the thread
 * object are wrapped through Effigy.create on first request and then reused. Name, priority and
 * state are likewise fetched once. Stack frames come back through a new EffigyProxyIterator on
 * each call, while stack sections are returned from the proxy unwrapped. Every method depends on
 * the non-null proxy that the constructor requires.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.image.ImageThread;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.java.JavaThread;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaThreadProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaThread Effigy object.
 *
 */

public class JavaThreadEffigy extends Effigy implements JavaThread
{
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaThreadProxy";
    protected JavaThreadProxy myproxy;
    
	/**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaThreadProxy
     */
    public JavaThreadProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaThreadEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaThreadEffigy(JavaThreadProxy proxy, AddressSpaceProxy context)
    {
	    super(context);
		myproxy = proxy;
		// A null proxy aborts construction with a NullPointerException, so the methods below never
		// see a null proxy.
		if (proxy == null)
		{
		    throw new NullPointerException("JavaThreadEffigy Constructor: proxy is null.");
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

	private ImageThreadEffigy myImageThread = null;

	public ImageThread getImageThread() throws CorruptDataException
    {
	    // A null field means the thread has not been wrapped yet. If the wrapping ever yields
	    // null, each call repeats the proxy lookup and the wrap.
	    if (myImageThread == null)
	    {
	        myImageThread = (ImageThreadEffigy) Effigy.create("ImageThreadEffigy", 
	                                                 myproxy.getImageThread(), 
	                                                 context, 
	                                                 context.getPlatformName());
	    }
	    return myImageThread;
    }

	private ImagePointerEffigy myJNIEnv = null;

	public ImagePointer getJNIEnv() throws CorruptDataException
    {
	    if (myJNIEnv == null)
	    {
	        // Each wrapper made in this class gets the same context, plus a platform name read
	        // from that context at the moment of creation.
	        myJNIEnv = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy", 
	                                                 myproxy.getJNIEnv(), 
	                                                 context, 
	                                                 context.getPlatformName());
	    }
	    return myJNIEnv;
	}

	private String myName = null;
	
	public String getName() throws CorruptDataException
    {
	    if (myName == null) {myName = myproxy.getName();}
		return myName;
	}
	
	private JavaObjectEffigy myObject = null;
	
	public JavaObject getObject() throws CorruptDataException
    {
	    if (myObject == null)
	    {  	
	        myObject = (JavaObjectEffigy) Effigy.create("JavaObjectEffigy", 
	                                                    myproxy.getObject(), 
	                                                    context, 
	                                                    context.getPlatformName());
	    }
	    return myObject;
    }

	
	private int myPriority;
	/**
	 * A flag, not the value, records whether the priority has been fetched, because any int,
	 * including 0, can be a real priority.
	 */
	private boolean isSetPriority = false;
	
	public int getPriority() throws CorruptDataException
    {
		if (!isSetPriority)
		{
		    // If the proxy throws CorruptDataException here, the flag stays false, so the next
		    // call tries the proxy again instead of returning an unset 0.
		    myPriority = myproxy.getPriority();
		    isSetPriority = true;
		}
		return myPriority;
    }

	
	public Iterator getStackFrames()
    {
		// Not cached: each call builds a new iterator over a fresh proxy iterator under the
		// JavaStackFrameEffigy type name, so callers can walk the frames more than once.
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaStackFrameEffigy", 
			    myproxy.getStackFrames(), 
			    context,
			    platform); 
    }

	
	public Iterator getStackSections()
    {
    	// Unlike the frames, sections are passed back exactly as the proxy returns them, with no
    	// effigy wrapping.
    	return myproxy.getStackSections();
    }

	private boolean isSetState = false;
	private int myState;
	
	public int getState() throws CorruptDataException
    {
	    // Fetched once. After the first successful call, later values the proxy might report are
	    // not seen. A failed fetch leaves the flag false, so the next call retries.
	    if (!isSetState) 
	    {
		    myState = myproxy.getState();
		    isSetState = true;
		}
		return myState;
    }
}
