/*
 * A set of permission strings: single-character codes, where "*" means admin, and longer entries
 * that name domains. A domain entry grants both that domain and its subdomains.
 */
package uk.melromex.custodian.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.NonNull;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Permission {

	public static final String PERMISSION_ADMIN = "*";
	public static final String PERMISSION_MARKETING = "m";
	public static final String PERMISSION_EMAIL = "e";
	public static final String PERMISSION_STORAGE = "s";
	public static final String PERMISSION_CERTIFICATES = "c";
	@NonNull
	private Set<String> permissions = new HashSet<>();

	public void addPermission(@NonNull String p) {
		permissions.add(p);
	}

	/**
	 * A domain entry "example.com" matches "example.com" and "mail.example.com" but not
	 * "badexample.com", because the test requires a leading dot before the entry. A
	 * single-character entry must equal the argument exactly.
	 */
	public boolean hasPermission(@NonNull String p) {
		String dotP = p.startsWith(".") ? p : "." + p;
		for( String permission : permissions) {
			// Longer entries are domains and also grant access to their subdomains
			if (permission.length() > 1) {
				String dotPerm = permission.startsWith(".") ? permission : "." + permission;
				if (dotP.equals(dotPerm) || p.endsWith(dotPerm)) {
					return true;
				}
			} else if(permission.length() == 1 && permission.equals(p))  {
				return true;
			}
		}
		return false;
	}

	public void addAdminPermission() {
		permissions.add(PERMISSION_ADMIN);
	}

	public void addMarketingPermission() {
		permissions.add(PERMISSION_MARKETING);
	}

	public void addEmailPermission() {
		permissions.add(PERMISSION_EMAIL);
	}

	public void addStoragePermission() {
		permissions.add(PERMISSION_STORAGE);
	}

	public void addCertificatesPermission() {
		permissions.add(PERMISSION_CERTIFICATES);
	}
}
