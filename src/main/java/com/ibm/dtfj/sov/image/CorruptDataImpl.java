package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.CorruptData;
import com.ibm.dtfj.image.ImagePointer;

/**
 * Data that could not be read, with the reason and, where known, the address that failed.
 */
public class CorruptDataImpl implements CorruptData
{
	private ImagePointer address;
	private String message;

	public CorruptDataImpl(String message)
	{
		this(null, message);
	}

	public CorruptDataImpl(ImagePointer address, String message)
	{
		this.address = address;
		this.message = message;
	}

	public ImagePointer getAddress()
	{
		return address;
	}

	public String toString()
	{
		return message;
	}
}
