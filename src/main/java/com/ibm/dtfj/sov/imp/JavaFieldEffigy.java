/*
 * Wraps a field proxy taken from a dump and answers JavaField queries by forwarding them to it.
 * The value getters pass the target object through to the proxy on every call. The per-field facts
 * (modifiers, declaring class, name and signature) are fetched from the proxy once and kept in
 * private fields. Every method dereferences the proxy without a check, so it relies on the
 * constructor's null test.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaField;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaFieldProxy;

/**
 * This is the base class for the implementation of the JavaField Effigy object.
 *
 */

public class JavaFieldEffigy extends Effigy implements JavaField
{
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaFieldProxy";
    protected JavaFieldProxy myproxy;

    /**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaFieldProxy
     */
    public JavaFieldProxy getProxy() {return myproxy;}

	/**
	 * Construct an instance of JavaFieldEffigy that represents the information in proxy
	 * and place it into the partition context context.
	 */ 
    public JavaFieldEffigy(JavaFieldProxy proxy, AddressSpaceProxy context)
    {
		super(context);
		myproxy = proxy;
		// The assignment comes before the check, but a null proxy still ends construction with a
		// NullPointerException, so no constructed instance holds a null proxy.
		if (proxy == null)
		{
	    	throw new NullPointerException("JavaFieldEffigy Constructor: proxy is null.");
		}
    }

    // Forward the hash off to the underlying proxy.
    public int hashCode()
    {
        // The hash depends only on the proxy, so two wrappers over proxies that hash alike land in
        // the same bucket.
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

 	public Object get(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		// The result depends on the object argument, so this getter and the typed getters below
 		// forward on every call instead of caching.
 		return myproxy.get(object);
    }

 	public boolean getBoolean(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getBoolean(object);
    }
 	
 	
 	
 	public byte getByte(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getByte(object);
    }
 	
 	public char getChar(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getChar(object);
    }
 	
 	public double getDouble(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getDouble(object);
    }
 	
 	public float getFloat(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getFloat(object);
    }
 	
 	public int getInt(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getInt(object);
    }
 	
 	public long getLong(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getLong(object);
    }
 	
 	public short getShort(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getShort(object);
    }
 	
 	public String getString(JavaObject object) throws MemoryAccessException, CorruptDataException
    {
 		return myproxy.getString(object);
    }
 	
	
	
	/**
	 * A separate flag is needed because an int has no empty marker: modifiers of 0 (no modifier
	 * bits set) are a valid result, and testing the value for 0 would refetch it every time.
	 */
	private boolean isSetModifiers = false;
	private int myModifiers;
	
	public int getModifiers()
    {
    	if (!isSetModifiers) 
    	{
			myModifiers = myproxy.getModifiers();
			isSetModifiers = true;
		}
		return myModifiers;
    }
	
	private JavaClassEffigy myDeclaringClass = null;
	
	public JavaClass getDeclaringClass()
    {
       	if (myDeclaringClass == null)
    	{
    		// The proxy's declaring class is wrapped through Effigy.create under the
    		// JavaClassEffigy type name, with this effigy's context and that context's platform
    		// name. The wrapper is kept, so later calls return the same object.
    		myDeclaringClass = (JavaClassEffigy) Effigy.create("JavaClassEffigy", 
    		 myproxy.getDeclaringClass(), 
    		 context, 
    		 context.getPlatformName());
    	}
		return myDeclaringClass;
    }
	
	private String myName = null;
	
	public String getName()
	{
		// Null marks a name that has not been fetched yet. If the proxy itself returns null, it is
		// asked again on each call, and the signature below behaves the same way.
		if (myName == null) {myName = myproxy.getName();}
		return myName;
	}

	private String mySignature = null;
	public String getSignature()
    {
		if (mySignature == null) {mySignature = myproxy.getSignature();}
		return mySignature;
    }
	
}
