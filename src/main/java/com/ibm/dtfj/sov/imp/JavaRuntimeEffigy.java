package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaRuntime;
import com.ibm.dtfj.java.JavaVMInitArgs;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the JavaRuntime Effigy object.
 *
 */

public class JavaRuntimeEffigy extends Effigy implements JavaRuntime
{
	/**
	 * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaRuntimeProxy";
    protected JavaRuntimeProxy myproxy;

	/**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaRuntimeProxy
     */
    public JavaRuntimeProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaRuntimeEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */
    public JavaRuntimeEffigy(JavaRuntimeProxy proxy, AddressSpaceProxy context)
    {
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaRuntimeEffigy Constructor: proxy is null.");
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

	public Iterator getThreads()
    {
		String platform = context.getPlatformName();
		// Each list below is wrapped through a fresh iterator on every call.
		return new EffigyProxyIterator("JavaThreadEffigy", myproxy.getThreads(), context, platform);
    }

	public Iterator getHeaps()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaHeapEffigy", myproxy.getHeaps(), context, platform);
    }

	public Iterator getJavaClassLoaders()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaClassLoaderEffigy", myproxy.getJavaClassLoaders(), context, platform);
    }

	public Iterator getMonitors()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaMonitorEffigy", myproxy.getMonitors(), context, platform);
    }

	public Iterator getCompiledMethods()
    {
		String platform = context.getPlatformName();
		return new EffigyProxyIterator("JavaMethodEffigy", myproxy.getCompiledMethods(), context, platform);
    }

	private ImagePointerEffigy myJavaVM = null;

	public ImagePointer getJavaVM() throws CorruptDataException
	{
	    if (myJavaVM == null)
	    {
	        myJavaVM = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",
	    		    myproxy.getJavaVM(),
	                context,
	                context.getPlatformName());
	    }
	    return myJavaVM;
	}

	private JavaVMInitArgsEffigy myJavaVMInitArgs = null;

	public JavaVMInitArgs getJavaVMInitArgs() throws DataUnavailable, CorruptDataException
	{
	    // DataUnavailable from the proxy leaves the field null, so the next call asks again.
	    if (myJavaVMInitArgs == null)
	    {
	        myJavaVMInitArgs = (JavaVMInitArgsEffigy) Effigy.create("JavaVMInitArgsEffigy",
	    		    myproxy.getJavaVMInitArgs(),
	                context,
	                context.getPlatformName());
	    }
	    return myJavaVMInitArgs;
	}

	private String myVersion = null;

	public String getVersion() throws CorruptDataException
    {
	    if (myVersion == null) {myVersion = myproxy.getVersion();}
		return myVersion;
	}

	public Object getTraceBuffer(String name, boolean nameOnly) throws CorruptDataException
    {
 		// Not cached, because the result depends on the arguments.
 		return myproxy.getTraceBuffer(name, nameOnly);
    }
}
