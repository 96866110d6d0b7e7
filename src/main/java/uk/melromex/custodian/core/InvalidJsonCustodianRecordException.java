/*
 * Raised when JSON text cannot be parsed into a custodian record.
 */
package uk.melromex.custodian.core;

import uk.melromex.custodian.exc.CustodianServiceException;

public class InvalidJsonCustodianRecordException extends CustodianServiceException {

	public InvalidJsonCustodianRecordException(String message) {
		super(message);
	}
}
