package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;
import com.ibm.dtfj.sov.image.EnvVarProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.ImageSectionImpl;
import com.ibm.dtfj.sov.java.ProxyFactory;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of the proxies that read one structure of dump memory. Its reads report memory that the
 * dump lacks as corrupt data. Proxies hash on the address of their structure and equal a proxy of
 * the same class, or an effigy over one, at that address.
 */
public abstract class DataObjectProxy
{
	protected DataObject dobj;
	protected AddressSpaceProxy context;

	public DataObjectProxy(DataObject dobj, AddressSpaceProxy context)
	{
		this.dobj = dobj;
		this.context = context;
	}

	public long getAddress()
	{
		return dobj.getAddress();
	}

	public static CorruptDataException makeCorruptDataException(MemoryAccessException e)
	{
		return new CorruptDataException(new CorruptDataImpl(e.getPointer(), e.getMessage()));
	}

	/**
	 * The structure of a type at an address.
	 */
	public DataObject makeDataObject(String type, long address)
	{
		DataObject object = new DataObject(null, type, context);
		object.setAddress(address);
		return object;
	}

	/**
	 * A reader of another structure, for the ones that have no proxy of their own.
	 */
	public DataObjectProxy makeReader(String type, long address)
	{
		return new DataObjectProxy(makeDataObject(type, address), context) {};
	}

	public String getString(String field) throws CorruptDataException
	{
		try {
			return dobj.getReader().getString(field);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	public int getint(String field) throws CorruptDataException
	{
		try {
			return dobj.getReader().getint(field);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	/**
	 * The field at its own width.
	 */
	public long getLong(String field) throws CorruptDataException
	{
		try {
			return dobj.getReader().getLong(field);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	public byte[] readBytes(long address, int length) throws CorruptDataException
	{
		try {
			return context.readBytes(address, length);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	/**
	 * All the bytes of an inline array field.
	 */
	public byte[] getbytes(String field) throws CorruptDataException
	{
		try {
			return dobj.getReader().getbytes(field, dobj.getDescriptor().getField(field).count);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	/**
	 * The word-sized pointer stored at an address.
	 */
	public long getPointerAt(long address) throws CorruptDataException
	{
		try {
			return context.readPointer(address);
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
	}

	public ImagePointerProxy getPointer(String field) throws CorruptDataException
	{
		return new ImagePointerProxy(getLong(field), context);
	}

	public ImageSectionImpl makeSection(String name, long base, long size)
	{
		return new ImageSectionImpl(context, base, size, name, false, false, false, false);
	}

	/**
	 * The one section that a base field and a size field give; none when the base is 0.
	 */
	public Iterator makeSections(String name, String baseField, String sizeField)
	{
		Vector sections = new Vector();
		try {
			long base = getLong(baseField);
			if (base != 0) {
				sections.add(makeSection(name, base, getLong(sizeField)));
			}
		} catch (CorruptDataException e) {
			sections.add(new CorruptDataImpl(e.getMessage()));
		}
		return sections.iterator();
	}

	/**
	 * The proxy that ProxyFactory makes for the structure at an address, or null for address 0.
	 */
	public Object makeProxy(String proxyName, String type, long address)
	{
		return address == 0 ? null : ProxyFactory.getProxy(proxyName, makeDataObject(type, address), context);
	}

	public Object makeProxy(String proxyName, String type, String pointerField) throws CorruptDataException
	{
		return makeProxy(proxyName, type, getLong(pointerField));
	}

	/**
	 * The addresses in the pointer array a field points to, as many as the count field gives.
	 */
	public long[] getPointers(String arrayField, String countField) throws CorruptDataException
	{
		long[] result = new long[getint(countField)];
		long array = getLong(arrayField);
		for (int i = 0; i < result.length; i++) {
			result[i] = getPointerAt(array + (long) i * context.getWordLength().size);
		}
		return result;
	}

	/**
	 * A proxy for each structure of a pointer array. A read that fails ends the list with a
	 * CorruptData.
	 */
	public Vector makeProxies(String proxyName, String type, String arrayField, String countField)
	{
		Vector result = new Vector();
		try {
			long[] addresses = getPointers(arrayField, countField);
			for (int i = 0; i < addresses.length; i++) {
				result.add(makeProxy(proxyName, type, addresses[i]));
			}
		} catch (CorruptDataException e) {
			result.add(new CorruptDataImpl(e.getMessage()));
		}
		return result;
	}

	/**
	 * Properties from an array of "name=value" strings.
	 */
	public Properties makeProperties(String arrayField, String countField) throws CorruptDataException
	{
		Properties result = new Properties();
		long[] strings = getPointers(arrayField, countField);
		try {
			for (int i = 0; i < strings.length; i++) {
				EnvVarProxy variable = new EnvVarProxy(context.readString(strings[i]));
				result.setProperty(variable.getName(), variable.getValue());
			}
		} catch (MemoryAccessException e) {
			throw makeCorruptDataException(e);
		}
		return result;
	}

	public int hashCode()
	{
		return (int) (getAddress() ^ (getAddress() >>> 32));
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof Effigy) {
			obj = ((Effigy) obj).getProxy();
		}
		return obj != null && obj.getClass() == getClass() && ((DataObjectProxy) obj).getAddress() == getAddress();
	}
}
