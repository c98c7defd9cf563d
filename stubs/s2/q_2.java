/* Stand-in for the TLS connection-spec types of the HTTP client the app was built with (its own names, which no served library has). */
package s2;

import java.util.Arrays;

import javax.net.ssl.SSLSocket;

import k.X0;

/** A connection spec: TLS or not, its cipher suites (c) and TLS versions (d), null meaning the socket's own. */
public final class q_2 {
	public final boolean a;
	public final boolean b;
	public final String[] c;
	public final String[] d;

	public q_2(X0 builder) {
		a = builder.a;
		b = builder.b;
		c = builder.c;
		d = builder.d;
	}

	/** Whether the socket can use this spec: a TLS spec whose lists share an entry with the socket's enabled ones. */
	public boolean a(SSLSocket socket) {
		if (!a) {
			return false;
		}
		if (d != null && t2.a_2.o(t2.a_2.o, socket.getEnabledProtocols(), d).length == 0) {
			return false;
		}
		return c == null || t2.a_2.o(o_2.b, socket.getEnabledCipherSuites(), c).length > 0;
	}

	@Override
	public String toString() {
		return "ConnectionSpec(tls=" + a + ", cipherSuites=" + Arrays.toString(c) + ", tlsVersions=" + Arrays.toString(d) + ")";
	}
}
