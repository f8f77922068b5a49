/*
 * Checked exception, created either with no detail or with a message passed up to Exception.
 */
package com.garreno.JCommJavaxComm;

public class UnsupportedCommOperationException extends Exception{
    public UnsupportedCommOperationException(){ }
    public UnsupportedCommOperationException(String message){ super(message); }
}
