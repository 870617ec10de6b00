package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.sov.image.AddressSpaceProxy;

/**
 * One C structure in dump memory: its descriptor, its address and the locator that reads it.
 */
public class DataObject
{
	private DataObjectDescriptor descriptor;
	private String type;
	private AddressSpaceProxy context;
	private long address;
	private StructuredDataLocator reader;

	/**
	 * A null descriptor is looked up by type in the context.
	 */
	public DataObject(DataObjectDescriptor descriptor, String type, AddressSpaceProxy context)
	{
		this.descriptor = descriptor == null ? context.getDescriptor(type) : descriptor;
		this.type = type;
		this.context = context;
		reader = new StructuredDataLocator(this);
	}

	public void setAddress(long address)
	{
		this.address = address;
	}

	public long getAddress()
	{
		return address;
	}

	public StructuredDataLocator getReader()
	{
		return reader;
	}

	public DataObjectDescriptor getDescriptor()
	{
		return descriptor;
	}

	public String getType()
	{
		return type;
	}

	public AddressSpaceProxy getContext()
	{
		return context;
	}
}
