package com.ibm.dtfj.sov.image;

/**
 * The size in bytes of a word, and so of a pointer, in the dumped process: 4 or 8.
 */
public class WordLength
{
	public int size;

	public WordLength(int size)
	{
		this.size = size;
	}
}
