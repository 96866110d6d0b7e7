/*
 * Checks that CustodianJsonService turns a record and a branch permission set into JSON and back
 * without loss. It also checks that malformed JSON raises the record or permission exception,
 * carrying the input as its message.
 */
package uk.melromex.custodian.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class CustodianJsonServiceTest {

	private final CustodianJsonService service = new CustodianJsonService();

	@Test
	void recordRoundTrips() {
		CustodianRecord record = new CustodianRecord(true);
		DomainIdentifierPair alice = new DomainIdentifierPair("example.com", "alice@example.org");
		record.getOrAddCustodian(alice).addPermission("partner.net");
		record.getOrAddCustodian(new DomainIdentifierPair("example.com", "example.net")).addAdminPermission();

		CustodianRecord read = service.fromJson(service.toJson(record));
		// Entries change after getOrAddCustodian adds them, so the written set is rehashed
		assertEquals(new HashSet<>(record.getCustodians()), read.getCustodians());
		assertTrue(read.hasBranches());
		// The read record still matches "api.partner.net" against the "partner.net" grant, so the
		// entry's domain permission survives the round trip along with the branches flag.
		assertTrue(read.hasPermission(alice, "api.partner.net"));
	}

	@Test
	void branchRoundTrips() {
		Permission branch = new Permission();
		branch.addEmailPermission();
		branch.addPermission("partner.net");
		assertEquals(branch, service.fromBranchJson(service.toBranchJson(branch)));
	}

	@Test
	void malformedJsonThrowsWithTheJsonAsMessage() {
		String json = "{\"custodians\": [";
		// Both readers fail on the same truncated array, and each exception's message is exactly
		// the JSON text that was passed in.
		assertEquals(json, assertThrows(InvalidJsonCustodianRecordException.class, () -> service.fromJson(json)).getMessage());
		assertEquals(json, assertThrows(InvalidJsonPermissionRecordException.class, () -> service.fromBranchJson(json)).getMessage());
	}
}
