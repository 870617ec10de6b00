package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

/**
 * This is the base class for the implementation of the JavaObject Effigy object.
 *
 */

public class JavaObjectEffigy extends Effigy implements JavaObject
{
	/**
	 * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaObjectProxy";
    protected JavaObjectProxy myproxy;

	/**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaObjectProxy
     */
    public JavaObjectProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaObjectEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */
    public JavaObjectEffigy(JavaObjectProxy proxy, AddressSpaceProxy context)
    {
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaObjectEffigy Constructor: proxy is null.");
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

	private JavaClassEffigy myJavaClass = null;

	public JavaClass getJavaClass() throws CorruptDataException
    {
	    // Created once and reused. A throw from the proxy leaves the field null for a retry.
	    if (myJavaClass == null)
	    {
	        myJavaClass = (JavaClassEffigy) Effigy.create("JavaClassEffigy",
	                                                  myproxy.getJavaClass(),
	                                                  context,
	                                                  context.getPlatformName());
	    }
	    return myJavaClass;
    }

	private ImagePointerEffigy myID = null;

	public ImagePointer getID()
	{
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
