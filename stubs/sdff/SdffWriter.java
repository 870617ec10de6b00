/*
 * Stand-in for the JVM and the dump tool that write system dumps: it lays C structures out in
 * memory as the dumped process would, and writes them, with their typedefs and the image's
 * metadata, in an SDFF file.
 */
package sdff;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class SdffWriter
{
	public int imageType = 1;
	public Properties meta = new Properties();
	public Properties spaceMeta = new Properties();
	/** The C typedefs the dump carries; define adds one for each structure. */
	public String typedefs = "/* Structures of the dumped JVM */\n";

	private final int word;
	private final ByteOrder order;
	private final Map layouts = new HashMap();
	private final Map sizes = new HashMap();
	private final ArrayList sections = new ArrayList();
	/** The metadata of the address spaces after the first, which space() starts. */
	private final ArrayList otherSpaces = new ArrayList();

	private static class Section
	{
		int space;
		long base;
		String name;
		byte[] data = new byte[1024];
		int used;
	}

	public SdffWriter(int wordSize, boolean bigEndian)
	{
		word = wordSize;
		order = bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
	}

	public int wordSize()
	{
		return word;
	}

	/**
	 * Declares a structure by its C members, such as "char *name; struct Frame **frames;", each
	 * held as the process's C compiler would: aligned to min(its size, word), the whole padded to
	 * its largest alignment. Members are scalars, pointers, or arrays of them.
	 */
	public void define(String name, String members)
	{
		typedefs += "typedef struct " + name + " { " + members + " } " + name + ";\n";
		Map fields = new LinkedHashMap();
		int offset = 0;
		int structAlign = 1;
		for (String member : members.split(";")) {
			member = member.trim();
			if (member.isEmpty()) {
				continue;
			}
			int count = 0;
			if (member.endsWith("]")) {
				count = Integer.parseInt(member.substring(member.indexOf('[') + 1, member.length() - 1).trim());
				member = member.substring(0, member.indexOf('['));
			}
			int pointer = member.length() - member.replace("*", "").length();
			String[] words = member.replace("*", " ").trim().split("\\s+");
			String type = String.join(" ", Arrays.copyOf(words, words.length - 1)).replace("unsigned ", "").replace("struct ", "");
			int width = pointer > 0 ? word : width(type);
			int align = Math.min(width, word);
			offset = (offset + align - 1) / align * align;
			fields.put(words[words.length - 1], new int[] {offset, width, count, pointer});
			offset += width * Math.max(count, 1);
			structAlign = Math.max(structAlign, align);
		}
		layouts.put(name, fields);
		sizes.put(name, Integer.valueOf((offset + structAlign - 1) / structAlign * structAlign));
	}

	private int width(String type)
	{
		switch (type) {
		case "char": return 1;
		case "short": return 2;
		case "int": case "float": return 4;
		case "long": return word;
		case "long long": case "double": return 8;
		default: throw new IllegalArgumentException("SdffWriter lays out no inline " + type);
		}
	}

	public int sizeof(String type)
	{
		return ((Integer) sizes.get(type)).intValue();
	}

	/**
	 * Starts another address space and returns its metadata; the sections started after it
	 * belong to it.
	 */
	public Properties space()
	{
		otherSpaces.add(new Properties());
		return (Properties) otherSpaces.get(otherSpaces.size() - 1);
	}

	/**
	 * Starts a section of memory at a base address; allocations go to the last section started.
	 */
	public void section(String name, long base)
	{
		Section section = new Section();
		section.space = otherSpaces.size();
		section.base = base;
		section.name = name;
		sections.add(section);
	}

	/**
	 * Reserves zeroed memory at the next 8-byte boundary of the last section.
	 */
	public long alloc(int size)
	{
		Section section = (Section) sections.get(sections.size() - 1);
		section.used = (section.used + 7) & ~7;
		long address = section.base + section.used;
		section.used += size;
		if (section.used > section.data.length) {
			section.data = Arrays.copyOf(section.data, Math.max(section.used, 2 * section.data.length));
		}
		return address;
	}

	public long struct(String type, Object... fieldsAndValues)
	{
		return put(alloc(sizeof(type)), type, fieldsAndValues);
	}

	/**
	 * Sets fields of the structure at an address from name, value pairs. A value is a Number, a
	 * String or a byte[] (held inline by an array field, else written, a String as a C string, and
	 * pointed to), a long[] of pointers or a String[] (held inline by an array field,
	 * else written as a pointer array and pointed to), or null for 0.
	 */
	public long put(long address, String type, Object... fieldsAndValues)
	{
		Map fields = (Map) layouts.get(type);
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			int[] field = (int[]) fields.get(fieldsAndValues[i]);
			if (field == null) {
				throw new IllegalArgumentException("No field " + fieldsAndValues[i] + " in " + type);
			}
			Object value = fieldsAndValues[i + 1];
			long at = address + field[0];
			if (field[2] > 0 && value instanceof String) {
				value = ((String) value).getBytes(StandardCharsets.UTF_8);
			}
			if (field[2] > 0 && value instanceof byte[]) {
				write(at, (byte[]) value);
			} else if (field[2] > 0) {
				long[] elements = (long[]) value;
				for (int j = 0; j < elements.length; j++) {
					number(at + (long) j * field[1], field[1], elements[j]);
				}
			} else {
				number(at, field[1], value(value));
			}
		}
		return address;
	}

	private long value(Object value)
	{
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			value = (value + "\0").getBytes(StandardCharsets.UTF_8);
		}
		if (value instanceof byte[]) {
			long address = alloc(((byte[]) value).length);
			write(address, (byte[]) value);
			return address;
		}
		if (value instanceof String[]) {
			String[] strings = (String[]) value;
			long[] pointers = new long[strings.length];
			for (int i = 0; i < strings.length; i++) {
				pointers[i] = value(strings[i]);
			}
			value = pointers;
		}
		long[] pointers = (long[]) value;
		long address = alloc(pointers.length * word);
		for (int i = 0; i < pointers.length; i++) {
			number(address + (long) i * word, word, pointers[i]);
		}
		return address;
	}

	/**
	 * Writes a number of 1, 2, 4 or 8 bytes in the dump's byte order.
	 */
	public void number(long address, int width, long value)
	{
		ByteBuffer buffer = ByteBuffer.allocate(8).order(order);
		switch (width) {
		case 1: buffer.put((byte) value); break;
		case 2: buffer.putShort((short) value); break;
		case 4: buffer.putInt((int) value); break;
		default: buffer.putLong(value);
		}
		write(address, Arrays.copyOf(buffer.array(), width));
	}

	public void write(long address, byte[] bytes)
	{
		Section section = find(address);
		System.arraycopy(bytes, 0, section.data, (int) (address - section.base), bytes.length);
	}

	private Section find(long address)
	{
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.get(i);
			if (address >= section.base && address < section.base + section.used) {
				return section;
			}
		}
		throw new IllegalArgumentException("No section holds 0x" + Long.toHexString(address));
	}

	/**
	 * Reads back a scalar or pointer field of the structure at an address.
	 */
	public long get(long address, String type, String field)
	{
		int[] layout = (int[]) ((Map) layouts.get(type)).get(field);
		Section section = find(address + layout[0]);
		ByteBuffer buffer = ByteBuffer.wrap(section.data, (int) (address + layout[0] - section.base), layout[1]).order(order);
		switch (layout[1]) {
		case 1: return buffer.get();
		case 2: return buffer.getShort();
		case 4: return layout[3] > 0 ? buffer.getInt() & 0xffffffffL : buffer.getInt();
		default: return buffer.getLong();
		}
	}

	public void write(File file) throws IOException
	{
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeBytes("SDFF");
			out.writeInt(imageType);
			block(out, properties(meta));
			block(out, typedefs.getBytes(StandardCharsets.UTF_8));
			out.writeInt(1 + otherSpaces.size());
			for (int space = 0; space <= otherSpaces.size(); space++) {
				block(out, properties(space == 0 ? spaceMeta : (Properties) otherSpaces.get(space - 1)));
				ArrayList inSpace = new ArrayList();
				for (int i = 0; i < sections.size(); i++) {
					if (((Section) sections.get(i)).space == space) {
						inSpace.add(sections.get(i));
					}
				}
				out.writeInt(inSpace.size());
				for (int i = 0; i < inSpace.size(); i++) {
					Section section = (Section) inSpace.get(i);
					out.writeLong(section.base);
					out.writeUTF(section.name);
					block(out, Arrays.copyOf(section.data, section.used));
				}
			}
		} finally {
			out.close();
		}
	}

	private static byte[] properties(Properties properties) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		properties.store(bytes, null);
		return bytes.toByteArray();
	}

	private static void block(DataOutputStream out, byte[] block) throws IOException
	{
		out.writeInt(block.length);
		out.write(block);
	}
}
