/*
 * Describes one VM startup option: its option string and a pointer to its extra information.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.image.DataUnavailable;
import com.ibm.dtfj.sov.image.ImagePointerProxy;

public interface JavaVMOptionProxy {
	public String getOptionString() throws DataUnavailable, CorruptDataException;
	public ImagePointerProxy getExtraInfo() throws DataUnavailable, CorruptDataException;
}
