/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package k;

/** Builds a connection spec (s2.ConnectionSpec). */
public final class ConnectionSpecBuilder {
	/** Whether the spec is for TLS. */
	public boolean tls;
	/** Whether TLS extensions are supported. */
	public boolean supportsTlsExtensions;
	/** The cipher suites, null for the socket's own. */
	public String[] cipherSuites;
	/** The TLS versions, null for the socket's own. */
	public String[] tlsVersions;

	/** Sets the cipher suites. */
	public ConnectionSpecBuilder cipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites.clone();
		return this;
	}

	/** Sets the TLS versions. */
	public ConnectionSpecBuilder tlsVersions(String[] tlsVersions) {
		this.tlsVersions = tlsVersions.clone();
		return this;
	}
}
