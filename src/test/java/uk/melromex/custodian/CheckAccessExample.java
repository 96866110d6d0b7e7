package uk.melromex.custodian;

/**
 * Prints whether a target domain may act for an identifier under a source domain. Arguments:
 * identifier, source domain, target domain.
 */
public class CheckAccessExample {

	public static void main(String[] args) {
		boolean allowed = new CustodianModuleServices().checkAccess(args[0], args[1], args[2]);
		System.out.printf("%s may act for %s under %s: %s%n", args[2], args[0], args[1], allowed);
	}
}
