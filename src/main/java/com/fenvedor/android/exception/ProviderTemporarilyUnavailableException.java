/*
 * Checked exception with no fields, message or extra behaviour.
 */
package com.fenvedor.android.exception;

public class ProviderTemporarilyUnavailableException extends Exception {
	
}
