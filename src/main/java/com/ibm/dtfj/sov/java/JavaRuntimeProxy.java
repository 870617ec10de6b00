package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.image.MemoryAccessException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.ImageProcessProxy;

import java.util.Iterator;

/**
 * View of one JVM runtime in the image. Iterators are raw, so callers cast each element.
 * getJavaVMInitArgs may report DataUnavailable as well as corrupt data.
 */
public interface JavaRuntimeProxy {

	public Iterator getHeaps();
	
	public Iterator getCompiledMethods();
	
	/**
	 * check the chunk is live
	 * @param startAddress -- the base chunk address
	 */
	public boolean isLiveChunk(long startAddress) throws CorruptDataException;
	
    /**
     * check the chunk is marked
     * @param startAddress -- the base chunk address
     * @return true if this chunk is marked
     */
    public boolean isMarkedChunk(long startAddress) throws CorruptDataException;

	public boolean isTraceEnabled();
	public byte[] getTraceHeader()  throws MemoryAccessException;
	
	/**
	 * @param name the trace buffer name
	 * @param nameOnly does not create the buffer array
	 */
	public Object getTraceBuffer(String name, boolean nameOnly)  throws CorruptDataException;
	
	public Iterator getMonitors();
	
	public Iterator getThreads();
	
	public ImagePointerProxy getJavaVM() throws CorruptDataException;
	
	public String getVersion() throws CorruptDataException;

	/**
	 * Binds the runtime to a process and to jvm_addr. jvm_addr is a plain long, so the process
	 * supplies its address space.
	 */
	public void setProcessAndJVM(ImageProcessProxy process, long jvm_addr);

	/**
	 * Declared as a pair, so equal runtimes must hash alike.
	 */
	public int hashCode();
	public boolean equals(Object obj);

	public DataObject getMyObject();
	public Iterator getJavaClassLoaders();

	public JavaVMInitArgsProxy getJavaVMInitArgs() throws DataUnavailable, CorruptDataException;
	
}
