/*
 * Mutable native stack frame holding a method block value, program counter and base pointer, plus
 * a name and the address space used to build pointers. Frames are filled through the setters or
 * copied from another frame. A frame with no name prints as a pseudo frame.
 */
package com.ibm.dtfj.sov.image;

public class ImageStackFrameProxy extends StackFrame
{
    long mb;
    long pc;	 
	long bp;
	int nameLen;
	String name;
	AddressSpaceProxy context;
		
	/**
	 * The base pointer serves as the frame identity.
	 */
	public long frameid() {
        return bp;
    }

    public ImageStackFrameProxy(ImageStackFrameProxy nf) {
        this.mb = nf.mb;
        this.pc = nf.pc;
        this.bp = nf.bp;
        this.context = nf.context;
        this.frameType = nf.frameType;
        this.name = nf.name;
        // nameLen is set only here, from the copied name's length, or 0 when the name is null.
        this.nameLen = nf.getProcedureName() == null ? 0 : nf.getProcedureName().length();
    }	
	public ImageStackFrameProxy(AddressSpaceProxy context) {
		this.context = context;
	}
    public void setMb(long m) {mb = m;}
    public void setPc(long p) {pc = p;}
    public void setBp(long s) {bp = s;}
	public void setName(String n) { name = n; }
	public void setFrameType(int t) { frameType = t; }
    public long getMb() { return mb; }
    public long getPc() {return pc;}
    public ImagePointerProxy getProcedureAddress() { return new ImagePointerProxy(pc , context); }
    public ImagePointerProxy getBasePointer(){return new ImagePointerProxy(bp , context);}
    public String getProcedureName() {
		return name;
	}
    
	public String toString() {
		if (name == null) {
			return "pseudo frame";
		} else {
			// The value printed under the "sp" label is the base pointer bp.
			return name + " mb 0x" + Long.toHexString(mb) + " pc 0x" +
					Long.toHexString(pc) + " sp 0x" + Long.toHexString(bp);
		}
	}
}
