package net.ralmero;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import k.X0;

import s2.n_2;
import s2.o_2;
import s2.q_2;

/**
 * Gives each connection attempt the next spec in list order that the socket accepts, and applies
 * that spec's protocols and cipher suites to the socket.
 */
public final class ConnectionSpecSelector {
	public final List<q_2> connectionSpecs;
	public int nextModeIndex;
	public boolean fallbackPossible;
	public boolean fallback;

	public ConnectionSpecSelector(List<q_2> connectionSpecs) {
		nextModeIndex = 0;
		this.connectionSpecs = connectionSpecs;
	}

	public final q_2 selectConnectionSpec(SSLSocket socket) throws UnknownServiceException {
		q_2 connectionSpec = null;
		// Scanning resumes past the last chosen spec, so each retry moves down the list. Choosing
		// index 1 sets nextModeIndex to 2.
		int i = nextModeIndex;
		for (int i2 = connectionSpecs.size(); i < i2; ++i) {
			q_2 q2 = connectionSpecs.get(i);
			if (q2.a(socket)) {
				connectionSpec = q2;
				nextModeIndex = i + 1;
				break;
			}
		}
		// Also thrown when every remaining spec was used by earlier attempts.
		if (connectionSpec == null) {
			throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + fallback + ", modes=" + connectionSpecs + ", supported protocols=" + Arrays.toString(socket.getEnabledProtocols()));
		}
		// True only if a later spec would still match, meaning another retry has something left to
		// try.
		fallbackPossible = false;
		i = nextModeIndex;
		for (int i2 = connectionSpecs.size(); i < i2; ++i) {
			if (connectionSpecs.get(i).a(socket)) {
				fallbackPossible = true;
				break;
			}
		}
		String[] specCipherSuites = connectionSpec.c;
		// A null spec list keeps whatever the socket already enables.
		String[] cipherSuites = specCipherSuites != null
				? t2.a_2.o(o_2.b, socket.getEnabledCipherSuites(), specCipherSuites)
				: socket.getEnabledCipherSuites();
		String[] specTlsVersions = connectionSpec.d;
		String[] tlsVersions = specTlsVersions != null
				? t2.a_2.o(t2.a_2.o, socket.getEnabledProtocols(), specTlsVersions)
				: socket.getEnabledProtocols();
		String[] supportedCipherSuites = socket.getSupportedCipherSuites();
		n_2 comparator = o_2.b;
		int fallbackIndex = -1;
		for (int k = 0; k < supportedCipherSuites.length; ++k) {
			if (comparator.compare(supportedCipherSuites[k], "TLS_FALLBACK_SCSV") == 0) {
				fallbackIndex = k;
				break;
			}
		}
		// Signal a fallback retry to the server when the socket supports it
		if (fallback && fallbackIndex != -1) {
			String fallbackSuite = supportedCipherSuites[fallbackIndex];
			String[] extended = new String[cipherSuites.length + 1];
			System.arraycopy(cipherSuites, 0, extended, 0, cipherSuites.length);
			extended[cipherSuites.length] = fallbackSuite;
			cipherSuites = extended;
		}
		X0 builder = new X0();
		builder.a = connectionSpec.a;
		builder.c = specCipherSuites;
		builder.d = specTlsVersions;
		builder.b = connectionSpec.b;
		builder.a(cipherSuites);
		builder.c(tlsVersions);
		q_2 specToApply = new q_2(builder);
		if (specToApply.d != null) {
			socket.setEnabledProtocols(specToApply.d);
		}
		if (specToApply.c != null) {
			socket.setEnabledCipherSuites(specToApply.c);
		}
		// Returns the matched spec, not the intersected copy applied to the socket.
		return connectionSpec;
	}
}
