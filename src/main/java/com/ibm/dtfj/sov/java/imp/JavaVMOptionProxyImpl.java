/*
 * Reads one JVM option from a JavaVMOption structure, turning a missing option string or
 * extra-info pointer into DataUnavailable instead of a null or zero result.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.java.JavaVMOptionProxy;

/**
 * One JVM option, read from its JavaVMOption structure. A field that is 0 is unavailable.
 */
public class JavaVMOptionProxyImpl extends DataObjectProxy implements JavaVMOptionProxy
{
	public JavaVMOptionProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public String getOptionString() throws DataUnavailable, CorruptDataException
	{
		// A null result from getString is taken to mean the option string is missing.
		String option = getString("optionString");
		if (option == null) {
			throw new DataUnavailable("The option has no option string.");
		}
		return option;
	}

	public ImagePointerProxy getExtraInfo() throws DataUnavailable, CorruptDataException
	{
		// The raw word is tested for 0 before it is wrapped as a pointer.
		if (getLong("extraInfo") == 0) {
			throw new DataUnavailable("The option has no extra info.");
		}
		return getPointer("extraInfo");
	}
}
