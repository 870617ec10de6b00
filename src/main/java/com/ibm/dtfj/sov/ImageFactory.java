/*
 * Opens an SDFF dump in three steps. It checks the four-byte magic, reads the image type and gives
 * it both to ProxyFactory and to SdffImageProxy. It then has the image proxy load its structure
 * definitions through a temporary file, and wraps the proxy in an ImageEffigy whose context is the
 * first address space.
 */
package com.ibm.dtfj.sov;

import com.ibm.dtfj.image.Image;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.SdffImageProxy;
import com.ibm.dtfj.sov.image.UnsupportedFormatException;
import com.ibm.dtfj.sov.java.ProxyFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The start: opens an SDFF dump file as an Image of the dump API.
 */
public class ImageFactory
{
	public Image getImage(File file) throws IOException
	{
		SdffImageProxy imageProxy;
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			byte[] magic = new byte[4];
			in.readFully(magic);
			if (!new String(magic, StandardCharsets.ISO_8859_1).equals("SDFF")) {
				throw new UnsupportedFormatException(file + " is not an SDFF file");
			}
			int imageType = in.readInt();
			ProxyFactory.setImageType(imageType);
			imageProxy = new SdffImageProxy(imageType, in);
		} finally {
			// The stream is closed once the proxy is built, so SdffImageProxy must take all it
			// needs from the stream in its constructor.
			in.close();
		}
		File structures = File.createTempFile("sdff", ".xml");
		try {
			imageProxy.initStructures(structures);
		} finally {
			// The temporary file is deleted whether or not initStructures succeeds; it is needed
			// only during that call.
			structures.delete();
		}
		// An image with no address space makes next() throw NoSuchElementException.
		AddressSpaceProxy firstSpace = (AddressSpaceProxy) imageProxy.getAddressSpaces().next();
		return (Image) Effigy.create("ImageEffigy", imageProxy, firstSpace, imageProxy.getSystemType().toLowerCase());
	}
}
