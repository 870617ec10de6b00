/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

import java.util.Iterator;

public interface ImageAddressSpace {
	public ImageProcess getCurrentProcess();
	public Iterator getProcesses();
	public Iterator getImageSections();
	public ImagePointer getPointer(long address);
}
