package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;
import com.ibm.dtfj.sov.java.JavaThreadProxy;
import com.ibm.dtfj.sov.java.Ras;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A process of the dump, read from its Process structure. Its threads are made once, and so is its
 * Java runtime, when the Ras names a JVM.
 */
public class ImageProcessProxyImpl extends DataObjectProxy implements ImageProcessProxy
{
	private Vector threads = null;
	private Vector runtimes = null;
	private JavaRuntimeProxy runtime = null;

	public ImageProcessProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	private String javaString(String field)
	{
		try {
			return string(field);
		} catch (CorruptDataException e) {
			return null;
		}
	}

	public String javaHomeDir()
	{
		return javaString("javaHome");
	}

	public String javaDllDir()
	{
		return javaString("javaDllDir");
	}

	public String javaVersion()
	{
		return javaString("javaVersion");
	}

	public String classPath()
	{
		return javaString("classPath");
	}

	/**
	 * The module's name is handed on with all its bytes; ImageModuleProxy cuts it at the first NUL.
	 */
	private ImageModuleProxy module(long address) throws CorruptDataException
	{
		DataObjectProxy module = at("Module", address);
		Vector sections = new Vector();
		long[] addresses = module.pointers("sections", "sectionCount");
		for (int i = 0; i < addresses.length; i++) {
			DataObjectProxy section = at("Section", addresses[i]);
			sections.add(section(section.string("name"), section.number("base"), section.number("size")));
		}
		return new ImageModuleProxy(new String(module.array("name"), StandardCharsets.UTF_8), sections);
	}

	public ImageModuleProxy getExecutable() throws CorruptDataException
	{
		return module(number("executable"));
	}

	public String getID() throws CorruptDataException
	{
		return Integer.toString(integer("pid"));
	}

	public Iterator getThreads()
	{
		if (threads == null) {
			threads = new Vector();
			try {
				long[] addresses = pointers("threads", "threadCount");
				for (int i = 0; i < addresses.length; i++) {
					threads.add(new ImageThreadProxyImpl(object("Thread", addresses[i]), context));
				}
			} catch (CorruptDataException e) {
				threads.add(new CorruptDataImpl(e.getMessage()));
			}
		}
		return threads.iterator();
	}

	public Iterator getJavaThreads()
	{
		Vector result = new Vector();
		for (Iterator i = getThreads(); i.hasNext();) {
			Object thread = i.next();
			if (thread instanceof ImageThreadProxy && ((ImageThreadProxy) thread).getIsJava()) {
				result.add(thread);
			}
		}
		return result.iterator();
	}

	public JavaThreadProxy getJavaThread(Long address)
	{
		return (JavaThreadProxy) proxy("JavaThreadProxy", "ExecEnv", address.longValue());
	}

	/**
	 * The JavaVM the Ras names, read in the first address space: 0 for the processes of the others,
	 * where that address means nothing.
	 */
	private long jvm() throws CorruptDataException, MemoryAccessException
	{
		return getRas().getContext() == context ? getRas().getReader().getLong("jvm") : 0;
	}

	public boolean getIsJava()
	{
		try {
			return jvm() != 0;
		} catch (CorruptDataException | MemoryAccessException e) {
			return false;
		}
	}

	public ImageThreadProxy getCurrentThread() throws CorruptDataException
	{
		long current = number("currentThread");
		for (Iterator i = getThreads(); i.hasNext();) {
			Object thread = i.next();
			if (thread instanceof ImageThreadProxyImpl && ((ImageThreadProxyImpl) thread).getAddress() == current) {
				return (ImageThreadProxy) thread;
			}
		}
		return null;
	}

	public Properties getEnvironment() throws CorruptDataException
	{
		return properties("environment", "environmentCount");
	}

	/**
	 * One JavaRuntimeEffigy when the Ras names a JVM for this process, made once and bound to it.
	 */
	public Iterator getRuntimes()
	{
		if (runtimes == null) {
			runtimes = new Vector();
			try {
				long jvm = jvm();
				if (jvm != 0) {
					runtime = (JavaRuntimeProxy) proxy("JavaRuntimeProxy", "JavaVM", jvm);
					runtime.setProcessAndJVM(this, jvm);
					runtimes.add(Effigy.create("JavaRuntimeEffigy", runtime, context, context.getPlatformName()));
				}
			} catch (CorruptDataException | MemoryAccessException e) {
				runtimes.add(new CorruptDataImpl(e.getMessage()));
			}
		}
		return runtimes.iterator();
	}

	public String getSignalName() throws DataUnavailable, CorruptDataException
	{
		String name = string("signalName");
		if (name == null) {
			throw new DataUnavailable("The process was not stopped by a signal.");
		}
		return name;
	}

	public int getSignalNumber() throws DataUnavailable, CorruptDataException
	{
		int number = integer("signalNumber");
		if (number == 0) {
			throw new DataUnavailable("The process was not stopped by a signal.");
		}
		return number;
	}

	public String getCommandLine() throws CorruptDataException
	{
		return string("commandLine");
	}

	public Iterator getLibraries() throws CorruptDataException
	{
		Vector libraries = new Vector();
		long[] addresses = pointers("libraries", "libraryCount");
		for (int i = 0; i < addresses.length; i++) {
			libraries.add(module(addresses[i]));
		}
		return libraries.iterator();
	}

	/**
	 * The monitors of this process's Java runtime; none without one.
	 */
	public Iterator getLocks()
	{
		getRuntimes();
		return runtime == null ? new Vector().iterator() : runtime.getMonitors();
	}

	public byte[] getMetaData()
	{
		return context.getMetaData();
	}

	public Ras getRas()
	{
		return context.getRas();
	}

	public int getPointerSize()
	{
		return context.getWordLength().size * 8;
	}
}
