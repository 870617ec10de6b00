package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;

/**
 * The dump's Ras structure: the way to the RAS data of the process and to its JavaVM.
 */
public class Ras extends DataObject
{
	public Ras(long address, AddressSpaceProxy context)
	{
		super(null, "Ras", context);
		setAddress(address);
	}
}
