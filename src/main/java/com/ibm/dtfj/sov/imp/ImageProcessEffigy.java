/*
 * Implements ImageProcess over an ImageProcessProxy. Command line, environment, ID, signal name
 * and number, pointer size, current thread and executable are fetched once and then served from
 * fields. The thread and executable are wrapped via Effigy.create as ImageThreadEffigy and
 * ImageModuleEffigy. Libraries and threads are returned as fresh EffigyProxyIterators given those
 * effigy names, while runtimes pass through as the proxy's own iterator.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.image.ImageModule;
import com.ibm.dtfj.image.ImageThread;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.EffigyProxyIterator;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageProcessProxy;

import java.util.Iterator;
import java.util.Properties;

public class ImageProcessEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageProcess {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageProcessProxy";


	public ImageProcessProxy getProxy() {
	    return myproxy;
	}

	public ImageProcessEffigy(ImageProcessProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageProcessEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    // obj is passed to the proxy as given, with no unwrapping of an Effigy argument.
	    return myproxy.equals(obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageProcessProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getCommandLine()
	 */
	private String myCommandLine = null;

    public String getCommandLine()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	// A null result from the proxy is not remembered, so the proxy is consulted again on each call
	// until it returns non-null; the other String, Properties and effigy caches here work the same
	// way.
	if ( myCommandLine == null) {
	    myCommandLine = myproxy.getCommandLine();
	}
	return myCommandLine;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getCurrentThread()
	 */
	private ImageThreadEffigy myCurrentThread = null;

    public ImageThread getCurrentThread() throws com.ibm.dtfj.image.CorruptDataException {
	if ( myCurrentThread == null) {
		    	// The cast matches the "ImageThreadEffigy" name given to Effigy.create; the
		    	// wrapped thread is kept, so later calls return the same instance.
		    	myCurrentThread = (ImageThreadEffigy) Effigy.create("ImageThreadEffigy",myproxy.getCurrentThread(),context,context.getPlatformName());
	}
	return myCurrentThread;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getEnvironment()
	 */
	private Properties myEnvironment = null;

    public Properties getEnvironment()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( myEnvironment == null) {
	    myEnvironment = myproxy.getEnvironment();
	}
	return myEnvironment;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getExecutable()
	 */
	private ImageModuleEffigy myExecutable = null;

    public ImageModule getExecutable()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( myExecutable == null) {
		    	// Same pattern as getCurrentThread, producing an ImageModuleEffigy for the
		    	// process's executable.
		    	myExecutable = (ImageModuleEffigy) Effigy.create("ImageModuleEffigy",myproxy.getExecutable(),context,context.getPlatformName());
	}
	return myExecutable;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getID()
	 */
	private String myID = null;

    public String getID()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( myID == null) {
	    myID = myproxy.getID();
	}
	return myID;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getLibraries()
	 */

    public Iterator getLibraries()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	// The platform name is taken from the context, so libraries are wrapped for the same platform
	// as this process.
	String platform = context.getPlatformName();
	return new EffigyProxyIterator("ImageModuleEffigy",myproxy.getLibraries(),context,platform);
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getPointerSize()
	 */
	private boolean isSetPointerSize = false;

	private int myPointerSize;

    public int getPointerSize() {
	if (!isSetPointerSize) {
			// No checked exception is declared, so the flag is set straight after the call without
			// a try block.
			myPointerSize = myproxy.getPointerSize();
	    isSetPointerSize = true;
	}
	return myPointerSize;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getRuntimes()
	 */

    public Iterator getRuntimes() {
	// Returned as-is from the proxy, without effigy wrapping or caching.
	return myproxy.getRuntimes();
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getSignalName()
	 */
	private String mySignalName = null;

    public String getSignalName()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	if ( mySignalName == null) {
		mySignalName = myproxy.getSignalName();
	}
	return mySignalName;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getSignalNumber()
	 */
	private boolean isSetSignalNumber = false;

	private int mySignalNumber;

    public int getSignalNumber()
				throws com.ibm.dtfj.image.DataUnavailable,
				com.ibm.dtfj.image.CorruptDataException {
	// Either exception leaves isSetSignalNumber false, so a failed read is retried next time; both
	// catch blocks rethrow the exception unchanged.
	if (!isSetSignalNumber) {
		try {
		mySignalNumber = myproxy.getSignalNumber();
	    } catch (com.ibm.dtfj.image.DataUnavailable exc) {
		throw exc;
	    } catch (com.ibm.dtfj.image.CorruptDataException exc) {
		throw exc;
	    }
	    isSetSignalNumber = true;
	}
	return mySignalNumber;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageProcess#getThreads()
	 */

    public Iterator getThreads() {
	// Each call builds a new iterator over the proxy's threads, naming ImageThreadEffigy as the
	// item type.
	String platform = context.getPlatformName();
	return new EffigyProxyIterator("ImageThreadEffigy",myproxy.getThreads(),context,platform);
}

}
