/*
 * Decides whether an identifier registered under a source domain may act for a target domain,
 * using custodian records fetched through a CustodianRecordRetriever. The source domain's record
 * is searched by the hash of the domain–identifier pair. If no entry matches and the record has
 * branches enabled, a separate permission record addressed by that hash is fetched. Access is
 * granted by the admin permission or by a permission matching the target domain.
 */
package uk.melromex.custodian;

import java.util.regex.Pattern;

import lombok.NonNull;

import uk.melromex.custodian.core.Custodian;
import uk.melromex.custodian.core.DomainIdentifierPair;
import uk.melromex.custodian.core.Permission;

public class CustodianModuleServices {

	/**
	 * Also used by DefaultRecordRetriever to build the address of a domain's custodian record.
	 */
	public static final String CUSTODIAN_MODULE_ID = "4";
	/**
	 * Only lower-case letters are allowed, so an identifier with capitals is handled as a
	 * non-email and gets no domain-part fallback.
	 */
	private static final Pattern EMAIL_REGEX = Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$");
	private final CustodianRecordRetriever recordRetriever;

	/**
	 * The default retriever fetches records over the network through NumProtocolSupport.
	 */
	public CustodianModuleServices() {
		this.recordRetriever = new DefaultRecordRetriever();
	}

	public String createSimpleCustodianRecordWithBranchesAsModl(@NonNull String identifier, @NonNull String sourceDomain, @NonNull String targetDomain)  {
		final String hash = new DomainIdentifierPair(sourceDomain, identifier).getHash();
		return String.format("@n=1;c[[%s;[%s]]];b=true", hash, targetDomain);
	}

	/**
	 * Three steps, in order: the identifier's own entry, then an entry for its e-mail domain part,
	 * then branch records. A missing custodian record for the source domain yields false.
	 */
	public boolean checkAccess(@NonNull String identifier, @NonNull String sourceDomain, @NonNull String targetDomain) {
		return recordRetriever
				.getCustodianRecord(sourceDomain)
				.map(record -> record.findCustodian(new DomainIdentifierPair(sourceDomain, identifier))
						.map(custodian -> hasAdminOrDomainPermission(targetDomain, custodian))
						.orElseGet(() -> {
									// An e-mail identifier falls back to a custodian entry for its domain part
									if (isEmailAddress(identifier)) {
										String domainPart = getDomainPart(identifier);
										return record.findCustodian(new DomainIdentifierPair(sourceDomain, domainPart))
												.map(custodian -> hasAdminOrDomainPermission(targetDomain, custodian))
												.orElseGet(() -> {
													// Branch records are fetched only when the record
													// has branches enabled, for the full address first
													// and then for the domain part.
													return record.hasBranches() &&
															(hasAdminOrDomainBranchPermission(sourceDomain, targetDomain, identifier) ||
																	hasAdminOrDomainBranchPermission(sourceDomain, targetDomain, domainPart));
												});
									} else {
										return record.hasBranches() ? hasAdminOrDomainBranchPermission(sourceDomain, targetDomain, identifier) : false;
									}
								}
						)
				).orElse(false);
	}

	/**
	 * The hash is used as given, so there is no e-mail domain fallback here.
	 */
	public boolean checkAccessForHash(@NonNull String hash, @NonNull String sourceDomain, @NonNull String targetDomain) {
		return recordRetriever
				.getCustodianRecord(sourceDomain)
				.map(record -> record.findByHash(hash)
						.map(custodian -> hasAdminOrDomainPermission(targetDomain, custodian))
						.orElseGet(() -> {
							return record.hasBranches() ? hasAdminOrDomainBranchPermissionFromHash(sourceDomain, targetDomain, hash) : false;
						})
				).orElse(false);
	}

	/**
	 * Returns the text after the first '@'. Input without '@' throws
	 * ArrayIndexOutOfBoundsException; checkAccess calls it only after the e-mail pattern has
	 * matched exactly one '@'.
	 */
	public String getDomainPart(@NonNull String emailAddress) {
		return emailAddress.split("@")[1];
	}

	private boolean isEmailAddress(@NonNull String identifier) {
		return EMAIL_REGEX.matcher(identifier).matches();
	}

	private boolean hasAdminOrDomainBranchPermission(String sourceDomain, String targetDomain, String identifier) {
		String hash = new DomainIdentifierPair(sourceDomain, identifier).getHash();
		return hasAdminOrDomainBranchPermissionFromHash(sourceDomain, targetDomain, hash);
	}

	/**
	 * For source "a.com" and hash "abc", the fetched address is "a.com:4/abc"; a failed fetch
	 * counts as no permission.
	 */
	private boolean hasAdminOrDomainBranchPermissionFromHash(String sourceDomain, String targetDomain, String hash) {
		// Branch records live under <domain>:<module>/<hash>
		return recordRetriever.getPermissionRecord(sourceDomain + ":" + CUSTODIAN_MODULE_ID + "/" + hash)
				.map(permission -> permission.hasPermission(Permission.PERMISSION_ADMIN) || permission.hasPermission(targetDomain))
		.orElse(false);
	}

	/**
	 * Permission.hasPermission also accepts a target that is a subdomain of a granted domain.
	 */
	private boolean hasAdminOrDomainPermission(String targetDomain, Custodian custodian) {
		return custodian.hasPermission(Permission.PERMISSION_ADMIN) || custodian.hasPermission(targetDomain);
	}

	/**
	 * Lets callers supply their own retriever instead of the network-backed default.
	 */
	public CustodianModuleServices(CustodianRecordRetriever recordRetriever) {
		this.recordRetriever = recordRetriever;
	}
}
