/* Stand-in for the dump API (com.ibm.dtfj.image): only the members this project implements or calls. */
package com.ibm.dtfj.image;

import java.util.Iterator;
import java.util.Properties;

public interface ImageModule {
	public String getName() throws CorruptDataException;
	public Properties getProperties() throws CorruptDataException;
	public Iterator getSections();
	public Iterator getSymbols();
}
