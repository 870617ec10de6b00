/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public class MemoryAccessException extends Exception {
	private ImagePointer pointer;

	public MemoryAccessException(ImagePointer pointer, String description) {
		super(description);
		this.pointer = pointer;
	}

	public ImagePointer getPointer() {
		return pointer;
	}
}
