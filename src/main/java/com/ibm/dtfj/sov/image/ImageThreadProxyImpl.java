/*
 * Reads one native thread of a dump from the fields of its record, and turns the frame and
 * register pointer lists into stack-frame and register proxies, each read at its own address. When
 * a read fails partway, whatever was read so far is kept and one CorruptDataImpl entry is appended
 * in place of the rest. The thread counts as Java only after setRuntime has given it a non-null
 * runtime. From then on, getJavaStack and getJavaFrames build a JavaThreadProxy over the ExecEnv
 * at the "ee" address and copy its frames.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.java.JavaStackProxy;
import com.ibm.dtfj.sov.java.JavaThreadProxy;
import com.ibm.dtfj.sov.java.imp.JavaRuntimeProxyImpl;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A native thread of the dump, read from its Thread structure. Once a runtime marks it, it is a
 * Java thread with the frames of the ExecEnv it runs.
 */
public class ImageThreadProxyImpl extends DataObjectProxy implements ImageThreadProxy
{
	private JavaRuntimeProxyImpl runtime = null;

	public ImageThreadProxyImpl(DataObject dobj, AddressSpaceProxy context)
	{
		super(dobj, context);
	}

	public String getID() throws CorruptDataException
	{
		// An id of 255 reads as "0xff". Long.toHexString adds no leading zeros, and a negative id
		// shows as its 16-digit two's-complement form.
		return "0x" + Long.toHexString(getLong("id"));
	}

	public Iterator getStackFrames()
	{
		NativeStackProxy stack = new NativeStackProxy();
		try {
			long[] frames = getPointers("frames", "frameCount");
			for (int i = 0; i < frames.length; i++) {
				DataObjectProxy frame = makeReader("NativeFrame", frames[i]);
				ImageStackFrameProxy proxy = new ImageStackFrameProxy(context);
				proxy.setName(frame.getString("name"));
				proxy.setPc(frame.getLong("pc"));
				proxy.setBp(frame.getLong("bp"));
				proxy.setFrameType(StackFrame.FRAME_TYPE_NATIVE);
				stack.add(proxy);
			}
		} catch (CorruptDataException e) {
			stack.add(new CorruptDataImpl(e.getMessage()));
		}
		return stack.iterator();
	}

	public Iterator getStackSections()
	{
		return makeSections("stack", "stackBase", "stackSize");
	}

	public Iterator getRegisters()
	{
		Vector registers = new Vector();
		try {
			long[] addresses = getPointers("registers", "registerCount");
			for (int i = 0; i < addresses.length; i++) {
				DataObjectProxy register = makeReader("Register", addresses[i]);
				registers.add(new ImageRegisterProxy(register.getString("name"), register.getLong("value")));
			}
		} catch (CorruptDataException e) {
			registers.add(new CorruptDataImpl(e.getMessage()));
		}
		return registers.iterator();
	}

	/**
	 * From the thread's "key=value" strings; empty when they cannot be read.
	 */
	public Properties getProperties()
	{
		try {
			return makeProperties("properties", "propertyCount");
		} catch (CorruptDataException e) {
			return new Properties();
		}
	}

	public boolean getIsJava()
	{
		return runtime != null;
	}

	public long getEEAddress()
	{
		try {
			return getLong("ee");
		} catch (CorruptDataException e) {
			// An unreadable ee field gives zero here instead of a thrown exception.
			return 0;
		}
	}

	/**
	 * The frames of the Java thread this thread runs; empty until a runtime marks it.
	 */
	public JavaStackProxy getJavaStack()
	{
		JavaStackProxy stack = new JavaStackProxy();
		// Without a runtime no ExecEnv is read, and the stack stays empty.
		if (runtime != null) {
			JavaThreadProxy thread = (JavaThreadProxy) makeProxy("JavaThreadProxy", "ExecEnv", getEEAddress());
			for (Iterator frames = thread.getStackFrames(); frames.hasNext();) {
				stack.add(frames.next());
			}
		}
		return stack;
	}

	public Iterator getJavaFrames()
	{
		return getJavaStack().iterator();
	}

	public void setRuntime(JavaRuntimeProxyImpl runtime)
	{
		this.runtime = runtime;
	}
}
