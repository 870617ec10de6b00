/*
 * Checks the image layer against the sample dump: system and host facts, sections, and raw memory
 * reads in either byte order. It also covers structure descriptors from the dump, the bundle and
 * an external file, and the C layout rules. Most tests change the SdffWriter before open so that
 * one field or metadata entry is missing or altered. They then assert that the affected getter
 * reports DataUnavailable, CorruptData or an exception. Expected addresses are derived from the
 * ras address rounded down to a 1 MiB boundary.
 */
package com.ibm.dtfj.sov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.dtfj.image.CorruptData;
import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.Image;
import com.ibm.dtfj.image.ImageAddressSpace;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.image.ImageSection;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.data.DataLocator;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectDescriptor;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImageProxyImpl;
import com.ibm.dtfj.sov.image.SdffImageProxy;
import com.ibm.dtfj.sov.image.UnsupportedFormatException;
import com.ibm.dtfj.sov.imp.ImageAddressSpaceEffigy;
import com.ibm.dtfj.sov.imp.ImageEffigy;
import com.ibm.dtfj.sov.imp.ImagePointerEffigy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import sdff.SampleDump;
import sdff.SdffWriter;

public class ImageTest extends DumpTestCase
{
	private static SdffImageProxy proxy(Image image)
	{
		// Reaches the proxy behind the public Image so the tests can call methods that are not on
		// the interface.
		return (SdffImageProxy) ((ImageEffigy) image).getProxy();
	}

	@Test
	public void imageFacts() throws Exception
	{
		Image image = open(sample());
		assertTrue(image.equals(image));
		assertEquals("Linux", image.getSystemType());
		assertEquals("REDHAT", image.getSystemSubType());
		assertEquals("Intel processor", image.getProcessorType());
		assertEquals("Pentium IV", image.getProcessorSubType());
		assertEquals(2, image.getProcessorCount());
		assertEquals(0x80000000L, image.getInstalledMemory());
		assertEquals(1700000000000L, image.getCreationTime());
		// The last part of the description depends on the layout row: a word of 8 reads as 64 bit
		// big endian, and a word of 4 as 32 bit little endian.
		assertEquals("Linux, REDHAT, Intel processor, Pentium IV, " + (word == 8 ? "64 bit - Big Endian" : "32 bit - Little Endian"),
			proxy(image).getImageDescription());
	}

	@Test
	public void missingFactsAreUnavailableAndOtherImageTypesRefused() throws Exception
	{
		SdffWriter writer = sample();
		writer.meta.remove("processors");
		writer.meta.remove("memory");
		writer.meta.remove("created");
		writer.meta.remove("subsystem");
		Image image = open(writer);
		assertThrows(DataUnavailable.class, () -> image.getProcessorCount());
		assertThrows(DataUnavailable.class, () -> image.getInstalledMemory());
		assertThrows(DataUnavailable.class, () -> image.getCreationTime());
		// A missing subsystem yields a placeholder string instead of DataUnavailable.
		assertEquals("!!!Unknown SubSystem!!!", image.getSystemSubType());

		SdffWriter plain = SampleDump.build(4, false);
		plain.meta.remove("architecture");
		// Without an architecture entry the image still opens, and other facts such as the host
		// name stay readable.
		Image unknown = open(plain);
		assertEquals("sample-host", unknown.getHostName());
		assertTrue(proxy(unknown).getImageDescription().endsWith(", Unknown or invalid Architecture"));

		// This reuses the writer already opened above; only the next open sees imageType 2, and
		// open itself throws.
		writer.imageType = 2;
		assertThrows(UnsupportedFormatException.class, () -> open(writer));
	}

	@Test
	public void hostNameAndAddresses() throws Exception
	{
		Image image = open(sample());
		assertEquals("sample-host", image.getHostName());
		List addresses = list(image.getIPAddresses());
		assertEquals(Arrays.asList(InetAddress.getByAddress(new byte[] {(byte) 192, 0, 2, 10}),
			InetAddress.getByName("2001:db8::10")), addresses);

		SdffWriter writer = sample();
		// Follows Ras.ras, then HPI_Ras.data, then HPI_RasData.sysInfo to reach the structure that
		// holds the address list.
		long sysInfo = writer.get(writer.get(writer.get(at(writer, "ras"), "Ras", "ras"), "HPI_Ras", "data"), "HPI_RasData", "sysInfo");
		long good = writer.get(sysInfo, "HPI_SysInfo", "ipAddresses");
		// Writes three entries: first an hpiIPAddress with len 5, which reads back as CorruptData,
		// then the old list pointer twice, which each read as the first original address. The
		// corrupt entry does not stop iteration.
		writer.put(sysInfo, "HPI_SysInfo", "numIPAddresses", 3, "ipAddresses", new long[] {writer.struct("hpiIPAddress", "len", 5), good, good});
		Iterator corrupt = open(writer).getIPAddresses();
		assertTrue(corrupt.next() instanceof CorruptData);
		assertEquals(addresses.get(0), corrupt.next());
		assertEquals(addresses.get(0), corrupt.next());
		assertFalse(corrupt.hasNext());
	}

