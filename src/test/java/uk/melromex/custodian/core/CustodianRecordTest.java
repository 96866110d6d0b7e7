/*
 * Checks that CustodianRecord keeps one entry per domain/identifier pair, and that its named
 * permission checks read the flags of the entry found for a pair.
 */
package uk.melromex.custodian.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CustodianRecordTest {

	private final DomainIdentifierPair alice = new DomainIdentifierPair("example.com", "alice@example.org");
	private final DomainIdentifierPair bob = new DomainIdentifierPair("example.com", "bob@example.org");

	@Test
	void getOrAddCustodianKeepsOneEntryPerPair() {
		CustodianRecord record = new CustodianRecord();
		Custodian first = record.getOrAddCustodian(alice);
		// A second call for the same pair returns the same object instead of adding another entry,
		// which is why the size check below expects 2 and not 3.
		assertSame(first, record.getOrAddCustodian(alice));
		record.getOrAddCustodian(bob);
		assertEquals(2, record.getCustodians().size());
		assertTrue(record.findCustodian(bob).isPresent());
	}

	@Test
	void namedPermissionChecksFollowTheEntry() {
		CustodianRecord record = new CustodianRecord();
		Custodian custodian = record.getOrAddCustodian(alice);
		custodian.addAdminPermission();
		custodian.addMarketingPermission();
		custodian.addEmailPermission();
		custodian.addStoragePermission();
		custodian.addCertificatesPermission();
		record.getOrAddCustodian(bob);
		// Each named add on alice's entry sets a flag that the matching record check then reports
		// for her pair.
		assertTrue(record.hasAdminPermission(alice) && record.hasMarketingPermission(alice)
				&& record.hasEmailPermission(alice) && record.hasStoragePermission(alice)
				&& record.hasCertificatesPermission(alice));
		assertFalse(record.hasMarketingPermission(bob));
		// A pair with no entry in the record gives false rather than an error.
		assertFalse(record.hasAdminPermission(new DomainIdentifierPair("example.com", "carol@example.org")));
	}
}
