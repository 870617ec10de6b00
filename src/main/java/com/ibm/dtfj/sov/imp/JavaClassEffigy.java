package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaClass;
import com.ibm.dtfj.java.JavaClassLoader;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaClass Effigy object.
 *
 */

public class JavaClassEffigy extends Effigy implements JavaClass
{
	/**
	 * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaClassProxy";
    protected JavaClassProxy myproxy;

	/**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaClassProxy
     */
    public JavaClassProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaClassEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */
    public JavaClassEffigy(JavaClassProxy proxy, AddressSpaceProxy context)
    {
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaClassEffigy Constructor: proxy is null.");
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

	private String myName = null;

	public String getName() throws CorruptDataException
    {
	    if (myName == null) {myName = myproxy.getName();}
		return myName;
	}

	private JavaClassEffigy myComponentType = null;

	public JavaClass getComponentType() throws CorruptDataException
    {
	    // A class that is no array has no component type, so null is asked for again each time.
	    if (myComponentType == null)
	    {
	        myComponentType = (JavaClassEffigy) Effigy.create("JavaClassEffigy",
	                myproxy.getComponentType(),
	                context,
	                context.getPlatformName());
	    }
	    return myComponentType;
    }

	public Iterator getInterfaces()
    {
		String platform = context.getPlatformName();
		// Each list below is wrapped through a fresh iterator on every call.
		return new EffigyProxyIterator("JavaClassEffigy", myproxy.getInterfaces(), context, platform);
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

	public Iterator getDeclaredFields()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaFieldEffigy", myproxy.getDeclaredFields(), context, platform);
    }

	public Iterator getDeclaredMethods()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaMethodEffigy", myproxy.getDeclaredMethods(), context, platform);
    }

	public Iterator getConstantPoolReferences()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaObjectEffigy", myproxy.getConstantPoolReferences(), context, platform);
    }

	private boolean isSetArray = false;
	private boolean myArray;

	public boolean isArray() throws CorruptDataException
    {
	    if (!isSetArray)
	    {
		    myArray = myproxy.isArray();
		    isSetArray = true;
		}
		return myArray;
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

	private JavaClassEffigy mySuperclass = null;

	public JavaClass getSuperclass() throws CorruptDataException
    {
	    // java/lang/Object has no superclass, so its null is asked for again each time.
	    if (mySuperclass == null)
	    {
	        mySuperclass = (JavaClassEffigy) Effigy.create("JavaClassEffigy",
	                myproxy.getSuperclass(),
	                context,
	                context.getPlatformName());
	    }
	    return mySuperclass;
    }

	private boolean isSetModifiers = false;
	private int myModifiers;

	public int getModifiers() throws CorruptDataException
    {
	    if (!isSetModifiers)
	    {
		    myModifiers = myproxy.getModifiers();
		    isSetModifiers = true;
		}
		return myModifiers;
    }

	private JavaClassLoaderEffigy myClassLoader = null;

	public JavaClassLoader getClassLoader() throws CorruptDataException
    {
	    if (myClassLoader == null)
	    {
	        myClassLoader = (JavaClassLoaderEffigy) Effigy.create("JavaClassLoaderEffigy",
	                myproxy.getClassLoader(),
	                context,
	                context.getPlatformName());
	    }
	    return myClassLoader;
    }
}
