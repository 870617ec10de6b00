/* Stand-in for the dump API (com.ibm.dtfj.java): only the members this project implements or calls. */
package com.ibm.dtfj.java;

import java.util.Iterator;

public interface JavaHeap {
	public String getName();
	public Iterator getObjects();
	public Iterator getSections();
}
