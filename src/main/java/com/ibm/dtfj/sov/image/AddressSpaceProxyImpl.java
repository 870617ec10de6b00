/*
 * Serves the reads of one address space from in-memory sections. Every read finds the section that
 * holds the whole range, copies its bytes and decodes them in the image's byte order. When no
 * section holds the range, it fails with a MemoryAccessException that carries a pointer effigy.
 * The metadata bytes are parsed as a Properties file: its "processes" entry lists the Process
 * structures, which are made into ImageProcessProxyImpl objects on first use, and its "id" names
 * the space in error messages. Word length, byte order, descriptors, the Ras and the platform name
 * come from the owning SdffImageProxy.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectDescriptor;
import com.ibm.dtfj.sov.imp.ImageAddressSpaceEffigy;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;
import com.ibm.dtfj.sov.java.Ras;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * One address space of an SDFF file: its memory sections, read in the image's byte order, and the
 * processes its metadata names.
 */
public class AddressSpaceProxyImpl implements AddressSpaceProxy
{
	/**
	 * A run of dump memory starting at an address.
	 */
	static class Section
	{
		/**
		 * Dump address of data[0]; the section covers from here up to address + data.length,
		 * exclusive.
		 */
		long address;
		String name;
		byte[] data;

		Section(long address, String name, byte[] data)
		{
			this.address = address;
			this.name = name;
			this.data = data;
		}
	}

	private SdffImageProxy image;
	private byte[] metaData;
	private Properties meta = new Properties();
	private Vector sections;
	/**
	 * Built on the first call to processProxies and kept, so later calls hand out the same proxy
	 * objects.
	 */
	private Vector processes = null;
	private JavaRuntimeProxy runtime = null;

	AddressSpaceProxyImpl(SdffImageProxy image, byte[] metaData, Vector sections) throws IOException
	{
		this.image = image;
		this.metaData = metaData;
		this.sections = sections;
		meta.load(new ByteArrayInputStream(metaData));
	}

	/**
	 * The processes at the addresses the metadata lists, made once; the first is the current one.
	 */
	private Vector processProxies()
	{
		if (processes == null) {
			processes = new Vector();
			// Example: "0x1000, 0x2000" gives two processes. Long.decode takes 0x or # as hex, a
			// leading 0 as octal and the rest as decimal. An absent entry or blank items give no
			// process, and a bad number throws NumberFormatException.
			String[] addresses = meta.getProperty("processes", "").split(",");
			for (int i = 0; i < addresses.length; i++) {
				if (addresses[i].trim().length() > 0) {
					DataObject process = new DataObject(null, "Process", this);
					process.setAddress(Long.decode(addresses[i].trim()).longValue());
					processes.add(new ImageProcessProxyImpl(process, this));
				}
			}
		}
		return processes;
	}

	public Iterator getProcesses()
	{
		return processProxies().iterator();
	}

	public ImageProcess getCurrentProcess()
	{
		return (ImageProcess) Effigy.create("ImageProcessEffigy", getCurrentProcessProxy(), this, getPlatformName());
	}

	public ImageProcessProxy getCurrentProcessProxy()
	{
		// Null when the metadata lists no process, and Effigy.create turns that null into a null
		// process.
		return processProxies().isEmpty() ? null : (ImageProcessProxy) processProxies().get(0);
	}

	public byte[] getMetaData()
	{
		return metaData;
	}

	private Section find(long address, long bytes) throws MemoryAccessException
	{
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.get(i);
			// A read must lie wholly within one section. Example: for a section at 0x1000 of 0x100
			// bytes, an 8-byte read at 0x10fc fails because 0x1104 > 0x1100, even if the next
			// section starts at 0x1100.
			if (address >= section.address && address + bytes <= section.address + section.data.length) {
				return section;
			}
		}
		throw new MemoryAccessException((ImagePointer) Effigy.create("ImagePointerEffigy", getPointer(address), this, getPlatformName()),
			"No memory at 0x" + Long.toHexString(address) + " in address space " + id());
	}

	public byte[] readBytes(long address, long bytes) throws MemoryAccessException
	{
		Section section = find(address, bytes);
		int from = (int) (address - section.address);
		return Arrays.copyOfRange(section.data, from, from + (int) bytes);
	}

	private ByteBuffer buffer(long address, int bytes) throws MemoryAccessException
	{
		// The image's word type fixes the byte order of every multi-byte read, so the same bytes
		// give different values on big- and little-endian images.
		return ByteBuffer.wrap(readBytes(address, bytes)).order(getWordType().order);
	}

	public long readByte(long address) throws MemoryAccessException
	{
		// The byte is sign-extended: 0xff reads as -1, just as the ByteBuffer short and int reads
		// keep their sign.
		return readBytes(address, 1)[0];
	}

	public long readInt(long address) throws MemoryAccessException
	{
		return buffer(address, 4).getInt();
	}

	public long readLong(long address) throws MemoryAccessException
	{
		return buffer(address, 8).getLong();
	}

	public long readShort(long address) throws MemoryAccessException
	{
		return buffer(address, 2).getShort();
	}

	/**
	 * The C string at an address, up to its NUL or the end of its section.
	 */
	public String readString(long address) throws MemoryAccessException
	{
		Section section = find(address, 1);
		int from = (int) (address - section.address);
		int end = from;
		// Stops at the NUL or at the end of the section, so a string with no terminator in its
		// section is returned up to the section end rather than failing.
		while (end < section.data.length && section.data[end] != 0) {
			end++;
		}
		return new String(section.data, from, end - from, StandardCharsets.UTF_8);
	}

	public char[] readCharArray(long address) throws MemoryAccessException
	{
		return readString(address).toCharArray();
	}

	/**
	 * A word-sized pointer; a 4-byte one is zero-extended.
	 */
	public long readPointer(long address) throws MemoryAccessException
	{
		// Example: four bytes ff ff ff ff read as int -1 and are masked to 0xffffffff, so the
		// pointer stays positive.
		return getWordLength().size == 4 ? readInt(address) & 0xffffffffL : readLong(address);
	}

	public Ras getRas()
	{
		return image.getRas();
	}

	public WordLength getWordLength()
	{
		return image.getWordLength();
	}

	public WordType getWordType()
	{
		return image.getWordType();
	}

	public void setJavaRuntimeProxy(JavaRuntimeProxy runtime)
	{
		this.runtime = runtime;
	}

	public JavaRuntimeProxy getJavaRuntimeProxy()
	{
		return runtime;
	}

	public String id()
	{
		return meta.getProperty("id");
	}

	public String getPlatformName()
	{
		return image.getSystemType().toLowerCase();
	}

	public ImagePointerProxy getPointer(long address)
	{
		return new ImagePointerProxy(address, this);
	}

	public DataObjectDescriptor getDescriptor(String configName)
	{
		return image.getDescriptor(configName);
	}

	public Iterator getImageSections()
	{
		Vector result = new Vector();
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.get(i);
			result.add(new ImageSectionImpl(this, section.address, section.data.length, section.name, false, false, false, false));
		}
		return result.iterator();
	}

	public AddressSpaceProxy getCopy()
	{
		try {
			return (AddressSpaceProxy) clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Equal to itself and to an effigy over itself; the hash stays that of the object.
	 */
	public boolean equals(Object obj)
	{
		// Compares by identity, so two distinct space objects are never equal, even over the same
		// data.
		return obj == this || (obj instanceof ImageAddressSpaceEffigy && ((ImageAddressSpaceEffigy) obj).getProxy() == this);
	}
}
