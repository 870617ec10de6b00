/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.ImagePointer;
import com.ibm.dtfj.image.ImageThread;

import java.util.Iterator;

public interface JavaThread {
	public ImageThread getImageThread() throws CorruptDataException;
	public ImagePointer getJNIEnv() throws CorruptDataException;
	public String getName() throws CorruptDataException;
	public JavaObject getObject() throws CorruptDataException;
	public int getPriority() throws CorruptDataException;
	public Iterator getStackFrames();
	public Iterator getStackSections();
	public int getState() throws CorruptDataException;
}
