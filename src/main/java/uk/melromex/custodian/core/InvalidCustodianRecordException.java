/*
 * Raised when a custodian record cannot be written as JSON.
 */
package uk.melromex.custodian.core;

import uk.melromex.custodian.exc.CustodianServiceException;

public class InvalidCustodianRecordException extends CustodianServiceException {
	public InvalidCustodianRecordException(String message) {
		super(message);
	}
}
