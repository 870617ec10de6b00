/*
 * Describes a loaded module as a name and a collection of sections; it has no properties or
 * symbols.
 */
package com.ibm.dtfj.sov.image;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ImageModuleProxy
{
	public String moduleName;
	Collection sections;
	
	public ImageModuleProxy(String name, Collection sections)
	{//module name may have extra stuff after its first trailing zero
		// indexOf(0) looks for the NUL character, so "abc\0xyz" becomes "abc"; a NUL at position 0
		// fails the idx > 0 test and the name is kept whole.
		int idx = name.indexOf(0);
		if (idx > 0) {
			moduleName = name.substring(0, idx);
		} else {
			moduleName = name;
		}
		this.sections = sections;
	}
	
	public String getName()
	{
		return moduleName;
	}
	
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		
		Iterator iterateSec = sections.iterator();
		while ( iterateSec.hasNext()) {
			sb.append(", section: " + iterateSec.next() );
		}
        
		return sb.toString();
	}

	public Properties getProperties()
	{
		// Returns a new, empty Properties on every call.
		return new Properties();
	}

	public Iterator getSections() {
	    return sections.iterator();
	}
	
	/**
	 * @return an empty iterator; symbols are not provided
	 */
	public Iterator getSymbols() {
		return new Vector().iterator(); 
	}


}
