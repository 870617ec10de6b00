/*
 * Static helper that prints each message as one line to standard error.
 */
package com.ibm.dtfj.sov.utils;

public class ErrorLog {
    /**
     * Private constructor blocks instantiation.
     */
    private ErrorLog() {};


    public static void output(String o) {
        System.err.println(o);
    }
}
