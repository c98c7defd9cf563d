/*
 * Checks that ConnectionSpecSelector walks its spec list in order, takes the next spec compatible
 * with an SSLSocket, and narrows the socket's protocols and cipher suites to it. It also checks
 * that the selector reports whether a later spec could still be tried, fails once the list runs
 * out, and appends the fallback signal suite on a fallback retry.
 */
package net.ralmero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.net.UnknownServiceException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

import k.ConnectionSpecBuilder;
import s2.ConnectionSpec;

public class ConnectionSpecSelectorTest {
	/**
	 * Sets the builder's fields directly rather than through its setters, which clone their
	 * argument and so would fail on the null lists used here for the socket's own.
	 */
	static ConnectionSpec spec(String[] cipherSuites, String[] tlsVersions) {
		ConnectionSpecBuilder builder = new ConnectionSpecBuilder();
		builder.tls = true;
		builder.cipherSuites = cipherSuites;
		builder.tlsVersions = tlsVersions;
		return new ConnectionSpec(builder);
	}

	@Test
	public void eachAttemptTakesTheNextCompatibleSpecAndAppliesIt() throws Exception {
		SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
		socket.setEnabledProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
		// SSLv2 shares no protocol with the socket's TLSv1.3 and TLSv1.2, so isCompatible rejects
		// this spec and the first call skips it.
		ConnectionSpec unsupported = spec(null, new String[] {"SSLv2"});
		ConnectionSpec modern = spec(new String[] {"TLS_NO_SUCH_SUITE", "TLS_AES_128_GCM_SHA256"}, new String[] {"TLSv1.2", "TLSv1.1"});
		// Null lists make this spec match any TLS socket.
		ConnectionSpec any = spec(null, null);
		ConnectionSpecSelector selector = new ConnectionSpecSelector(Arrays.asList(unsupported, modern, any));

		assertSame(modern, selector.selectConnectionSpec(socket));
		assertTrue(selector.fallbackPossible);
		assertArrayEquals(new String[] {"TLSv1.2"}, socket.getEnabledProtocols());
		assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256"}, socket.getEnabledCipherSuites());

		assertSame("a retry moves on", any, selector.selectConnectionSpec(socket));
		// No spec follows the last one, so no further fallback is possible and the third call
		// throws.
		assertFalse(selector.fallbackPossible);
		try {
			selector.selectConnectionSpec(socket);
			fail();
		} catch (UnknownServiceException expected) {
		}
	}

	@Test
	public void aFallbackRetrySignalsItWhereTheSocketCan() throws Exception {
		// A mock lets the supported suites include the fallback signal, which is expected after
		// the enabled suites.
		SSLSocket socket = mock(SSLSocket.class);
		when(socket.getEnabledProtocols()).thenReturn(new String[] {"TLSv1.2"});
		when(socket.getEnabledCipherSuites()).thenReturn(new String[] {"TLS_A", "TLS_B"});
		when(socket.getSupportedCipherSuites()).thenReturn(new String[] {"TLS_A", "TLS_B", "TLS_FALLBACK_SCSV"});
		ConnectionSpecSelector selector = new ConnectionSpecSelector(Arrays.asList(spec(null, null)));
		selector.fallback = true;
		selector.selectConnectionSpec(socket);
		verify(socket).setEnabledCipherSuites(new String[] {"TLS_A", "TLS_B", "TLS_FALLBACK_SCSV"});
	}
}
