package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.java.JavaVMInitArgs;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaVMInitArgsProxy;

import java.util.Iterator;

/**
 * This is the base class for the implementation of the Effigy JavaVMInitArgs object.
 *
 */

public class JavaVMInitArgsEffigy extends Effigy implements JavaVMInitArgs
{
    /**
     * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
     */
    public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaVMInitArgsProxy";
    protected JavaVMInitArgsProxy myproxy;

    /**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaVMInitArgsProxy
     */
    public JavaVMInitArgsProxy getProxy() {return myproxy;}

    /**
         * Construct an instance of JavaVMInitArgsEffigy that represents the information in proxy
         * and place it into the partition context context.
         */
    public JavaVMInitArgsEffigy(JavaVMInitArgsProxy proxy, AddressSpaceProxy context)
                        {
                        // The superclass constructor must be first, so the base exists before the
                        // null check throws.
                        super(context);
                        myproxy = proxy;
        if (proxy == null)
        {
            throw new NullPointerException("JavaVMInitArgsEffigy Constructor: proxy is null.");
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


    private int myVersion;
    private boolean isSetVersion = false;

    public int getVersion() throws CorruptDataException, DataUnavailable
    {
        // The flag is set only after the proxy returns. DataUnavailable leaves the version
        // unfetched, and the next call retries.
        if (!isSetVersion)
        {
            myVersion =  myproxy.getVersion();
            isSetVersion = true;
        }
        return myVersion;
    }

    private boolean isSetIgnoreUnrecognized = false;
    private boolean myIgnoreUnrecognized;

    public boolean getIgnoreUnrecognized() throws CorruptDataException, DataUnavailable
    {
        // A boolean has no unset value, so this flag is what keeps a false answer from being
        // fetched again.
        if (!isSetIgnoreUnrecognized)
        {
            myIgnoreUnrecognized = myproxy.getIgnoreUnrecognized();
            isSetIgnoreUnrecognized = true;
        }
        return myIgnoreUnrecognized;
    }

    public Iterator getOptions() throws DataUnavailable
    {
        String platform = context.getPlatformName();
        // Options are wrapped as the JavaVMOptionEffigy kind. DataUnavailable from the proxy
        // escapes before any iterator is built.
        return new EffigyProxyIterator("JavaVMOptionEffigy",
                                       myproxy.getOptions(),
                                       context,
                                       platform);
    }
    
}
