/*
 * Wraps one object on the Java heap by the address of its Object header. Its class comes from the
 * header's clazz pointer, and its ID is the header's address, which the heap walk takes as the
 * word right after a chunk's size word.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

/**
 * A Java object, read from the Object structure at its start.
 */
public class JavaObjectProxyImpl extends DataObjectProxy implements JavaObjectProxy
{
	public JavaObjectProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public JavaClassProxy getJavaClass() throws CorruptDataException
	{
		// A corrupt clazz pointer throws here; in the heap walk this ends the walk with a
		// corrupt-data marker.
		return (JavaClassProxy) makeProxy("JavaClassProxy", "ClassClass", "clazz");
	}

	public ImagePointerProxy getID()
	{
		return new ImagePointerProxy(getAddress(), context);
	}
}
