/*
 * Checks that Permission.hasPermission matches one-character codes exactly, and matches domain
 * grants against the domain itself and its subdomains.
 */
package uk.melromex.custodian.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PermissionTest {

	@Test
	void oneCharacterCodesMatchExactly() {
		Permission permission = new Permission();
		permission.addMarketingPermission();
		assertTrue(permission.hasPermission("m"));
		assertFalse(permission.hasPermission("e"));
		// A one-character code is not treated as a domain suffix, so "m.com" does not match the
		// "m" grant.
		assertFalse(permission.hasPermission("m.com"));
	}

	@Test
	void domainEntryMatchesDomainAndSubdomainsOnly() {
		Permission permission = new Permission();
		permission.addPermission("example.com");
		assertTrue(permission.hasPermission("example.com"));
		assertTrue(permission.hasPermission(".example.com"));
		assertTrue(permission.hasPermission("api.example.com"));
		// A subdomain match needs a dot boundary: "badexample.com" ends with the granted text, but
		// not at a label start.
		assertFalse(permission.hasPermission("badexample.com"));
		assertFalse(permission.hasPermission("example.com.evil.net"));
	}

	@Test
	void emptyEntryNeverMatches() {
		Permission permission = new Permission();
		permission.addPermission("");
		// An empty grant matches nothing, not even an empty target.
		assertFalse(permission.hasPermission(""));
		assertFalse(permission.hasPermission("example.com"));
	}
}
