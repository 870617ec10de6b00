/*
 * Reads one Java thread from its ExecEnv structure: plain fields such as name, priority, state and
 * JNIEnv, its Java object, its stack range, and its frames. Each frame becomes a
 * JavaStackFrameProxy filled from a Frame structure. getImageThread finds the native thread by
 * comparing EE addresses across the process held by the runtime that the address space has
 * registered.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.CorruptDataImpl;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.ImageThreadProxy;
import com.ibm.dtfj.sov.java.JavaObjectProxy;
import com.ibm.dtfj.sov.java.JavaStackFrameProxy;
import com.ibm.dtfj.sov.java.JavaThreadProxy;

import java.util.Iterator;
import java.util.Vector;

/**
 * A Java thread, read from its ExecEnv structure.
 */
public class JavaThreadProxyImpl extends DataObjectProxy implements JavaThreadProxy
{
	public JavaThreadProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public ImagePointerProxy getJNIEnv() throws CorruptDataException
	{
		return getPointer("jniEnv");
	}

	public int getPriority() throws CorruptDataException
	{
		return getint("priority");
	}

	public JavaObjectProxy getObject() throws CorruptDataException
	{
		return (JavaObjectProxy) makeProxy("JavaObjectProxy", "Object", "thread");
	}

	public int getState() throws CorruptDataException
	{
		return getint("state");
	}

	/**
	 * The thread of the runtime's process whose ee is this ExecEnv.
	 */
	public ImageThreadProxy getImageThread()
	{
		// Relies on JavaRuntimeProxyImpl.setProcessAndJVM having registered the runtime and set
		// its process.
		JavaRuntimeProxyImpl runtime = (JavaRuntimeProxyImpl) context.getJavaRuntimeProxy();
		for (Iterator i = runtime.getProcess().getThreads(); i.hasNext();) {
			Object thread = i.next();
			// Matches on the ExecEnv address, the same EE address that setProcessAndJVM uses to
			// bind threads; null when no thread has it.
			if (thread instanceof ImageThreadProxy && ((ImageThreadProxy) thread).getEEAddress() == getAddress()) {
				return (ImageThreadProxy) thread;
			}
		}
		return null;
	}

	public Iterator getStackSections()
	{
		// Gives one section named Java stack, stackSize bytes from the address held in stackBase.
		return makeSections("Java stack", "stackBase", "stackSize");
	}

	/**
	 * A JavaStackFrameProxy for each Frame, based on this ExecEnv.
	 */
	public Iterator getStackFrames()
	{
		Vector frames = new Vector();
		try {
			long[] addresses = getPointers("frames", "frameCount");
			for (int i = 0; i < addresses.length; i++) {
				DataObjectProxy frame = makeReader("Frame", addresses[i]);
				// Each frame proxy is built on this ExecEnv's address, not the Frame's; the Frame
				// structure only supplies the values set below.
				JavaStackFrameProxy proxy = new JavaStackFrameProxy(getAddress(), context);
				proxy.setMb(frame.getLong("method"));
				proxy.setPc(frame.getLong("pc"));
				proxy.setSp(frame.getLong("sp"));
				proxy.setArgs(frame.getLong("args"));
				proxy.setVars(frame.getLong("vars"));
				proxy.setName(frame.getString("name"));
				proxy.setFrameType(frame.getint("type"));
				frames.add(proxy);
			}
		} catch (CorruptDataException e) {
			// A corrupt frame ends the walk: the frames read before it are kept, followed by one
			// corrupt-data marker.
			frames.add(new CorruptDataImpl(e.getMessage()));
		}
		return frames.iterator();
	}

	public String getName() throws CorruptDataException
	{
		return getString("name");
	}
}
