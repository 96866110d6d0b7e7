/*
 * Holds a domain's custodians, each found by a hash of a domain–identifier pair, plus a flag
 * saying whether branch records may be consulted. Jackson reads it through the generated getters
 * and setters and ignores unknown JSON fields. Every permission query resolves the pair to a hash,
 * finds the matching custodian, and asks that custodian, so an unknown pair always gives false.
 */
package uk.melromex.custodian.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustodianRecord {

	public CustodianRecord() {
	}

	/**
	 * Record with an empty custodian set and the branch flag set as given.
	 */
	public CustodianRecord(boolean withBranches) {
		this();
		// Jackson uses the no-argument constructor, so a record parsed from JSON takes the branch
		// flag from the data, defaulting to false.
		this.branches = withBranches;
	}

	@NonNull
	private Set<Custodian> custodians = new HashSet<>();
	private boolean branches;

	/**
	 * A custodian is added only if none has this pair's hash, so repeated calls return the same
	 * custodian object.
	 */
	public Custodian getOrAddCustodian(@NonNull DomainIdentifierPair identifier) {
		final String hash = identifier.getHash();
		Optional<Custodian> maybeExisting = findByHash(hash);

		return maybeExisting.orElseGet(() -> {
			Custodian c = new Custodian();
			c.setHash(hash);
			custodians.add(c);
			return c;
		});
	}

	public Optional<Custodian> findByHash(@NonNull String hash) {
		// A linear scan. If several custodians share a hash, any one of them may be returned, and
		// a custodian with a null hash throws NullPointerException here.
		return custodians.stream().filter(c -> c.getHash().equals(hash)).findAny();
	}

	public boolean hasAdminPermission(@NonNull DomainIdentifierPair identifier) {
		return hasPermission(identifier, Permission.PERMISSION_ADMIN);
	}

	/**
	 * False both when no custodian matches and when the matching custodian lacks the permission.
	 */
	public boolean hasPermission(@NonNull DomainIdentifierPair identifier, @NonNull String permission) {
		Optional<Custodian> maybeExisting = findCustodian(identifier);
		return maybeExisting.map(c -> c.hasPermission(permission)).orElse(false);
	}

	public boolean hasMarketingPermission(DomainIdentifierPair identifier) {
		return hasPermission(identifier, Permission.PERMISSION_MARKETING);
	}

	public boolean hasEmailPermission(DomainIdentifierPair identifier) {
		return hasPermission(identifier, Permission.PERMISSION_EMAIL);
	}

	public boolean hasStoragePermission(DomainIdentifierPair identifier) {
		return hasPermission(identifier, Permission.PERMISSION_STORAGE);
	}

	public boolean hasCertificatesPermission(DomainIdentifierPair identifier) {
		return hasPermission(identifier, Permission.PERMISSION_CERTIFICATES);
	}

	public boolean hasBranches() {
		return branches;
	}

	public Optional<Custodian> findCustodian(DomainIdentifierPair identifier) {
		return findByHash(identifier.getHash());
	}

}
