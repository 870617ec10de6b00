/*
 * Records a frame's kind as an int code and answers kind tests and a readable label from it;
 * getMetadata always returns null.
 */
package com.ibm.dtfj.sov.image;

public class StackFrame {

	
	public boolean isJit()  {return frameType == FRAME_TYPE_JIT;}
	public boolean isNative() {return frameType == FRAME_TYPE_NATIVE;}
	public boolean isMmi() {return frameType == FRAME_TYPE_MMI;}
	public boolean isJava()  {return frameType == FRAME_TYPE_JAVA;}
	
	public byte[] getMetadata() {
		return null;
	}
	
	public void setFrameType(int t) {
		frameType = t;
	}
	
	/**
	 * Codes 0 to 3 index FRAME_TYPE_DESCRIPTION, so 2 gives "JIT"; any other value, such as 7,
	 * gives "Unknown frame type 7".
	 */
	public String getFrameType() {
		if (frameType >= 0 && frameType < FRAME_TYPE_DESCRIPTION.length) {
			return FRAME_TYPE_DESCRIPTION[frameType];
		} 
		return "Unknown frame type " + frameType; 
	}
	
	public static final int FRAME_TYPE_MMI = 0;
	public static final int FRAME_TYPE_JAVA = 1;
	public static final int FRAME_TYPE_JIT = 2;
	public static final int FRAME_TYPE_NATIVE = 3;
	
	static final String[] FRAME_TYPE_DESCRIPTION = {"MMI","JAVA","JIT","NATIVE"};
	
	
	/**
	 * Defaults to 0, which is FRAME_TYPE_MMI, until setFrameType is called.
	 */
	protected  int frameType;

}
