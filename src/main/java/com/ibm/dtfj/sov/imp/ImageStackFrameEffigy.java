/*
 * Implements ImageStackFrame over an ImageStackFrameProxy. The base pointer and procedure address
 * are each wrapped once as ImagePointerEffigy through Effigy.create with this frame's context and
 * platform, then cached. The procedure name is cached as the proxy's string. Equality and hashing
 * follow the wrapped proxy.
 */
package com.ibm.dtfj.sov.imp;

import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageStackFrameProxy;

public class ImageStackFrameEffigy extends Effigy implements
		com.ibm.dtfj.image.ImageStackFrame {
	public static final String ProxyClassName = "com.ibm.dtfj.sov.image.ImageStackFrameProxy";


	public ImageStackFrameProxy getProxy() {
	    return myproxy;
	}

	public ImageStackFrameEffigy(ImageStackFrameProxy proxy, AddressSpaceProxy context)
	{
	    super(context);
	    myproxy = proxy;
	    if (proxy == null) throw new NullPointerException("ImageStackFrameEffigy Constructor: proxy is null.");
	}

	public int hashCode()
	{
	    return myproxy.hashCode();
	}

	public boolean equals(Object obj)
	{
	    return myproxy.equals(obj instanceof Effigy ? ((Effigy) obj).getProxy() : obj);
	}

	protected com.ibm.dtfj.sov.data.StructuredDataLocator MyDataLocator = null;

	protected ImageStackFrameProxy myproxy;

	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageStackFrame#getBasePointer()
	 */
	private ImagePointerEffigy myBasePointer = null;

    public com.ibm.dtfj.image.ImagePointer getBasePointer() {
	if ( myBasePointer == null) {
		    // Repeated getBasePointer calls return one cached effigy; a null from Effigy.create
		    // leaves the field null and the wrap is tried again next time.
		    myBasePointer = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.getBasePointer(), context,context.getPlatformName());
	}
	return myBasePointer;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageStackFrame#getProcedureAddress()
	 */
	private ImagePointerEffigy myProcedureAddress = null;

    public com.ibm.dtfj.image.ImagePointer getProcedureAddress() {
	if ( myProcedureAddress == null) {
		    // Built the same way as the base pointer, from the proxy's procedure address.
		    myProcedureAddress = (ImagePointerEffigy) Effigy.create("ImagePointerEffigy",myproxy.getProcedureAddress(),context,context.getPlatformName());
	}
	return myProcedureAddress;
}


	/* (non-Javadoc)
	 * @see com.ibm.dtfj.image.ImageStackFrame#getProcedureName()
	 */
	private String myProcedureName = null;

    public String getProcedureName() {
	if ( myProcedureName == null) {
			// A null name from the proxy is re-fetched on each call.
			myProcedureName = myproxy.getProcedureName();
	}
	return myProcedureName;
}

}
