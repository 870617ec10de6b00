/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

import java.util.Iterator;
import java.util.Properties;

public interface ImageThread {
	public String getID() throws CorruptDataException;
	public Properties getProperties();
	public Iterator getRegisters();
	public Iterator getStackFrames();
	public Iterator getStackSections();
}
