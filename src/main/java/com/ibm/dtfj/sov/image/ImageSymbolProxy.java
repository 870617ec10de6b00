/*
 * Interface exposing a symbol's name and address as an ImagePointer.
 */
package com.ibm.dtfj.sov.image;

import com.ibm.dtfj.image.ImagePointer;

public interface ImageSymbolProxy {
	public ImagePointer getAddress() ;
	public String getName() ;
}
