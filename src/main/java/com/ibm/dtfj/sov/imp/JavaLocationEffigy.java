package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.java.JavaLocation;
import com.ibm.dtfj.java.JavaMethod;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.StructuredDataLocator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaLocationProxy;

/**
 * This is the base class for the implementation of the JavaLocation Effigy object.
 *
 */

public class JavaLocationEffigy extends Effigy implements JavaLocation
{
	/**
	 * Fully qualified name of the proxy interface this effigy wraps, matching the type of myproxy.
	 */
	public static final String ProxyClassName = "com.ibm.dtfj.sov.java.JavaLocationProxy";
    protected JavaLocationProxy myproxy;
    
    /**
     * Retrieve the Proxy implementation that this Effigy represents.
     * @return JavaLocationProxy
     */
    public JavaLocationProxy getProxy() {return myproxy;}

    /**
 	 * Construct an instance of JavaLocationEffigy that represents the information in proxy
 	 * and place it into the partition context context.
 	 */ 
    public JavaLocationEffigy(JavaLocationProxy proxy, AddressSpaceProxy context)
    {
	    // The superclass constructor must run first, so the null check follows it.
	    super(context);
		myproxy = proxy;
		if (proxy == null)
		{
		    throw new NullPointerException("JavaLocationEffigy Constructor: proxy is null.");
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
	
	   private ImagePointerEffigy myAddress = null;

		public ImagePointer getAddress() throws CorruptDataException
	    {
		    // Built once from the proxy's address and reused. If the proxy throws
		    // CorruptDataException, the field stays null and the next call retries.
		    if (myAddress == null)
		    {
			myAddress = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy", 
													      myproxy.getAddress(), 
													      context,
													      context.getPlatformName());
		    }
			return myAddress;
	    }

		private int myCompilationLevel;
		/**
		 * A flag is needed because an int has no null to mark "unset". A level of 0 is a real,
		 * cached value.
		 */
		private boolean isSetCompilationLevel = false;
		
		public int getCompilationLevel() throws CorruptDataException
	    {
	        if (!isSetCompilationLevel)
	        {
				myCompilationLevel = myproxy.getCompilationLevel();
				isSetCompilationLevel = true;
		    }
			return myCompilationLevel;
	    }

		private String myFilename = null;

		public String getFilename() throws DataUnavailable, CorruptDataException
	    {
			// Null means not fetched. If the proxy throws DataUnavailable, nothing is cached and
			// the next call asks again.
			if (myFilename == null) {myFilename = myproxy.getFilename();}
			return myFilename;
	    }
		
		private boolean isSetLineNumber = false;
		private int myLineNumber;
		public int getLineNumber() throws DataUnavailable, CorruptDataException
	    {
			if (!isSetLineNumber)
			{
			// The flag is set only after this read returns. A thrown DataUnavailable or
			// CorruptDataException therefore leaves the line number unfetched.
			myLineNumber = myproxy.getLineNumber();
				isSetLineNumber=true;
			};
			
			return myLineNumber;
	    } 

		private JavaMethodEffigy myMethod = null;

		public JavaMethod getMethod() throws CorruptDataException
	    {
		    if (myMethod == null)
		    {
			   // Cached per effigy. A null result is looked up again on each call.
			   myMethod = (JavaMethodEffigy) Effigy.create("JavaMethodEffigy", 
		    		myproxy.getMethod(), 
		    		context, 
		    		context.getPlatformName());
		  	}
	  		return myMethod;
	    }
	   
		private String mytoString = null;

		public String toString()
	    {
			// The proxy's text is kept from the first call onward. Later calls never ask the proxy
			// again unless it returned null.
			if (mytoString == null) {mytoString = myproxy.toString();}
			return mytoString;
	    }
	}
