/*
 * Describes a monitor read from the image: its lock type, name, ID and associated object, the
 * thread that owns it, and iterators over threads waiting to enter it or to be notified.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

import java.util.Iterator;

public interface JavaMonitorProxy {
	public String getLockType();
	public String getName() throws CorruptDataException;
	public JavaObjectProxy getObject();
	public JavaThreadProxy getOwner() throws CorruptDataException;
	public Iterator getNotifyWaiters();
	public Iterator getEnterWaiters();
	public int hashCode();
	public boolean equals(Object obj);
	public ImagePointerProxy getID();

}
