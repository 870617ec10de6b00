package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

/**
 * Position in code for a frame. Line number and file name signal absence with DataUnavailable
 * rather than a sentinel value.
 */
public interface JavaLocationProxy {
	
	public ImagePointerProxy getAddress() throws CorruptDataException;
	
	public int getLineNumber() throws DataUnavailable, CorruptDataException;

	public String getFilename() throws DataUnavailable, CorruptDataException;

	/**
	 * @return either: 
	 * <UL>
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_INTERPRETER}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_JITCOLD}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_JITWARM}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_JITHOT}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_JITVERYHOT}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_JITSCORCHING}
	 * <LI>{@link com.ibm.dtfj.image.j9.constants.ITERATOR_META_DATA_COMPILATION_LEVEL_UNKNOWN}
	 * </UL>
	 * @throws CorruptDataException 
	 */
	public int getCompilationLevel() throws CorruptDataException;
	
	/**
	 * @return the containing method, or null if not known
	 */
	public JavaMethodProxy getMethod() throws CorruptDataException;
	/**
	 * Declared as a pair. JavaStackFrameProxy combines this hash with its base and compares
	 * locations with equals, so equal locations must hash alike.
	 */
	public int hashCode();
	public boolean equals(Object obj);

}
