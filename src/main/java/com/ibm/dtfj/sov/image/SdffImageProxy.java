/*
 * Parses the rest of an SDFF dump from a data stream and answers image questions from it. The
 * constructor reads, in order, a length-prefixed metadata block loaded as properties, a typedef
 * block, and a count of address spaces. Each space has its own metadata block and sections made of
 * an address, a UTF name and a data block. Word length and byte order come from bits of the
 * architecture property, and the first address space becomes the context. The descriptive getters
 * turn numeric properties into table text, and getRas builds its Ras lazily from the ras property.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.data.DataLocator;
import com.ibm.dtfj.sov.java.Ras;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * The image of an SDFF file: its metadata, its C typedefs and its address spaces.
 */
public class SdffImageProxy extends ImageProxyImpl implements ImageProxy
{
	private int imageType;
	private byte[] metaData;
	private Properties meta = new Properties();
	private byte[] typedefs;
	private Vector spaces = new Vector();
	private WordLength wordLength;
	private WordType wordType;
	private Ras ras = null;

	/**
	 * Reads the rest of a file whose magic and image type have been read.
	 */
	public SdffImageProxy(int imageType, DataInputStream in) throws IOException
	{
		this.imageType = imageType;
		// Each block is a four-byte big-endian length followed by that many bytes, so the reads
		// must follow the file's order exactly.
		metaData = block(in);
		meta.load(new ByteArrayInputStream(metaData));
		typedefs = block(in);
		long architecture = number("architecture", 0);
		wordLength = new WordLength((architecture & ARCHITECTURE_IS_64BIT) != 0 ? 8 : 4);
		wordType = (architecture & ARCHITECTURE_IS_BIGENDIAN) != 0 ? WordType.BIG_ENDIAN : WordType.LITTLE_ENDIAN;
		int spaceCount = in.readInt();
		for (int i = 0; i < spaceCount; i++) {
			byte[] spaceMetaData = block(in);
			Vector sections = new Vector();
			int sectionCount = in.readInt();
			for (int j = 0; j < sectionCount; j++) {
				sections.add(new AddressSpaceProxyImpl.Section(in.readLong(), in.readUTF(), block(in)));
			}
			spaces.add(new AddressSpaceProxyImpl(this, spaceMetaData, sections));
		}
		// A file with no address spaces fails here, since get(0) on an empty Vector throws.
		context = (AddressSpaceProxy) spaces.get(0);
	}

	private static byte[] block(DataInputStream in) throws IOException
	{
		byte[] block = new byte[in.readInt()];
		in.readFully(block);
		return block;
	}

	private long number(String key, long absent)
	{
		String value = meta.getProperty(key);
		// Long.decode accepts decimal, 0x hex and leading-zero octal, so "0x10" gives 16.
		// Surrounding blanks are trimmed first.
		return value == null ? absent : Long.decode(value.trim()).longValue();
	}

	private long available(String key) throws DataUnavailable
	{
		// The key is checked here because number would turn a missing key into 0, which could not
		// be told apart from a stored zero.
		if (meta.getProperty(key) == null) {
			throw new DataUnavailable("The dump does not hold the " + key + " of the image.");
		}
		return number(key, 0);
	}

	private String text(String[] descriptions, String key)
	{
		// A missing key gives -1 and so the first entry, while a value of 3 picks descriptions[3].
		int value = (int) number(key, -1);
		return descriptions[value < 0 ? 0 : value];
	}

	public Iterator getAddressSpaces()
	{
		return spaces.iterator();
	}

	public String getSystemType()
	{
		return text(SYSTEM_DESCRIPTION, "system");
	}

	public String getSystemSubType()
	{
		return text(SUBSYSTEM_DESCRIPTION, "subsystem");
	}

	public String getProcessorType()
	{
		return text(PROCESSOR_DESCRIPTION, "processor");
	}

	public String getProcessorSubType()
	{
		return text(PROC_SUBTYPE_DESCRIPTION, "processorSubtype");
	}

	public int getCurrentProcessor()
	{
		return (int) number("currentProcessor", -1);
	}

	public int getProcessorCount() throws DataUnavailable
	{
		return (int) available("processors");
	}

	public byte[] getMetaData()
	{
		return metaData;
	}

	public byte[] getCTypedefs()
	{
		return typedefs;
	}

	/**
	 * The one Ras of the dump, made on first use, once the structure definitions are loaded.
	 */
	public Ras getRas()
	{
		if (ras == null) {
			// The context is the first address space, so the Ras reads from it.
			ras = new Ras(number("ras", 0), context);
		}
		return ras;
	}

	public WordLength getWordLength()
	{
		return wordLength;
	}

	public WordType getWordType()
	{
		return wordType;
	}

	public int getImageType()
	{
		return imageType;
	}

	public String getImageDescription()
	{
		return getSystemType() + ", " + getSystemSubType() + ", " + getProcessorType() + ", "
			+ getProcessorSubType() + ", " + text(ARCHITECTURE_DESCRIPTION, "architecture");
	}

	public long getInstalledMemory() throws DataUnavailable
	{
		return available("memory");
	}

	public long getCreationTime() throws DataUnavailable
	{
		return available("created");
	}

	protected DataLocator getHpiReader()
	{
		return getRas().getReader();
	}
}
