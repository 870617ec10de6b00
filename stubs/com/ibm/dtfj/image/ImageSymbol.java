/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public interface ImageSymbol {
	public ImagePointer getAddress();
	public String getName();
}
