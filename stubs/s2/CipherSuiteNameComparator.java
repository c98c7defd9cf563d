/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package s2;

import java.util.Comparator;

/** Orders cipher-suite names by what follows their TLS_ or SSL_ prefix, so both spellings of a suite are equal. */
public final class CipherSuiteNameComparator implements Comparator<String> {
	@Override
	public int compare(String a, String b) {
		return strip(a).compareTo(strip(b));
	}

	static String strip(String name) {
		return name.startsWith("TLS_") || name.startsWith("SSL_") ? name.substring(4) : name;
	}
}
