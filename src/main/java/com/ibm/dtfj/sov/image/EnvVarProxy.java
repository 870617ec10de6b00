/*
 * Holds one environment variable as a name and value pair, built from the two parts or from a
 * single "name=value" string.
 */
package com.ibm.dtfj.sov.image;

public class EnvVarProxy {

	private String name;
	private String value;
	
	public EnvVarProxy(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public EnvVarProxy(String environmentVariable) {
	// Splits at the first '=': "A=B=C" gives name "A" and value "B=C"; a string with no '=' makes
	// substring(0, -1) throw StringIndexOutOfBoundsException.
	int equalsPos = environmentVariable.indexOf('=');
	name  = environmentVariable.substring(0,equalsPos);
	value = environmentVariable.substring(equalsPos + 1);
	}
	
	public String toString() {
		return name + " = " + value;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
}
