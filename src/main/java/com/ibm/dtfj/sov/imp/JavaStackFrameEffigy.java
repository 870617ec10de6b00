package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaLocation;
import com.ibm.dtfj.java.JavaStackFrame;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaStackFrameProxy;

/**
 * This is the base class for the implementation of the JavaStackFrame Effigy object.
 *
 */

public class JavaStackFrameEffigy extends Effigy implements JavaStackFrame
{
	/**
	 * Fully qualified name of the proxy class this effigy wraps, matching the type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaStackFrameProxy";
    protected JavaStackFrameProxy myproxy;

	/**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaStackFrameProxy
     */
    public JavaStackFrameProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaStackFrameEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */
    public JavaStackFrameEffigy(JavaStackFrameProxy proxy, AddressSpaceProxy context)
    {
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaStackFrameEffigy Constructor: proxy is null.");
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

	private ImagePointerEffigy myBasePointer = null;

	public ImagePointer getBasePointer()
	{
	    if (myBasePointer == null)
	    {
	        myBasePointer = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",
	    		    myproxy.getBasePointer(),
	                context,
	                context.getPlatformName());
	    }
	    return myBasePointer;
	}

	private JavaLocationEffigy myLocation = null;

	public JavaLocation getLocation() throws CorruptDataException
    {
	    // Created once and reused; a throw from the proxy leaves the field null for a retry.
	    if (myLocation == null)
	    {
	        myLocation = (JavaLocationEffigy) Effigy.create("JavaLocationEffigy",
	                                                  myproxy.getLocation(),
	                                                  context,
	                                                  context.getPlatformName());
	    }
	    return myLocation;
    }
}
