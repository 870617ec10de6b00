/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.ImagePointer;

import java.util.Iterator;

/**
 * The Java runtime of a process, including its threads, heaps, loaders and monitors.
 */
public interface JavaRuntime {
	public Iterator getThreads();
	public Iterator getHeaps();
	public Iterator getJavaClassLoaders();
	public Iterator getMonitors();
	public Iterator getCompiledMethods();
	public ImagePointer getJavaVM() throws CorruptDataException;
	public JavaVMInitArgs getJavaVMInitArgs() throws DataUnavailable, CorruptDataException;
	public String getVersion() throws CorruptDataException;
	public Object getTraceBuffer(String name, boolean nameOnly) throws CorruptDataException;
}
