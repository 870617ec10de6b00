/*
 * Reads the Java runtime of one process from its JavaVM structure and leads to its threads, heaps,
 * class loaders, monitors, trace data and init args. setProcessAndJVM must run first: it points
 * the structure at the JavaVM address, binds the runtime to the process's threads, and registers
 * it with the address space, where heaps and threads look it up. getCompiledMethods walks the
 * loaders, their defined classes and those classes' methods, and the chunk tests read flag bits
 * from heap chunk headers.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.ImageProcessProxy;
import com.ibm.dtfj.sov.image.ImageThreadProxy;
import com.ibm.dtfj.sov.java.JavaClassLoaderProxy;
import com.ibm.dtfj.sov.java.JavaClassProxy;
import com.ibm.dtfj.sov.java.JavaMethodProxy;
import com.ibm.dtfj.sov.java.JavaRuntimeProxy;
import com.ibm.dtfj.sov.java.JavaVMInitArgsProxy;

import java.util.Iterator;
import java.util.Vector;

/**
 * The Java runtime of a process, read from its JavaVM structure.
 */
public class JavaRuntimeProxyImpl extends DataObjectProxy implements JavaRuntimeProxy
{
	/**
	 * This stays null until setProcessAndJVM runs; getProcess and
	 * JavaThreadProxyImpl.getImageThread depend on it.
	 */
	private ImageProcessProxy process = null;

	public JavaRuntimeProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	/**
	 * Marks the process's threads that run an ExecEnv as Java threads of this runtime, and makes
	 * this the runtime of the address space.
	 */
	public void setProcessAndJVM(ImageProcessProxy process, long jvm_addr)
	{
		this.process = process;
		// The JavaVM address is set on the DataObject behind this proxy, so every field read after
		// this uses it.
		dobj.setAddress(jvm_addr);
		for (Iterator i = process.getThreads(); i.hasNext();) {
			Object thread = i.next();
			// A thread whose EE address is 0 runs no ExecEnv and is not bound to the runtime.
			if (thread instanceof ImageThreadProxy && ((ImageThreadProxy) thread).getEEAddress() != 0) {
				((ImageThreadProxy) thread).setRuntime(this);
			}
		}
		// This registration is what lets JavaHeapProxyImpl and JavaThreadProxyImpl reach the
		// runtime through the address space.
		context.setJavaRuntimeProxy(this);
	}

	public ImageProcessProxy getProcess()
	{
		return process;
	}

	public Iterator getThreads()
	{
		return makeProxies("JavaThreadProxy", "ExecEnv", "threads", "threadCount").iterator();
	}

	public Iterator getHeaps()
	{
		return makeProxies("JavaHeapProxy", "Heap", "heaps", "heapCount").iterator();
	}

	public Iterator getJavaClassLoaders()
	{
		return makeProxies("JavaClassLoaderProxy", "ClData", "loaders", "loaderCount").iterator();
	}

	public Iterator getMonitors()
	{
		return makeProxies("JavaMonitorProxy", "Monitor", "monitors", "monitorCount").iterator();
	}

	/**
	 * Every method that a class loader defines and that has compiled code.
	 */
	public Iterator getCompiledMethods()
	{
		Vector result = new Vector();
		for (Iterator loaders = getJavaClassLoaders(); loaders.hasNext();) {
			Object loader = loaders.next();
			// Elements that are not loader, class or method proxies, such as corrupt-data markers,
			// are skipped by iterating an empty Vector in their place.
			for (Iterator classes = loader instanceof JavaClassLoaderProxy ? ((JavaClassLoaderProxy) loader).getDefinedClasses() : new Vector().iterator(); classes.hasNext();) {
				Object clazz = classes.next();
				for (Iterator methods = clazz instanceof JavaClassProxy ? ((JavaClassProxy) clazz).getDeclaredMethods() : new Vector().iterator(); methods.hasNext();) {
					Object method = methods.next();
					// A method counts as compiled when it yields at least one compiled section.
					if (method instanceof JavaMethodProxy && ((JavaMethodProxy) method).getCompiledSections().hasNext()) {
						result.add(method);
					}
				}
			}
		}
		return result.iterator();
	}

	public boolean isLiveChunk(long startAddress) throws CorruptDataException
	{
		// Bit 0 of a chunk's header word marks it live and bit 1 marks it marked: a header of 0x31
		// gives size 0x30, live and not marked.
		return (getPointerAt(startAddress) & 1) != 0;
	}

	public boolean isMarkedChunk(long startAddress) throws CorruptDataException
	{
		return (getPointerAt(startAddress) & 2) != 0;
	}

	public boolean isTraceEnabled()
	{
		try {
			// A nonzero traceHeader address means trace is on; a corrupt read counts as off.
			return getLong("traceHeader") != 0;
		} catch (CorruptDataException e) {
			return false;
		}
	}

	public byte[] getTraceHeader() throws MemoryAccessException
	{
		try {
			// Corrupt header fields give null, while a failed memory read is thrown to the caller.
			return readBytes(getLong("traceHeader"), getint("traceHeaderLength"));
		} catch (CorruptDataException e) {
			return null;
		}
	}

	/**
	 * The named trace buffer: its name when nameOnly, else its bytes; null when trace is off or no
	 * buffer has that name.
	 */
	public Object getTraceBuffer(String name, boolean nameOnly) throws CorruptDataException
	{
		if (!isTraceEnabled()) {
			return null;
		}
		// Buffers are matched by name in array order, and the first match is returned.
		long[] buffers = getPointers("traceBuffers", "traceBufferCount");
		for (int i = 0; i < buffers.length; i++) {
			DataObjectProxy buffer = makeReader("TraceBuffer", buffers[i]);
			if (name.equals(buffer.getString("name"))) {
				// With nameOnly set, the caller's own name is returned, which only confirms that
				// the buffer exists.
				return nameOnly ? (Object) name : readBytes(buffer.getLong("data"), buffer.getint("length"));
			}
		}
		return null;
	}

	public ImagePointerProxy getJavaVM()
	{
		return new ImagePointerProxy(getAddress(), context);
	}

	public String getVersion() throws CorruptDataException
	{
		return getString("version");
	}

	public DataObject getMyObject()
	{
		// Returns the DataObject behind this proxy itself, the same one setProcessAndJVM gives its
		// address.
		return dobj;
	}

	public JavaVMInitArgsProxy getJavaVMInitArgs() throws DataUnavailable, CorruptDataException
	{
		long initArgs = getLong("initArgs");
		// A 0 init-args pointer is reported as unavailable instead of giving a proxy at address 0.
		if (initArgs == 0) {
			throw new DataUnavailable("The JVM has no init args.");
		}
		return (JavaVMInitArgsProxy) makeProxy("JavaVMInitArgsProxy", "JavaVMInitArgs", initArgs);
	}
}
