/*
 * Reads an instance field's metadata from its Field structure and reads that field's value out of
 * any object in the dump. Every value getter adds the field's offset to the object's ID address
 * and reads its own number of bytes there through the address space. get picks the getter by the
 * first letter of the signature. getString follows a reference to a java/lang/String and reads its
 * characters through that class's value, offset and count fields.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.java.JavaObject;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaFieldProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;

import java.util.Iterator;

/**
 * An instance field, read from its Field structure. Its value lies at the field's offset from the
 * start of an object, and each getter reads its own width there.
 */
public class JavaFieldProxyImpl extends DataObjectProxy implements JavaFieldProxy
{
	public JavaFieldProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	/**
	 * This is where the field sits inside the object: for an object at 0x1000 and an offset of 12,
	 * the read is at 0x100C. The offset is read again from the Field structure on each call.
	 */
	private long address(JavaObject object) throws CorruptDataException
	{
		return object.getID().getAddress() + getint("offset");
	}

	/**
	 * Reads the pointer-sized slot at the field's address and wraps the address it holds as an
	 * Object proxy.
	 */
	private JavaObjectProxy reference(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		return (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", context.readPointer(address(object)));
	}

	/**
	 * The value boxed by the signature's first letter; a reference gives a JavaObject, or null.
	 */
	public Object get(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		// Any first letter other than the eight primitive ones, such as L or [, is taken as a
		// reference. The signature is read again on every call.
		switch (getSignature().charAt(0)) {
		case 'Z':
			return Boolean.valueOf(getBoolean(object));
		case 'B':
			return Byte.valueOf(getByte(object));
		case 'C':
			return Character.valueOf(getChar(object));
		case 'S':
			return Short.valueOf(getShort(object));
		case 'I':
			return Integer.valueOf(getInt(object));
		case 'J':
			return Long.valueOf(getLong(object));
		case 'F':
			return Float.valueOf(getFloat(object));
		case 'D':
			return Double.valueOf(getDouble(object));
		default:
			// A reference is wrapped as a JavaObject effigy for this address space's platform, not
			// returned as a bare proxy.
			return Effigy.create("JavaObjectEffigy", reference(object), context, context.getPlatformName());
		}
	}

	public boolean getBoolean(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		// Only one byte is read, and any nonzero value counts as true.
		return context.readByte(address(object)) != 0;
	}

	public byte getByte(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		return (byte) context.readByte(address(object));
	}

	public double getDouble(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		// The eight bytes are read as a long and their bits are reinterpreted, so the double is
		// exact and not converted from an integer.
		return Double.longBitsToDouble(getLong(object));
	}

	public float getFloat(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		return Float.intBitsToFloat(getInt(object));
	}

	/**
	 * The text of the java/lang/String the field refers to: count chars of its value array from
	 * its offset.
	 */
	public String getString(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		JavaObjectProxy string = reference(object);
		if (string == null) {
			return null;
		}
		// The String is wrapped as an effigy because the field getters take a JavaObject, not a
		// proxy.
		JavaObject stringObject = (JavaObject) Effigy.create("JavaObjectEffigy", string, context, context.getPlatformName());
		JavaClassProxy stringClass = string.getJavaClass();
		// The three fields are looked up in the String's own class, so their offsets follow that
		// class's layout in this dump.
		JavaObject value = (JavaObject) field(stringClass, "value").get(stringObject);
		int offset = field(stringClass, "offset").getInt(stringObject);
		int count = field(stringClass, "count").getInt(stringObject);
		// Array elements start right after the Object header, whose size depends on the word
		// length. Each char takes two bytes, so with offset 2 and count 3 the chars are read at
		// the end of the header plus 4, 6 and 8.
		long chars = value.getID().getAddress() + context.getDescriptor("Object").getSize(context.getWordLength().size);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < count; i++) {
			text.append((char) context.readShort(chars + 2L * (offset + i)));
		}
		return text.toString();
	}

	/**
	 * Searches only the fields the class itself declares, not its superclasses. Entries that are
	 * not field proxies are skipped, and a name that is not found is reported as corrupt data.
	 */
	private static JavaFieldProxy field(JavaClassProxy clazz, String name) throws CorruptDataException
	{
		for (Iterator i = clazz.getDeclaredFields(); i.hasNext();) {
			Object field = i.next();
			if (field instanceof JavaFieldProxy && name.equals(((JavaFieldProxy) field).getName())) {
				return (JavaFieldProxy) field;
			}
		}
		throw new CorruptDataException(new CorruptDataImpl(clazz.getName() + " has no field " + name));
	}

	/**
	 * Unlike the value getters, the metadata getters swallow corrupt data: modifiers become 0, and
	 * the declaring class, signature and name become null.
	 */
	public int getModifiers()
	{
		try {
			return getint("modifiers");
		} catch (CorruptDataException e) {
			return 0;
		}
	}

	public JavaClassProxy getDeclaringClass()
	{
		try {
			return (JavaClassProxy) makeProxy("JavaClassProxy", "ClassClass", "clazz");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	public String getSignature()
	{
		try {
			return getString("signature");
		} catch (CorruptDataException e) {
			return null;
		}
	}

	public long getLong(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		return context.readLong(address(object));
	}

	public short getShort(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		return (short) context.readShort(address(object));
	}

	public char getChar(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		// Reads the same two bytes as getShort, taken as unsigned: 0xFFFF is 65535 here and -1
		// there.
		return (char) context.readShort(address(object));
	}

	public int getInt(JavaObject object) throws CorruptDataException, MemoryAccessException
	{
		// The cast keeps the low 32 bits of the value that readInt returns.
		return (int) context.readInt(address(object));
	}

	public String getName()
	{
		try {
			return getString("name");
		} catch (CorruptDataException e) {
			return null;
		}
	}
}
