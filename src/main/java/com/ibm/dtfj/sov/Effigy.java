package com.ibm.dtfj.sov;

import com.ibm.dtfj.sov.image.AddressSpaceProxy;

/**
 * Base of the effigies, the objects of com.ibm.dtfj.sov.imp that offer the dump API over a proxy
 * and cache its answers.
 */
public abstract class Effigy
{
	protected AddressSpaceProxy context;

	protected Effigy(AddressSpaceProxy context)
	{
		this.context = context;
	}

	/**
	 * The proxy this effigy stands for, so that a proxy can equal an effigy over an equal proxy.
	 */
	public abstract Object getProxy();

	/**
	 * Builds com.ibm.dtfj.sov.imp.<name> over the proxy through its constructor taking the class
	 * named by its ProxyClassName and the context. A null proxy gives null.
	 */
	public static Object create(String name, Object proxy, AddressSpaceProxy context, String platform)
	{
		if (proxy == null) {
			return null;
		}
		try {
			Class effigyClass = Class.forName("com.ibm.dtfj.sov.imp." + name);
			Class proxyClass = Class.forName((String) effigyClass.getField("ProxyClassName").get(null));
			return effigyClass.getConstructor(new Class[] {proxyClass, AddressSpaceProxy.class})
				.newInstance(new Object[] {proxy, context});
		} catch (Exception e) {
			throw new RuntimeException("Cannot create effigy " + name + " for " + platform, e);
		}
	}
}
