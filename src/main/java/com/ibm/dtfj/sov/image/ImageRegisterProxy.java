/*
 * Names one register value and prints it in hex, so "eax" holding 255 gives "Register eax 0xff".
 */
package com.ibm.dtfj.sov.image;

public class ImageRegisterProxy
{
	
	private String name;
	private long   value;
	
	public ImageRegisterProxy(String name, long value) {
		this.name  = name;
		this.value = value;
	}
	
	public String toString() {
		return "Register " + name + " 0x" + Long.toHexString(value);
	}
	
	public String getName() { return name; }
	public Number getValue() { return new Long(value) ; }	
}
