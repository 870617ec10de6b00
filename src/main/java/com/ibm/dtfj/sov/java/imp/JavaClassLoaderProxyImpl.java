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
			for (long entry = number("cache"); entry != 0;) {
				DataObjectProxy cacheEntry = at("ClassCacheEntry", entry);
				classes.add(proxy("JavaClassProxy", "ClassClass", cacheEntry.number("clazz")));
				entry = cacheEntry.number("next");
			}
		} catch (CorruptDataException e) {
			classes.add(new CorruptDataImpl(e.getMessage()));
		}
		return classes.iterator();
	}

	public Iterator getDefinedClasses()
	{
		return proxies("JavaClassProxy", "ClassClass", "classes", "classCount").iterator();
	}

	public JavaObjectProxy getObject() throws CorruptDataException
	{
		return (JavaObjectProxy) proxy("JavaObjectProxy", "Object", "loader");
	}
}
