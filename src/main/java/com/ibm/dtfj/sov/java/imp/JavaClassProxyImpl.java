/*
 * Reads one Java class from its ClassClass structure. Each getter takes a named field of that
 * structure and either returns its value or follows it as a pointer to a new proxy for a class,
 * field, method, object or loader. Lists come from a pointer-array field paired with a count
 * field, such as interfaces with interfaceCount.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.java.JavaClassLoaderProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

import java.util.Iterator;

/**
 * A Java class, read from its ClassClass structure. Names are as the JVM keeps them, such as
 * java/lang/String or [C.
 */
public class JavaClassProxyImpl extends DataObjectProxy implements JavaClassProxy
{
	public JavaClassProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public String getName() throws CorruptDataException
	{
		return getString("name");
	}

	public JavaClassProxy getComponentType() throws CorruptDataException
	{
		return (JavaClassProxy) makeProxy("JavaClassProxy", "ClassClass", "componentType");
	}

	public Iterator getInterfaces()
	{
		return makeProxies("JavaClassProxy", "ClassClass", "interfaces", "interfaceCount").iterator();
	}

	/**
	 * The ID is the address of the ClassClass structure itself, not of the class's object on the
	 * heap, which getObject gives.
	 */
	public ImagePointerProxy getID()
	{
		return new ImagePointerProxy(getAddress(), context);
	}

	public Iterator getDeclaredFields()
	{
		return makeProxies("JavaFieldProxy", "Field", "fields", "fieldCount").iterator();
	}

	public Iterator getDeclaredMethods()
	{
		return makeProxies("JavaMethodProxy", "Method", "methods", "methodCount").iterator();
	}

	public Iterator getConstantPoolReferences()
	{
		return makeProxies("JavaObjectProxy", "Object", "constantPoolReferences", "constantPoolReferenceCount").iterator();
	}

	/**
	 * Array classes are told apart only by the leading [ of the JVM name: [C gives true and
	 * java/lang/String gives false. A name that cannot be read is thrown to the caller instead of
	 * answering false.
	 */
	public boolean isArray() throws CorruptDataException
	{
		return getName().startsWith("[");
	}

	public JavaObjectProxy getObject() throws CorruptDataException
	{
		return (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", "object");
	}

	public JavaClassProxy getSuperclass() throws CorruptDataException
	{
		return (JavaClassProxy) makeProxy("JavaClassProxy", "ClassClass", "superclass");
	}

	public int getModifiers() throws CorruptDataException
	{
		return getint("modifiers");
	}

	public JavaClassLoaderProxy getClassLoader() throws CorruptDataException
	{
		// The loader is followed to its ClData structure, so the result gives the loader's defined
		// and cached classes, not its Java object.
		return (JavaClassLoaderProxy) makeProxy("JavaClassLoaderProxy", "ClData", "loader");
	}
}
