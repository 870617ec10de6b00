/*
 * Reads one Java method from its Method structure. Plain getters read its name, signature and
 * modifiers, clazz is followed to the declaring class, and its bytecode and compiled code are each
 * described as sections given by a start field and a length field.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaMethodProxy;

import java.util.Iterator;

/**
 * A Java method, read from its Method structure.
 */
public class JavaMethodProxyImpl extends DataObjectProxy implements JavaMethodProxy
{
	public JavaMethodProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public Iterator getBytecodeSections()
	{
		// The bytecode sections span bytecodeLength bytes from the address held in bytecode.
		return makeSections("bytecode", "bytecode", "bytecodeLength");
	}

	public Iterator getCompiledSections()
	{
		// JavaRuntimeProxyImpl.getCompiledMethods keeps a method only when this iterator has at
		// least one element.
		return makeSections("compiled code", "compiled", "compiledLength");
	}

	public int getModifiers() throws CorruptDataException
	{
		return getint("modifiers");
	}

	public JavaClassProxy getDeclaringClass() throws CorruptDataException
	{
		return (JavaClassProxy) makeProxy("JavaClassProxy", "ClassClass", "clazz");
	}

	public String getName() throws CorruptDataException
	{
		return getString("name");
	}

	public String getSignature() throws CorruptDataException
	{
		return getString("signature");
	}
}
