/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package s2;

public final class CipherSuite {
	/** The cipher-suite name comparator. */
	public static final CipherSuiteNameComparator ORDER_BY_NAME = new CipherSuiteNameComparator();
}
