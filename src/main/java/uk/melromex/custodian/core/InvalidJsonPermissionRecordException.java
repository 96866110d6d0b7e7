/*
 * Raised when JSON text cannot be parsed into a branch permission record.
 */
package uk.melromex.custodian.core;

import uk.melromex.custodian.exc.CustodianServiceException;

public class InvalidJsonPermissionRecordException extends CustodianServiceException {

	public InvalidJsonPermissionRecordException(String message) {
		super(message);
	}
}
