package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaHeapProxy;
import com.ibm.dtfj.sov.java.JavaMonitorProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;

import java.util.Iterator;
import java.util.Vector;

/**
 * A Java heap, read from its Heap structure. Its memory from base to limit is a run of chunks, each
 * starting with a word that holds its size ORed with the flags 1 (live) and 2 (marked); a live chunk
 * holds an object after that word, and a size of 0 ends the run.
 */
public class JavaHeapProxyImpl extends DataObjectProxy implements JavaHeapProxy
{
	public JavaHeapProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public String getName()
	{
		try {
			return getString("name");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	public long getBase()
	{
		try {
			return getLong("base");
		} catch (CorruptDataException e) {
			return 0;
		}
	}

	public long getLimit()
	{
		try {
			return getLong("limit");
		} catch (CorruptDataException e) {
			return 0;
		}
	}

	public String getGCType()
	{
		try {
			return getString("gcType");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	/**
	 * The objects of the live chunks, leaving out the instances of java/lang/Class.
	 */
	public Iterator getObjects()
	{
		Vector objects = new Vector();
		JavaRuntimeProxy runtime = context.getJavaRuntimeProxy();
		int word = context.getWordLength().size;
		long limit = getLimit();
		try {
			for (long chunk = getBase(); chunk < limit;) {
				long size = getPointerAt(chunk) & ~7L;
				if (size == 0) {
					break;
				}
				if (runtime.isLiveChunk(chunk)) {
					JavaObjectProxy object = (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", chunk + word);
					JavaClassProxy clazz = object.getJavaClass();
					if (clazz == null || !"java/lang/Class".equals(clazz.getName())) {
						objects.add(object);
					}
				}
				chunk += size;
			}
		} catch (CorruptDataException e) {
			objects.add(new CorruptDataImpl(e.getMessage()));
		}
		return objects.iterator();
	}

	/**
	 * The objects of the runtime's monitors that lie in this heap.
	 */
	public Iterator getLockedObjects()
	{
		Vector objects = new Vector();
		for (Iterator i = context.getJavaRuntimeProxy().getMonitors(); i.hasNext();) {
			Object monitor = i.next();
			JavaObjectProxy object = monitor instanceof JavaMonitorProxy ? ((JavaMonitorProxy) monitor).getObject() : null;
			if (object != null && object.getID().getAddress() >= getBase() && object.getID().getAddress() < getLimit()) {
				objects.add(object);
			}
		}
		return objects.iterator();
	}

	public Iterator getSections()
	{
		Vector sections = new Vector();
		sections.add(makeSection(getName(), getBase(), getLimit() - getBase()));
		return sections.iterator();
	}
}
