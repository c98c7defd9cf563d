/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package s2;

public final class o_2 {
	/** The cipher-suite name comparator. */
	public static final n_2 b = new n_2();
}
