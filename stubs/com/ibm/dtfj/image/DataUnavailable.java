/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public class DataUnavailable extends Exception {
	public DataUnavailable(String description) {
		super(description);
	}
}
