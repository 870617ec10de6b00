/*
 * Holds one Java stack frame read from the image; it is filled in through setters after
 * construction. Most setters forward their value to the JavaLocationProxyImpl made in the
 * constructor, which getLocation returns. Only mb and sp are also kept here, for isPseudo, frameid
 * and getBasePointer. Hashing and equality combine the base with that location.
 */
package com.ibm.dtfj.sov.java;

import com.ibm.dtfj.image.CorruptDataException;
import com.ibm.dtfj.sov.image.AddressSpaceProxy;
import com.ibm.dtfj.sov.image.ImagePointerProxy;
import com.ibm.dtfj.sov.image.StackFrame;
import com.ibm.dtfj.sov.imp.JavaStackFrameEffigy;
import com.ibm.dtfj.sov.java.imp.JavaLocationProxyImpl;
import com.ibm.dtfj.sov.java.imp.JavaRuntimeProxyImpl;

public class JavaStackFrameProxy extends StackFrame {
	
	private  long mb;
	private  long pc;
	private  long sp;
	private  long args;
	private  long vars;
	private  int nameLen;
	private  String name;
	private AddressSpaceProxy context;
	private JavaLocationProxyImpl location = null;
	private long base;
	private JavaRuntimeProxyImpl jvm = null;

	/**
	 * The stack pointer serves as the frame ID, so it stays 0 until setSp is called.
	 */
	public long frameid(){
		return sp;
	}
	
    public JavaStackFrameProxy(long base,AddressSpaceProxy context){
    	this.base = base;
    	this.context = context;
    	location = new JavaLocationProxyImpl(context);
    }
	
	/**
	 * A frame whose mb was never set, or was set to 0, counts as a pseudo frame.
	 */
	public boolean isPseudo(){
		if(0==mb){
			return true;
		}else{
			return false;
		}
	}
	
	public byte[] getMetadata() {
		return null;
	}
	
	public void setMb(long m){
		mb = m;
		location.setMb(m);
	}
	
	public void setPc(long p){
		pc = p;
		location.setPc(pc);
	}
	
	public void setSp(long s){
		sp = s;
	}
	
	public void setArgs(long a){
		location.setArgs(a);
	}
	
	public void setVars(long v){
		location.setVars(v);
	}
	
	public void setName(String n){
		location.setName(n);
	}
	
	public void setFrameType(int t){
		frameType = t;
	}
	
	public ImagePointerProxy getBasePointer()
	{
		return new ImagePointerProxy(sp,context);
	}
	
	public JavaLocationProxy getLocation() throws CorruptDataException {		
		return location;
	}
	
	public int hashCode(){
		return (int)base ^ location.hashCode();
	}
	
	/**
	 * Only a JavaStackFrameEffigy can match; its wrapped proxy must have an equal location and the
	 * same base.
	 */
	public boolean equals(Object obj){
		boolean isEqual = false;
		if(obj instanceof JavaStackFrameEffigy){
			JavaStackFrameEffigy local = (JavaStackFrameEffigy)obj;
			isEqual = (location.equals(local.getProxy().location))
			&& (base == local.getProxy().base);
		}
		return isEqual;
	}
	
}
