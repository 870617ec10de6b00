/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

/**
 * Stands in an iterator for data that could not be read; toString tells why.
 */
public interface CorruptData {
	public ImagePointer getAddress();
}
