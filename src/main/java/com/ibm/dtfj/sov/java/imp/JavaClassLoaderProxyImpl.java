package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;
import com.ibm.dtfj.sov.java.JavaClassLoaderProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

import java.util.Iterator;
import java.util.Vector;

/**
 * A class loader, read from its ClData structure: the classes it defined, and those it cached
 * along its ClassCacheEntry chain. Its loader object is null for the bootstrap loader.
 */
public class JavaClassLoaderProxyImpl extends DataObjectProxy implements JavaClassLoaderProxy
{
	public JavaClassLoaderProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	/**
	 * A defined class of that name, or null.
	 */
	public JavaClassProxy findClass(String name)
	{
		for (Iterator i = getDefinedClasses(); i.hasNext();) {
			Object clazz = i.next();
			try {
				if (clazz instanceof JavaClassProxy && name.equals(((JavaClassProxy) clazz).getName())) {
					return (JavaClassProxy) clazz;
				}
			} catch (CorruptDataException e) {
				// a class whose name cannot be read is not the one asked for
			}
		}
		return null;
	}

	public Iterator getCachedClasses()
	{
		Vector classes = new Vector();
		try {
			for (long entry = getLong("cache"); entry != 0;) {
				DataObjectProxy cacheEntry = makeReader("ClassCacheEntry", entry);
				classes.add(makeProxy("JavaClassProxy", "ClassClass", cacheEntry.getLong("clazz")));
				entry = cacheEntry.getLong("next");
			}
		} catch (CorruptDataException e) {
			classes.add(new CorruptDataImpl(e.getMessage()));
		}
		return classes.iterator();
	}

	public Iterator getDefinedClasses()
	{
		return makeProxies("JavaClassProxy", "ClassClass", "classes", "classCount").iterator();
	}

	public JavaObjectProxy getObject() throws CorruptDataException
	{
		return (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", "loader");
	}
}
