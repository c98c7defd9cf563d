/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package s2;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

import k.ConnectionSpecBuilder;

import t2.Util;

/** A connection spec: TLS or not, its cipher suites and TLS versions, null meaning the socket's own. */
public final class ConnectionSpec {
	public final boolean tls;
	public final boolean supportsTlsExtensions;
	public final String[] cipherSuites;
	public final String[] tlsVersions;

	public ConnectionSpec(ConnectionSpecBuilder builder) {
		tls = builder.tls;
		supportsTlsExtensions = builder.supportsTlsExtensions;
		cipherSuites = builder.cipherSuites;
		tlsVersions = builder.tlsVersions;
	}

	/** Whether the socket can use this spec: a TLS spec whose lists share an entry with the socket's enabled ones. */
	public boolean isCompatible(SSLSocket socket) {
		if (!tls) {
			return false;
		}
		if (tlsVersions != null && Util.intersect(Util.NATURAL_ORDER, socket.getEnabledProtocols(), tlsVersions).length == 0) {
			return false;
		}
		return cipherSuites == null || Util.intersect(CipherSuite.ORDER_BY_NAME, socket.getEnabledCipherSuites(), cipherSuites).length > 0;
	}

	@Override
	public String toString() {
		return "ConnectionSpec(tls=" + tls + ", cipherSuites=" + Arrays.toString(cipherSuites) + ", tlsVersions=" + Arrays.toString(tlsVersions) + ")";
	}
}
