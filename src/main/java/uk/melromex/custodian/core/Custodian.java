package uk.melromex.custodian.core;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * One entry of a custodian record: the permission set granted to the domain/identifier pair with
 * this hash. Equality and hashing cover the hash as well as the permissions.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Custodian extends Permission {

	private String hash;
}
