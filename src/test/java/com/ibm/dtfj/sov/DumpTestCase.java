/*
 * Base class for the dump tests; JUnit runs every test once per layout row, injecting word and
 * bigEndian before the test body runs. A test builds a sample dump writer and may change it. open
 * then writes the writer to a fresh temporary file and reads it back through ImageFactory. The
 * static helpers walk to the first address space, its current process and its first runtime, and
 * turn iterators into lists or name lookups.
 */
package com.ibm.dtfj.sov;

import static org.junit.Assert.fail;

import com.ibm.dtfj.image.Image;
import com.ibm.dtfj.image.ImageAddressSpace;
import com.ibm.dtfj.image.ImageProcess;
import com.ibm.dtfj.java.JavaRuntime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import sdff.SampleDump;
import sdff.SdffWriter;

/**
 * Runs each test on a 32-bit little-endian and a 64-bit big-endian sample dump.
 */
@RunWith(Parameterized.class)
public abstract class DumpTestCase
{
	@Parameters(name = "word {0}, big endian {1}")
	public static Object[][] layouts()
	{
		// Rows are {word size in bytes, big endian}. The two rows differ in both values, so every
		// test covers each word size and each byte order once.
		return new Object[][] {{4, false}, {8, true}};
	}

	@Parameter(0)
	public int word;

	@Parameter(1)
	public boolean bigEndian;

	protected SdffWriter sample()
	{
		return SampleDump.build(word, bigEndian);
	}

	protected static Image open(SdffWriter writer) throws IOException
	{
		File file = File.createTempFile("sample", ".sdff");
		file.deleteOnExit();
		writer.write(file);
		// Each call writes a new file, so a test can change a writer after opening it and open it
		// again.
		return new ImageFactory().getImage(file);
	}

	protected static ImageAddressSpace space(Image image)
	{
		return (ImageAddressSpace) image.getAddressSpaces().next();
	}

	protected static ImageProcess process(Image image)
	{
		return space(image).getCurrentProcess();
	}

	protected static JavaRuntime runtime(Image image)
	{
		return (JavaRuntime) process(image).getRuntimes().next();
	}

	protected static long at(SdffWriter writer, String key)
	{
		// Long.decode accepts the 0x hex form. Only the "ras" key is read from the image-level
		// properties; every other key comes from the address-space properties.
		return Long.decode(key.equals("ras") ? writer.meta.getProperty(key) : writer.spaceMeta.getProperty(key));
	}

	protected static List list(Iterator items)
	{
		// Drains the iterator, so the iterator cannot be walked again afterwards.
		List result = new ArrayList();
		while (items.hasNext()) {
			result.add(items.next());
		}
		return result;
	}

	/**
	 * The names the items give, in order.
	 */
	protected static List names(Iterator items) throws Exception
	{
		List result = new ArrayList();
		for (Object item : list(items)) {
			// getName is looked up by reflection on each item's runtime class, so any item type
			// with a public no-argument getName works.
			result.add(item.getClass().getMethod("getName").invoke(item));
		}
		return result;
	}

	protected static Object named(Iterator items, String name) throws Exception
	{
		for (Object item : list(items)) {
			if (name.equals(item.getClass().getMethod("getName").invoke(item))) {
				return item;
			}
		}
		// fail throws, so the null return is never reached.
		fail("nothing named " + name);
		return null;
	}
}
