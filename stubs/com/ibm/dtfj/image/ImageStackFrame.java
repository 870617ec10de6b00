/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

public interface ImageStackFrame {
	public ImagePointer getBasePointer();
	public ImagePointer getProcedureAddress();
	public String getProcedureName();
}
