/*
 * Resolves a dotted field path against a DataObject's descriptor one segment at a time. A pointer
 * field is read and followed, and an inline structure field is entered at its offset. The last
 * segment's field address is kept in a field that every read method then uses. Each read calls
 * locate first, so getAddress reports the field of the most recent call on this locator.
 */
package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;

import java.nio.charset.StandardCharsets;

/**
 * The DataLocator of one DataObject. A pointer to a structure is followed, an inline structure
 * entered; a (T*) cast names the structure a void * field points to, and a cast to a scalar such
 * as (Long) changes nothing.
 */
public class StructuredDataLocator implements DataLocator
{
	private DataObject object;
	/**
	 * Set by locate to the address of the last segment's field, not that of the structure.
	 */
	private long address;

	public StructuredDataLocator(DataObject object)
	{
		this.object = object;
	}

	/**
	 * Finds the last field of the path and leaves its address in this.address.
	 */
	private DataObjectDescriptor.Field locate(String path) throws CorruptDataException, MemoryAccessException
	{
		AddressSpaceProxy context = object.getContext();
		int word = context.getWordLength().size;
		DataObjectDescriptor descriptor = object.getDescriptor();
		String type = object.getType();
		long base = object.getAddress();
		// Example: "(Foo*)data.count" splits into "(Foo*)data" and "count"; data is read as a
		// pointer, and count is looked up in Foo rather than in data's declared type.
		String[] segs = path.split("\\.");
		for (int i = 0; ; i++) {
			String name = segs[i].trim();
			String cast = null;
			if (name.startsWith("(")) {
				cast = name.substring(1, name.indexOf(')')).trim();
				name = name.substring(name.indexOf(')') + 1).trim();
			}
			// Checked per segment because a type reached through a field may have no definition;
			// for the first segment it is the object's own type.
			if (descriptor == null) {
				throw new CorruptDataException(new CorruptDataImpl("Unknown structure " + type + " in " + path));
			}
			DataObjectDescriptor.Field field = descriptor.getField(name);
			if (field == null) {
				throw new CorruptDataException(new CorruptDataImpl("No field " + name + " in structure " + type));
			}
			// getOffset lays the whole structure out again for each segment, using the word size
			// of this address space.
			address = base + descriptor.getOffset(name, word);
			if (i == segs.length - 1) {
				return field;
			}
			type = field.type;
			if (field.pointer > 0) {
				// A 0 pointer is followed as base 0, so the next segment's read fails unless a
				// section covers that low address.
				base = context.readPointer(address);
				if (cast != null && cast.endsWith("*")) {
					type = cast.substring(0, cast.length() - 1).trim();
				}
			} else {
				// An inline structure starts at the field's own address, so the offsets of nested
				// fields add up.
				base = address;
			}
			descriptor = context.getDescriptor(type);
		}
	}

	public int getint(String path) throws CorruptDataException, MemoryAccessException
	{
		locate(path);
		return (int) object.getContext().readInt(address);
	}

	public long getlong(String path) throws CorruptDataException, MemoryAccessException
	{
		locate(path);
		return object.getContext().readLong(address);
	}

	public long getLong(String path) throws CorruptDataException, MemoryAccessException
	{
		DataObjectDescriptor.Field field = locate(path);
		AddressSpaceProxy context = object.getContext();
		if (field.pointer > 0) {
			return context.readPointer(address);
		}
		// A structure field, whose scalar size is 0, and any 8-byte type fall to the default and
		// are read as 8 bytes. Example: a long is read with readInt on a 4-byte word and with
		// readLong on an 8-byte word; 1-, 2- and 4-byte reads come back sign-extended.
		switch (DataObjectDescriptor.scalarSize(field.type, context.getWordLength().size)) {
		case 1:
			return context.readByte(address);
		case 2:
			return context.readShort(address);
		case 4:
			return context.readInt(address);
		default:
			return context.readLong(address);
		}
	}

	public String getString(String path) throws CorruptDataException, MemoryAccessException
	{
		DataObjectDescriptor.Field field = locate(path);
		AddressSpaceProxy context = object.getContext();
		if (field.pointer > 0) {
			long string = context.readPointer(address);
			return string == 0 ? null : context.readString(string);
		}
		// For an inline char array, count bytes are read and cut at the first NUL; with no NUL all
		// count bytes become the string.
		String text = new String(context.readBytes(address, field.count), StandardCharsets.UTF_8);
		int end = text.indexOf(0);
		return end < 0 ? text : text.substring(0, end);
	}

	public byte[] getbytes(String path, int n) throws CorruptDataException, MemoryAccessException
	{
		locate(path);
		return object.getContext().readBytes(address, n);
	}

	public long getAddress()
	{
		return address;
	}

	public long getPointerAt(long address) throws CorruptDataException, MemoryAccessException
	{
		return object.getContext().readPointer(address);
	}
}
