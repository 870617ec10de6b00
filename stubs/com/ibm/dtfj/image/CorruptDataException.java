/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public class CorruptDataException extends Exception {
	public CorruptDataException(CorruptData data) {
		super(data.toString());
	}
}
