/*
 * Supplies a domain's custodian record and the permission records for branches, each absent when
 * it cannot be obtained.
 */
package uk.melromex.custodian;

import java.util.Optional;

import lombok.NonNull;

import uk.melromex.custodian.core.CustodianRecord;
import uk.melromex.custodian.core.Permission;

public interface CustodianRecordRetriever {

	Optional<CustodianRecord> getCustodianRecord(@NonNull String baseDomain);

	Optional<Permission> getPermissionRecord(@NonNull String branch);
}
