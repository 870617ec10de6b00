/*
 * Immutable holder for a signal's number, name and procedure string, each set once by the
 * constructor and returned unchanged by its getters.
 */
package com.ibm.dtfj.sov.image;

public class SignalProxy {

	public SignalProxy(long signalNumber, String signalName, String procedure) {
		this.signalNumber  = signalNumber;
		this.signalName  = signalName;
		this.procedure  = procedure;
	}

	public long getSignalNumber() {
		return signalNumber;
	}

	public String getSignalName() {
		return signalName;

	}
	public String getProcedure() {
		return procedure;
	}


	private long signalNumber;
	private String signalName;
	private String procedure;

}
