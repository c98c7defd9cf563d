/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package k;

/** Builds a connection spec (s2.q_2). */
public final class X0 {
	/** Whether the spec is for TLS. */
	public boolean a;
	/** Whether TLS extensions are supported. */
	public boolean b;
	/** The cipher suites, null for the socket's own. */
	public String[] c;
	/** The TLS versions, null for the socket's own. */
	public String[] d;

	/** Sets the cipher suites. */
	public X0 a(String[] cipherSuites) {
		c = cipherSuites.clone();
		return this;
	}

	/** Sets the TLS versions. */
	public X0 c(String[] tlsVersions) {
		d = tlsVersions.clone();
		return this;
	}
}
