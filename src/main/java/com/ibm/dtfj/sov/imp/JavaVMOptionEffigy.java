package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaVMOption;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaVMOptionProxy;

/**
 * This is the base class for the implementation of the Effigy JavaVMOption object.
 *
 */

public class JavaVMOptionEffigy extends Effigy implements JavaVMOption
{
    /**
     * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
     */
    public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaVMOptionProxy";
    protected JavaVMOptionProxy myproxy;

    /**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaVMOptionProxy
     */
    public JavaVMOptionProxy getProxy() {return myproxy;}

    /**
     * Construct an instance of JavaVMOptionEffigy that represents the information in proxy
     * and place it into the partition context context.
     */
    public JavaVMOptionEffigy(JavaVMOptionProxy proxy, AddressSpaceProxy context)
    {
        super(context);
        myproxy = proxy;
        if (proxy == null)
        {
            throw new NullPointerException("JavaVMOptionEffigy Constructor: proxy is null.");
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

    private String myOptionString = null;

    public String getOptionString() throws DataUnavailable, CorruptDataException
    {
        // Only a string is cached; DataUnavailable leaves it unfetched for the next call.
        if (myOptionString == null) {myOptionString = myproxy.getOptionString();}
        return myOptionString;
    }

    private ImagePointerEffigy myExtraInfo = null;

    public ImagePointer getExtraInfo() throws DataUnavailable, CorruptDataException
    {
        if (myExtraInfo == null)
        {
            myExtraInfo = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",
                                                 myproxy.getExtraInfo(),
                                                 context,
                                                 context.getPlatformName());
        }
        return myExtraInfo;
    }

}
