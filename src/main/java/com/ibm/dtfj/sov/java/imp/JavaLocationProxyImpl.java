/*
 * Holds where one Java frame stands as plain values set after construction: mb is the address of
 * the frame's Method structure, 0 for none, and pc is the address being run. The method, source
 * file, line and compilation level are each worked out on demand by reading that Method structure
 * and its class through the address space. Two locations are equal when they share mb and pc, also
 * when the other side is an effigy wrapping one.
 */
package com.ibm.dtfj.sov.java.imp;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.Effigy;
import com.ibm.dtfj.sov.data.DataObject;
import com.ibm.dtfj.sov.data.DataObjectProxy;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.java.JavaLocationProxy;
import com.ibm.dtfj.sov.java.JavaMethodProxy;
import com.ibm.dtfj.sov.java.ProxyFactory;

/**
 * Where a Java frame stands: its method and pc, filled in through the frame's setters.
 */
public class JavaLocationProxyImpl implements JavaLocationProxy
{
	private AddressSpaceProxy context;
	/**
	 * With 0 here, getMethod gives null, the file and line getters throw DataUnavailable, and the
	 * compilation level is 0.
	 */
	private long mb;
	private long pc;
	private long args;
	private long vars;
	private String name;

	public JavaLocationProxyImpl(AddressSpaceProxy context)
	{
		this.context = context;
	}

	public void setMb(long mb)
	{
		this.mb = mb;
	}

	public void setPc(long pc)
	{
		this.pc = pc;
	}

	public void setArgs(long args)
	{
		this.args = args;
	}

	public void setVars(long vars)
	{
		this.vars = vars;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ImagePointerProxy getAddress()
	{
		// The location's address is the pc itself.
		return new ImagePointerProxy(pc, context);
	}

	public JavaMethodProxy getMethod()
	{
		if (mb == 0) {
			return null;
		}
		// A fresh DataObject addressed at mb is built on each call.
		DataObject method = new DataObject(null, "Method", context);
		method.setAddress(mb);
		return (JavaMethodProxy) ProxyFactory.getProxy("JavaMethodProxy", method, context);
	}

	private DataObjectProxy method() throws DataUnavailable
	{
		if (mb == 0) {
			throw new DataUnavailable("The frame has no method.");
		}
		return (DataObjectProxy) getMethod();
	}

	/**
	 * The line of the LineNumber with the largest pc not above this pc's bytecode offset; none
	 * when the pc lies outside the bytecode.
	 */
	public int getLineNumber() throws DataUnavailable, CorruptDataException
	{
		DataObjectProxy method = method();
		// The pc becomes an offset into the bytecode: a pc of 0x2010 with bytecode at 0x2000 gives
		// 16.
		long offset = pc - method.getLong("bytecode");
		if (offset < 0 || offset >= method.getint("bytecodeLength")) {
			throw new DataUnavailable("The location is not in the method's bytecode.");
		}
		long[] lines = method.getPointers("lines", "lineCount");
		long best = -1;
		int line = 0;
		for (int i = 0; i < lines.length; i++) {
			DataObjectProxy entry = method.makeReader("LineNumber", lines[i]);
			int entryPc = entry.getint("pc");
			if (entryPc <= offset && entryPc > best) {
				best = entryPc;
				line = entry.getint("line");
			}
		}
		if (best < 0) {
			throw new DataUnavailable("The method has no line number for this location.");
		}
		return line;
	}

	public String getFilename() throws DataUnavailable, CorruptDataException
	{
		DataObjectProxy method = method();
		// The source file comes from the ClassClass that the method's clazz field points at.
		String file = method.makeReader("ClassClass", method.getLong("clazz")).getString("sourceFile");
		if (file == null) {
			throw new DataUnavailable("The class of the method has no source file.");
		}
		return file;
	}

	/**
	 * 1 when the pc lies in the method's compiled code, else 0.
	 */
	public int getCompilationLevel() throws CorruptDataException
	{
		if (mb == 0) {
			return 0;
		}
		DataObjectProxy method = (DataObjectProxy) getMethod();
		long compiled = method.getLong("compiled");
		// The compiled range is half-open, so a pc equal to compiled plus compiledLength counts as
		// not compiled. A compiled field of 0 always gives 0.
		return compiled != 0 && pc >= compiled && pc < compiled + method.getint("compiledLength") ? 1 : 0;
	}

	public String toString()
	{
		try {
			// Falls back to the bare name when the file or line cannot be found, so printing a
			// location never throws these checked exceptions.
			return name + " (" + getFilename() + ":" + getLineNumber() + ")";
		} catch (DataUnavailable e) {
			return name;
		} catch (CorruptDataException e) {
			return name;
		}
	}

	public int hashCode()
	{
		// Folds each 64-bit address to 32 bits by XOR of its halves and then combines the two. It
		// uses only mb and pc, the same values equals compares.
		return (int) (mb ^ (mb >>> 32)) ^ (int) (pc ^ (pc >>> 32));
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof Effigy) {
			// An effigy is unwrapped first, so a location compares equal to an effigy that wraps
			// an equal location.
			obj = ((Effigy) obj).getProxy();
		}
		return obj instanceof JavaLocationProxyImpl && ((JavaLocationProxyImpl) obj).mb == mb && ((JavaLocationProxyImpl) obj).pc == pc;
	}
}
