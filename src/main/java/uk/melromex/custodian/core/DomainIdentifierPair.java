package uk.melromex.custodian.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import lombok.NonNull;
import lombok.Value;

/**
 * A source domain and an identifier (an e-mail address or a domain part), known in records by the
 * hash of both.
 */
@Value
public class DomainIdentifierPair {

	@NonNull
	String domain;
	@NonNull
	String identifier;

	/**
	 * Lower-case hex SHA-256 of "<domain>:<identifier>"; a domain holds no ':', so no two pairs
	 * share the text.
	 */
	public String getHash() {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest((domain + ":" + identifier).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(bytes);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256
			throw new IllegalStateException(e);
		}
	}
}
