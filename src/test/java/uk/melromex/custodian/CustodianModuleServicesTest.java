/*
 * Points the record lookup at a temporary folder through the "num.records.dir" system property,
 * writes a custodian record and branch files there before each test, then checks the access
 * answers of CustodianModuleServices. Records are written as "<domain>/4.json" and branches as
 * "<domain>/4/<hash>.json", where the hash comes from the domain and identifier pair. The fixtures
 * cover an exact entry, a domain-part entry, an entry without the wanted permission, branches, a
 * record with branches turned off, a missing domain and malformed JSON.
 */
package uk.melromex.custodian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.melromex.custodian.core.CustodianJsonService;
import uk.melromex.custodian.core.CustodianRecord;
import uk.melromex.custodian.core.DomainIdentifierPair;
import uk.melromex.custodian.core.Permission;

/**
 * Runs the default retriever over records written to a temporary folder.
 */
class CustodianModuleServicesTest {

	private static final String SOURCE = "example.com";
	private static final String TARGET = "partner.net";
	private final CustodianJsonService json = new CustodianJsonService();
	@TempDir
	Path dir;
	private CustodianModuleServices services;

	@BeforeEach
	void writeRecords() throws IOException {
		// The property must name this test's fresh folder before the services object is built at
		// the end of this method, so that no record is read from an earlier test's folder.
		System.setProperty("num.records.dir", dir.toString());
		CustodianRecord record = new CustodianRecord(true);
		record.getOrAddCustodian(pair("alice@example.org")).addPermission(TARGET);
		// This entry is keyed by a bare domain. emailFallsBackToItsDomainPartEntry expects an
		// address at example.net to reach it, and expects its admin permission to allow an
		// unrelated target.
		record.getOrAddCustodian(pair("example.net")).addAdminPermission();
		// Bob's entry holds only marketing. He also gets a branch below, but the tests expect this
		// entry to decide and deny.
		record.getOrAddCustodian(pair("bob@example.org")).addMarketingPermission();
		writeRecord(SOURCE, record);
		for (String identifier : new String[] { "bob@example.org", "carol@example.org", "example.biz", "shop" }) {
			writeBranch(SOURCE, identifier);
		}
		// Branches are turned off for this domain, so the carol branch written next must be
		// ignored.
		writeRecord("nobranches.com", new CustodianRecord(false));
		writeBranch("nobranches.com", "carol@example.org");
		Files.writeString(Files.createDirectories(dir.resolve("broken.com")).resolve("4.json"), "not json");
		// This is a malformed branch for dan, and the test expects a denial rather than an
		// exception.
		Files.writeString(dir.resolve(SOURCE).resolve("4").resolve(pair("dan@example.org").getHash() + ".json"), "{");
		services = new CustodianModuleServices();
	}

	@Test
	void exactEntryAllowsItsDomainAndSubdomains() {
		assertTrue(services.checkAccess("alice@example.org", SOURCE, TARGET));
		assertTrue(services.checkAccess("alice@example.org", SOURCE, "api." + TARGET));
		assertFalse(services.checkAccess("alice@example.org", SOURCE, "other.net"));
	}

	@Test
	void emailFallsBackToItsDomainPartEntry() {
		assertTrue(services.checkAccess("dave@example.net", SOURCE, "any.org"));
		// The same address with a capital letter is expected to be denied.
		assertFalse(services.checkAccess("Dave@example.net", SOURCE, "any.org"));
	}

	@Test
	void entryWithoutPermissionDeniesBeforeBranches() {
		assertFalse(services.checkAccess("bob@example.org", SOURCE, TARGET));
	}

	@Test
	void branchRecordsAreReadOnlyWhenTheRecordHasBranches() {
		assertTrue(services.checkAccess("carol@example.org", SOURCE, TARGET));
		assertTrue(services.checkAccess("erin@example.biz", SOURCE, TARGET));
		assertTrue(services.checkAccess("shop", SOURCE, TARGET));
		assertFalse(services.checkAccess("zed@example.org", SOURCE, TARGET));
		assertFalse(services.checkAccess("carol@example.org", "nobranches.com", TARGET));
	}

	@Test
	void domainWithoutRecordDenies() {
		assertFalse(services.checkAccess("alice@example.org", "nosuch.com", TARGET));
	}

	@Test
	void malformedRecordsDeny() {
		assertFalse(services.checkAccess("alice@example.org", "broken.com", TARGET));
		assertFalse(services.checkAccess("dan@example.org", SOURCE, TARGET));
	}

	@Test
	void checkAccessForHashUsesEntryThenBranch() {
		assertTrue(services.checkAccessForHash(pair("alice@example.org").getHash(), SOURCE, TARGET));
		assertTrue(services.checkAccessForHash(pair("carol@example.org").getHash(), SOURCE, TARGET));
		assertFalse(services.checkAccessForHash(pair("bob@example.org").getHash(), SOURCE, TARGET));
		assertFalse(services.checkAccessForHash(pair("zed@example.org").getHash(), SOURCE, TARGET));
	}

	@Test
	void modlTextAndDomainPart() {
		String hash = pair("alice@example.org").getHash();
		// The expected text has the shape "@n=1;c[[<hash>;[<target>]]];b=true": one entry holding
		// the target, with branches on.
		assertEquals("@n=1;c[[" + hash + ";[" + TARGET + "]]];b=true",
				services.createSimpleCustodianRecordWithBranchesAsModl("alice@example.org", SOURCE, TARGET));
		assertEquals("example.org", services.getDomainPart("alice@example.org"));
	}

	private static DomainIdentifierPair pair(String identifier) {
		return new DomainIdentifierPair(SOURCE, identifier);
	}

	private void writeRecord(String domain, CustodianRecord record) throws IOException {
		// writeBranch writes into "<domain>/4" without creating that folder, so it relies on this
		// call having made a folder named "4".
		Files.createDirectories(dir.resolve(domain).resolve(CustodianModuleServices.CUSTODIAN_MODULE_ID));
		Files.writeString(dir.resolve(domain).resolve("4.json"), json.toJson(record));
	}

	private void writeBranch(String domain, String identifier) throws IOException {
		Permission branch = new Permission();
		branch.addPermission(TARGET);
		// The hash uses the record's own domain, so carol's branch under nobranches.com gets a
		// different file name from one under example.com.
		String hash = new DomainIdentifierPair(domain, identifier).getHash();
		Files.writeString(dir.resolve(domain).resolve("4").resolve(hash + ".json"), json.toBranchJson(branch));
	}
}
