/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;

import java.util.Iterator;

public interface JavaMonitor {
	public Iterator getEnterWaiters();
	public String getName() throws CorruptDataException;
	public Iterator getNotifyWaiters();
	public JavaObject getObject();
	public JavaThread getOwner() throws CorruptDataException;
	public ImagePointer getID();
}