	@Test
	public void rasVersionAndAddressCountGateTheHostFacts() throws Exception
	{
		SdffWriter writer = sample();
		long data = writer.get(writer.get(at(writer, "ras"), "Ras", "ras"), "HPI_Ras", "data");
		writer.put(writer.get(data, "HPI_RasData", "sysInfo"), "HPI_SysInfo", "numIPAddresses", 0);
		Image image = open(writer);
		// With a count of zero the address list is unavailable, while the host name in the same
		// sysInfo is still read.
		assertThrows(DataUnavailable.class, () -> image.getIPAddresses());
		assertEquals("sample-host", image.getHostName());

		// Setting version to 0x00010001 withholds both the addresses and the host name.
		writer.put(data, "HPI_RasData", "version", 0x00010001);
		Image old = open(writer);
		assertThrows(DataUnavailable.class, () -> old.getIPAddresses());
		assertThrows(DataUnavailable.class, () -> old.getHostName());
	}

	@Test
	public void sectionsAndPointerReads() throws Exception
	{
		SdffWriter writer = sample();
		// The 32 bytes hold a long at 0, a float at 8, a double at 16, and at offset 24 a
		// word-sized pointer holding at + 8.
		long at = writer.alloc(32);
		writer.number(at, 8, 0x0102030405060708L);
		writer.number(at + 8, 4, Float.floatToIntBits(1.5f));
		writer.number(at + 16, 8, Double.doubleToLongBits(2.5));
		writer.number(at + 24, word, at + 8);
		ImageAddressSpace space = space(open(writer));

		List sections = list(space.getImageSections());
		ImageSection heap = (ImageSection) sections.get(0);
		assertEquals("heap", heap.getName());
		// & binds before |, so the expected heap base is the ras address with its low 20 bits
		// cleared and then bit 20 set. For example, 0x40012345 gives 0x40100000.
		assertEquals(at(writer, "ras") & ~0xfffffL | 0x100000, heap.getBaseAddress().getAddress());
		assertEquals(0x400, heap.getSize());
		assertEquals("data", ((ImageSection) sections.get(1)).getName());
		assertThrows(DataUnavailable.class, () -> heap.isExecutable());

		ImagePointer pointer = space.getPointer(at);
		// The long is stored in the dump's byte order. The first byte is therefore its high byte
		// 0x01 on big endian and its low byte 0x08 on little endian, while getLongAt returns the
		// same full value in both.
		assertEquals(bigEndian ? 0x01 : 0x08, pointer.getByteAt(0));
		assertEquals(bigEndian ? 0x0102 : 0x0708, pointer.getShortAt(0));
		assertEquals(bigEndian ? 0x01020304 : 0x05060708, pointer.getIntAt(0));
		assertEquals(0x0102030405060708L, pointer.getLongAt(0));
		assertEquals(1.5f, pointer.getFloatAt(8), 0);
		assertEquals(2.5, pointer.add(16).getDoubleAt(0), 0);
		// getPointerAt reads word bytes, 4 or 8, so this checks that the pointer width follows the
		// layout row.
		assertEquals(at + 8, pointer.getPointerAt(24).getAddress());
		assertEquals(space, pointer.getAddressSpace());
		// Two pointers to the same address have equal proxies.
		assertEquals(((ImagePointerEffigy) pointer).getProxy(), ((ImagePointerEffigy) space.getPointer(at)).getProxy());

		// Address 0x10 lies in no section, and the exception carries the pointer that failed.
		MemoryAccessException outside = assertThrows(MemoryAccessException.class, () -> space.getPointer(0x10).getIntAt(0));
		assertEquals(0x10, outside.getPointer().getAddress());
	}

