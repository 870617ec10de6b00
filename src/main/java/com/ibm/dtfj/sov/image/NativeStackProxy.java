package com.ibm.dtfj.sov.image;

import java.util.Vector;

/**
 * A complete stack is made of a vector of ImageStackFrameProxies.
 */

public class NativeStackProxy extends Vector
{
	public NativeStackProxy()
	{
	}

	public NativeStackProxy(int size)
	{
		super(size);
	}

	public long getNumFrames()
	{
		return size();
	}

	/**
	 * Returns null for an index at or past the end. A negative index throws from elementAt.
	 */
	public ImageStackFrameProxy getFrame(int index)
	{
		if (index < size())
		{
			return (ImageStackFrameProxy)elementAt(index);
		}
		return null;
	}
}
