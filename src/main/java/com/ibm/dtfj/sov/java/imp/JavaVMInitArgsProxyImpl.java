/*
 * Reads the arguments the JVM was created with from a JavaVMInitArgs structure: its version, the
 * ignoreUnrecognized flag, and the options array, whose length comes from nOptions.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaVMInitArgsProxy;

import java.util.Iterator;

/**
 * The arguments the JVM was created with, read from its JavaVMInitArgs structure.
 */
public class JavaVMInitArgsProxyImpl extends DataObjectProxy implements JavaVMInitArgsProxy
{
	public JavaVMInitArgsProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public int getVersion() throws CorruptDataException
	{
		return getint("version");
	}

	public boolean getIgnoreUnrecognized() throws CorruptDataException
	{
		// The flag is read as a full word, and any nonzero value counts as true.
		return getLong("ignoreUnrecognized") != 0;
	}

	public Iterator getOptions()
	{
		return makeProxies("JavaVMOptionProxy", "JavaVMOption", "options", "nOptions").iterator();
	}
}
