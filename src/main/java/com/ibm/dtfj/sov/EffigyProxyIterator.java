package com.ibm.dtfj.sov;

import com.ibm.dtfj.image.CorruptData;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;

import java.util.Iterator;

/**
 * Iterates over proxies and hands each one on as the named effigy. CorruptData elements, which
 * stand for entries that could not be read, are handed on as they are.
 */
public class EffigyProxyIterator implements Iterator
{
	private String name;
	private Iterator proxies;
	private AddressSpaceProxy context;
	private String platform;

	public EffigyProxyIterator(String name, Iterator proxies, AddressSpaceProxy context, String platform)
	{
		this.name = name;
		this.proxies = proxies;
		this.context = context;
		this.platform = platform;
	}

	public boolean hasNext()
	{
		return proxies.hasNext();
	}

	public Object next()
	{
		Object proxy = proxies.next();
		if (proxy instanceof CorruptData) {
			return proxy;
		}
		return Effigy.create(name, proxy, context, platform);
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
