package com.ibm.dtfj.sov.image;

import java.nio.ByteOrder;

/**
 * The byte order of words in the dumped memory.
 */
public class WordType
{
	public static final WordType BIG_ENDIAN = new WordType(ByteOrder.BIG_ENDIAN);
	public static final WordType LITTLE_ENDIAN = new WordType(ByteOrder.LITTLE_ENDIAN);

	public ByteOrder order;

	private WordType(ByteOrder order)
	{
		this.order = order;
	}
}
