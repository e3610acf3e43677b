/*
 * Checked exception with no fields or message of its own.
 */
package com.fenvedor.android.exception;

public class ProviderOutOfServiceException extends Exception {
	
}
