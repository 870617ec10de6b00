package com.ibm.dtfj.sov.data;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.CorruptDataImpl;

import java.util.Vector;

/**
 * A C structure's name and ordered fields, laid out as C does for a word size: char 1, short 2,
 * int and float 4, long and every pointer one word, long long and double 8; each field aligned to
 * min(its element size, word), the structure aligned to its largest member and padded to it.
 */
public class DataObjectDescriptor
{
	public static class Field
	{
		public String name;
		public String type;
		public int pointer;
		public int count;

		Field(String name, String type, int pointer, int count)
		{
			this.name = name;
			this.type = type;
			this.pointer = pointer;
			this.count = count;
		}
	}

	private String name;
	private Vector fields = new Vector();
	private DescriptorManager manager;

	/**
	 * The manager resolves the structures that fields hold inline.
	 */
	public DataObjectDescriptor(String name, DescriptorManager manager)
	{
		this.name = name;
		this.manager = manager;
	}

	public String getName()
	{
		return name;
	}

	public void addField(String name, String type, int pointer, int count)
	{
		fields.add(new Field(name, type, pointer, count));
	}

	/**
	 * @return the field, or null when the structure has none of that name
	 */
	public Field getField(String name)
	{
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			if (field.name.equals(name)) {
				return field;
			}
		}
		return null;
	}

	public long getOffset(String field, int word) throws CorruptDataException
	{
		return layout(word)[fields.indexOf(getField(field))];
	}

	public int getSize(int word) throws CorruptDataException
	{
		return layout(word)[fields.size()];
	}

	/**
	 * The size of a scalar type, or 0 for a structure.
	 */
	static int scalarSize(String type, int word)
	{
		if (type.equals("char")) return 1;
		if (type.equals("short")) return 2;
		if (type.equals("int") || type.equals("float")) return 4;
		if (type.equals("long")) return word;
		if (type.equals("long long") || type.equals("double")) return 8;
		return 0;
	}

	/**
	 * The offset of every field in order, then the size and the alignment of the structure.
	 */
	private int[] layout(int word) throws CorruptDataException
	{
		int[] result = new int[fields.size() + 2];
		int offset = 0;
		int align = 1;
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			int size = field.pointer > 0 ? word : scalarSize(field.type, word);
			int fieldAlign = Math.min(size, word);
			if (size == 0) {
				DataObjectDescriptor inner = manager.getDescriptor(field.type);
				if (inner == null) {
					throw new CorruptDataException(new CorruptDataImpl("Unknown structure " + field.type + " in " + name));
				}
				int[] innerLayout = inner.layout(word);
				size = innerLayout[inner.fields.size()];
				fieldAlign = innerLayout[inner.fields.size() + 1];
			}
			offset = (offset + fieldAlign - 1) / fieldAlign * fieldAlign;
			result[i] = offset;
			offset += size * Math.max(field.count, 1);
			align = Math.max(align, fieldAlign);
		}
		result[fields.size()] = (offset + align - 1) / align * align;
		result[fields.size() + 1] = align;
		return result;
	}
}
