/*
 * Raised when a permission record cannot be written as JSON.
 */
package uk.melromex.custodian.core;

import uk.melromex.custodian.exc.CustodianServiceException;

public class InvalidPermissionException extends CustodianServiceException {

	public InvalidPermissionException(String message) {
		super(message);
	}
}