	@Test
	public void structureDefinitionsFromTheDumpTheBundleAndAFile() throws Exception
	{
		SdffImageProxy image = proxy(open(sample()));
		assertNotNull(image.getDescriptor("Process"));
		assertNotNull(image.getDescriptor("JavaVM"));
		assertNotNull(image.getDescriptor("hpiIPAddress"));
		// No descriptor is named Extra until the external file is loaded.
		assertNull(image.getDescriptor("Extra"));

		File extra = File.createTempFile("extra", ".xml");
		extra.deleteOnExit();
		FileWriter out = new FileWriter(extra);
		out.write("<structures><structure name=\"Extra\"><field name=\"a\" type=\"short\" count=\"3\"/></structure></structures>");
		out.close();
		((ImageProxyImpl) image).loadExternalStructures(extra);
		// Three shorts at 2 bytes each give 6 bytes for both word sizes.
		assertEquals(6, image.getDescriptor("Extra").getSize(word));
	}

	/**
	 * C layout through the generated definitions: alignment to min(size, word), inline structures,
	 * padding, and the forms of the typedefs.
	 */
	@Test
	public void layoutAndPathRules() throws Exception
	{
		SdffWriter writer = sample();
		// Both Skipped structs sit inside comments and must not become descriptors. Mixed combines
		// different alignments, a qualified type, an inline struct and an array of double
		// pointers.
		writer.typedefs += "/* not struct Skipped { int x; }; */ // struct Skipped2 { int y; };\n"
			+ "struct Mixed { char c; long long ll; const unsigned short s; double d; struct hpiIPAddress inner; char tail; "
			+ "struct Mixed **links[2]; };\n";
		long at = writer.alloc(80);
		// With word 4, c is at 0, ll is aligned to min(8, 4) = 4 and sits at 4, s at 12, d at 16
		// and inner at 24. With word 8, ll sits at 8, s at 16, d at 24 and inner at 32.
		int inner = word == 8 ? 32 : 24;
		writer.number(at + inner, 4, 77);
		Image image = open(writer);
		SdffImageProxy proxy = proxy(image);
		assertNull(proxy.getDescriptor("Skipped"));
		assertNull(proxy.getDescriptor("Skipped2"));
		DataObjectDescriptor mixed = proxy.getDescriptor("Mixed");
		assertEquals(word == 8 ? 8 : 4, mixed.getOffset("ll", word));
		assertEquals(word == 8 ? 16 : 12, mixed.getOffset("s", word));
		assertEquals(word == 8 ? 24 : 16, mixed.getOffset("d", word));
		assertEquals(inner, mixed.getOffset("inner", word));
		// tail is a char, so it follows inner directly, which puts the size of hpiIPAddress at 20
		// bytes.
		assertEquals(inner + 20, mixed.getOffset("tail", word));
		assertEquals(word == 8 ? 56 : 48, mixed.getOffset("links", word));
		// links holds two pointers. With word 4 they start at 48, after tail at 44, for a size of
		// 56; with word 8 they start at 56, after tail at 52, for a size of 72.
		assertEquals(word == 8 ? 72 : 56, mixed.getSize(word));
		assertEquals(2, mixed.getField("links").pointer);
		assertEquals("short", mixed.getField("s").type);

		AddressSpaceProxy space = ((ImageAddressSpaceEffigy) space(image)).getProxy();
		DataObject object = new DataObject(null, "Mixed", space);
		object.setAddress(at);
		DataLocator reader = object.getReader();
		// A dotted path steps into the inline structure, where 77 was written at at + inner.
		assertEquals(77, reader.getint("inner.len"));
		// After the read, the locator points at the nested structure rather than at the start of
		// Mixed.
		assertEquals(at + inner, reader.getAddress());
		// An unknown field or an unknown structure name surfaces as CorruptDataException.
		assertThrows(CorruptDataException.class, () -> reader.getint("inner.nosuch"));
		assertThrows(CorruptDataException.class, () -> new DataObject(null, "NoSuch", space).getReader().getint("a"));
		// Reading through links follows a pointer that was never written, and this fails as a
		// memory access rather than as a lookup error.
		assertThrows(MemoryAccessException.class, () -> reader.getLong("links.c"));
	}

	@Test
	public void readmeCommandsWriteAndPrintTheSample() throws Exception
	{
		File file = File.createTempFile("readme", ".sdff");
		file.deleteOnExit();
		SampleDump.main(new String[] {file.getPath(), Integer.toString(word), bigEndian ? "big" : "little"});
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// stdout is captured so DumpInfo's text can be checked. It is restored in finally so that
		// a failing run does not leave later tests writing into the buffer.
		System.setOut(new PrintStream(printed));
		try {
			// DumpInfo is in the default package and is reached by reflection.
			Class.forName("DumpInfo").getMethod("main", String[].class).invoke(null, (Object) new String[] {file.getPath()});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("process 4242: java -Xmx64m -cp app.jar Main"));
		assertTrue(printed.toString(), printed.toString().contains("Java thread worker on 0x1002"));
	}
}
