package uk.melromex.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

/**
 * Stand-in for the maker's protocol library, which looks records up over DNS. Here records are
 * files under the folder named by the system property "num.records.dir": address
 * "<domain>:<module>" is "<dir>/<domain>/<module>.json" and "<domain>:<module>/<path>" is
 * "<dir>/<domain>/<module>/<path>.json".
 */
public final class NumProtocolSupport {

	public static final String RECORDS_DIR_PROPERTY = "num.records.dir";
	private static volatile Path recordsDir;

	private NumProtocolSupport() {
	}

	/**
	 * Reads the records folder from the system property; safe to call more than once.
	 */
	public static void init() {
		recordsDir = Path.of(System.getProperty(RECORDS_DIR_PROPERTY));
	}

	/**
	 * Returns the file URL of the record at this address; a record that is not there fails only
	 * when the URL is read, with a FileNotFoundException.
	 */
	public static URL toUrl(String address) throws MalformedURLException {
		int colon = address.indexOf(':');
		String domain = address.substring(0, colon);
		String path = address.substring(colon + 1);
		return recordsDir.resolve(domain).resolve(path + ".json").toUri().toURL();
	}
}
