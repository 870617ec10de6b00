/*
 * A Vector whose getNumFrames returns its size widened to long.
 */
package com.ibm.dtfj.sov.java;

import java.util.Vector;

public class JavaStackProxy extends Vector {

    public JavaStackProxy() {
        super();
    }

    public JavaStackProxy(int i) {
        super(i);
    }

	public long getNumFrames() {
		return size();
	}
	
}
