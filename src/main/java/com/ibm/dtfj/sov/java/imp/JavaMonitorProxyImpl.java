/*
 * Reads one Java monitor from its Monitor structure: its name and lock type, the object it guards,
 * the thread that owns it, and two lists of ExecEnv threads, those waiting to be notified and
 * those waiting to enter.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.java.JavaMonitorProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;
import com.ibm.dtfj.sov.java.JavaThreadProxy;

import java.util.Iterator;

/**
 * A Java monitor, read from its Monitor structure; its ID is that structure's address.
 */
public class JavaMonitorProxyImpl extends DataObjectProxy implements JavaMonitorProxy
{
	public JavaMonitorProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	/**
	 * Corrupt data gives null here instead of an exception.
	 */
	public String getLockType()
	{
		try {
			return getString("lockType");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	public String getName() throws CorruptDataException
	{
		return getString("name");
	}

	/**
	 * Gives null instead of throwing on corrupt data. JavaHeapProxyImpl.getLockedObjects then
	 * skips this monitor.
	 */
	public JavaObjectProxy getObject()
	{
		try {
			return (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", "object");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	/**
	 * Unlike getObject, a corrupt owner pointer is thrown to the caller.
	 */
	public JavaThreadProxy getOwner() throws CorruptDataException
	{
		return (JavaThreadProxy) makeProxy("JavaThreadProxy", "ExecEnv", "owner");
	}

	public Iterator getNotifyWaiters()
	{
		// Each waiter list is its own pointer array with its own count field.
		return makeProxies("JavaThreadProxy", "ExecEnv", "notifyWaiters", "notifyWaiterCount").iterator();
	}

	public Iterator getEnterWaiters()
	{
		return makeProxies("JavaThreadProxy", "ExecEnv", "enterWaiters", "enterWaiterCount").iterator();
	}

	public ImagePointerProxy getID()
	{
		return new ImagePointerProxy(getAddress(), context);
	}
}
