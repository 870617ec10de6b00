package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaMethod;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaMethodProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaMethod Effigy object.
 *
 */

public class JavaMethodEffigy extends Effigy implements JavaMethod
{
	
    /**
     * Fully qualified name of the proxy interface this effigy wraps, kept in step with the type of
     * myproxy.
     */
    public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaMethodProxy";
	protected JavaMethodProxy myproxy;
    
	/** 
     * Retrieve the Proxy implementation that this Effigy represents. 
     * @return JavaMethodProxy
     */
    public JavaMethodProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaMethodEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaMethodEffigy(JavaMethodProxy proxy, AddressSpaceProxy context)
    {
	  // Java requires super first, so the base constructor runs even for a null proxy before the
	  // exception.
	  super(context);
	  myproxy = proxy;
	  if (proxy == null)
	  {
	    throw new NullPointerException("JavaMethodEffigy Constructor: proxy is null.");
	  }
	}
    
    // Forward the hash off to the underlying proxy.		
    public int hashCode()
    {
        return myproxy.hashCode();
    }

    //  Forward the equals off to the underlying proxy.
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

	public Iterator getBytecodeSections()
    {
    	// Returned straight from the proxy, without effigy wrapping. Not cached: each call asks
    	// the proxy again.
    	return myproxy.getBytecodeSections();
    }

	
	public Iterator getCompiledSections()
    {
    	// Same as getBytecodeSections: unwrapped and uncached.
    	return myproxy.getCompiledSections();
    }
	
	
	
private boolean isSetModifiers = false;
private int myModifiers;
	
public int getModifiers() throws CorruptDataException
    {
    	// A flag rather than a sentinel, since 0 is a valid modifiers value. A throw from the
    	// proxy leaves the flag false.
    	if (!isSetModifiers) 
    	{
			myModifiers = myproxy.getModifiers();
			isSetModifiers = true;
		}
		return myModifiers;
    }
	
	private JavaClassEffigy myDeclaringClass = null;

	public JavaClass getDeclaringClass() throws DataUnavailable, CorruptDataException
    {
	  // Created once per effigy. DataUnavailable or CorruptDataException from the proxy propagates
	  // and leaves the cache empty for a retry.
	  if (myDeclaringClass == null)
	  {  
		  myDeclaringClass = (JavaClassEffigy) Effigy.create("JavaClassEffigy", 
	    		myproxy.getDeclaringClass(), 
	    		context, 
	    		context.getPlatformName());
	  	}
  		return myDeclaringClass;
    }
	
	private String myName = null;

	public String getName() throws CorruptDataException
    {
		// Null doubles as "not fetched", so only a non-null name is cached.
		if (myName == null) {myName = myproxy.getName();}
		return myName;
    }

	private String mySignature = null;
	public String getSignature() throws CorruptDataException
    {
		if (mySignature == null) {mySignature = myproxy.getSignature();}
		return mySignature;
    }
}
