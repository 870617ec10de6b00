/*
 * Reads a process from its Process structure through the field reads of DataObjectProxy. Scalar
 * facts are read by field name, modules through readers made for Module and Section structures,
 * and threads from a pointer array. Threads and runtimes are built on first request and then
 * cached, and getLocks relies on getRuntimes to set the runtime field. Whether the process runs
 * Java is decided by the Ras's jvm field, which is read only in the Ras's own address space. The
 * list methods for threads and runtimes turn read failures into CorruptData entries rather than
 * exceptions.
 */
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
	/**
	 * Set only by getRuntimes, and kept there for getLocks.
	 */
	private JavaRuntimeProxy runtime = null;

	public ImageProcessProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	/**
	 * Turns a corrupt read into null, so the Java property getters cannot tell a failed read from
	 * a 0 pointer.
	 */
	private String javaString(String field)
	{
		try {
			return getString(field);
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
		DataObjectProxy module = makeReader("Module", address);
		Vector sections = new Vector();
		// A failed read of the pointer array or of any Section structure throws out of module, and
		// so out of getExecutable or getLibraries.
		long[] addresses = module.getPointers("sections", "sectionCount");
		for (int i = 0; i < addresses.length; i++) {
			DataObjectProxy section = makeReader("Section", addresses[i]);
			sections.add(makeSection(section.getString("name"), section.getLong("base"), section.getLong("size")));
		}
		// getbytes reads the field's whole declared count, so the string may carry the NUL and the
		// bytes after it.
		return new ImageModuleProxy(new String(module.getbytes("name"), StandardCharsets.UTF_8), sections);
	}

	public ImageModuleProxy getExecutable() throws CorruptDataException
	{
		return module(getLong("executable"));
	}

	public String getID() throws CorruptDataException
	{
		return Integer.toString(getint("pid"));
	}

	public Iterator getThreads()
	{
		if (threads == null) {
			threads = new Vector();
			try {
				// getPointers reads every address before any thread is made, so a failure leaves a
				// list holding only the CorruptData entry.
				long[] addresses = getPointers("threads", "threadCount");
				for (int i = 0; i < addresses.length; i++) {
					threads.add(new ImageThreadProxyImpl(makeDataObject("Thread", addresses[i]), context));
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
			// CorruptData entries are left out because they are not ImageThreadProxy.
			if (thread instanceof ImageThreadProxy && ((ImageThreadProxy) thread).getIsJava()) {
				result.add(thread);
			}
		}
		return result.iterator();
	}

	public JavaThreadProxy getJavaThread(Long address)
	{
		return (JavaThreadProxy) makeProxy("JavaThreadProxy", "ExecEnv", address.longValue());
	}

	/**
	 * The JavaVM the Ras names, read in the first address space: 0 for the processes of the others,
	 * where that address means nothing.
	 */
	private long jvm() throws CorruptDataException, MemoryAccessException
	{
		// The Ras context is compared by identity with this process's address space.
		return getRas().getContext() == context ? getRas().getReader().getLong("jvm") : 0;
	}

	public boolean getIsJava()
	{
		try {
			return jvm() != 0;
		} catch (CorruptDataException e) {
			return false;
		} catch (MemoryAccessException e) {
			return false;
		}
	}

	public ImageThreadProxy getCurrentThread() throws CorruptDataException
	{
		long current = getLong("currentThread");
		for (Iterator i = getThreads(); i.hasNext();) {
			Object thread = i.next();
			// Threads are matched by the address of their Thread structure; the result is null
			// when none matches, including when the list holds only CorruptData.
			if (thread instanceof ImageThreadProxyImpl && ((ImageThreadProxyImpl) thread).getAddress() == current) {
				return (ImageThreadProxy) thread;
			}
		}
		return null;
	}

	public Properties getEnvironment() throws CorruptDataException
	{
		return makeProperties("environment", "environmentCount");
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
					runtime = (JavaRuntimeProxy) makeProxy("JavaRuntimeProxy", "JavaVM", jvm);
					// Binds the runtime to this process and its JavaVM address before the effigy
					// is made; the check above keeps the address nonzero, so makeProxy gives a
					// proxy.
					runtime.setProcessAndJVM(this, jvm);
					runtimes.add(Effigy.create("JavaRuntimeEffigy", runtime, context, context.getPlatformName()));
				}
			} catch (CorruptDataException e) {
				runtimes.add(new CorruptDataImpl(e.getMessage()));
			} catch (MemoryAccessException e) {
				runtimes.add(new CorruptDataImpl(e.getMessage()));
			}
		}
		return runtimes.iterator();
	}

	public String getSignalName() throws DataUnavailable, CorruptDataException
	{
		String name = getString("signalName");
		// getString gives null for a 0 char* pointer, which is how a process that no signal
		// stopped shows here.
		if (name == null) {
			throw new DataUnavailable("The process was not stopped by a signal.");
		}
		return name;
	}

	public int getSignalNumber() throws DataUnavailable, CorruptDataException
	{
		int number = getint("signalNumber");
		// A signal number of 0 stands for no signal.
		if (number == 0) {
			throw new DataUnavailable("The process was not stopped by a signal.");
		}
		return number;
	}

	public String getCommandLine() throws CorruptDataException
	{
		return getString("commandLine");
	}

	public Iterator getLibraries() throws CorruptDataException
	{
		Vector libraries = new Vector();
		long[] addresses = getPointers("libraries", "libraryCount");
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
		// Called for its side effect of setting runtime, so the locks are found even if
		// getRuntimes was never called.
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
		// Word length in bytes times 8 gives bits: 4 gives 32 and 8 gives 64.
		return context.getWordLength().size * 8;
	}
}
