/*
 * Interface for one native thread of a process, which exposes its ID, native stack frames and
 * sections, registers, properties and, for Java threads, the Java stack and frames. Equality and
 * hashing are declared so threads can be matched across lookups.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.java.JavaStackProxy;
import com.ibm.dtfj.sov.java.imp.JavaRuntimeProxyImpl;

import java.util.Iterator;
import java.util.Properties;

public interface ImageThreadProxy
{
    /**
     * @return The ImageThreads ID, represented as a String. 
     */
    public String getID() throws CorruptDataException;
    
    public Iterator getStackFrames();
    public Iterator getStackSections();
    public Iterator getRegisters();
    public Properties getProperties(); 
	public boolean getIsJava();

    public long getEEAddress();
		
	public JavaStackProxy getJavaStack();
	public Iterator getJavaFrames();
    public boolean equals(Object obj);
    public int hashCode();
	/**
	 * Links the thread to the runtime implementation it belongs to.
	 */
	public void setRuntime(JavaRuntimeProxyImpl runtime);
}
