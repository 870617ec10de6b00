package com.ibm.dtfj.sov.java;

import java.util.Iterator;

/**
 * View of one heap. Iterators are raw and carry no element type, so callers cast each element.
 */
public interface JavaHeapProxy {

	public String getName();

	public long getBase();

	public long getLimit();

	/**
	 * Get the GCType field
	 * @return either {@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_GC_TYPE_DISJOINT}
	 * or {@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_GC_TYPE_COMPACTING}
	 */
	public String getGCType();
	
	//these lists don't include classes -- ClassProcessor separates these
	public Iterator getObjects();
	
	/**
	 * Locked objects are listed separately from getObjects.
	 */
	public Iterator getLockedObjects();
	
	public Iterator getSections();
	
	public int hashCode();
	public boolean equals(Object obj);
	
}
