package uk.melromex.custodian.exc;

/**
 * Unchecked base of the exceptions thrown when a record cannot be read or written.
 */
public class CustodianServiceException extends RuntimeException {

	public CustodianServiceException(String message) {
		super(message);
	}
}
