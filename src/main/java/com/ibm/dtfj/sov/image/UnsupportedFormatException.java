package com.ibm.dtfj.sov.image;

import java.io.IOException;

/**
 * Thrown for a file that is not a dump this reader can read.
 */
public class UnsupportedFormatException extends IOException
{
	public UnsupportedFormatException(String message)
	{
		super(message);
	}
}
