/*
 * Picks, for each connection attempt on an SSL socket, the next compatible connection spec from an
 * ordered list and sets the socket's enabled protocols and cipher suites to match it.
 * nextModeIndex carries over between calls, so a retry resumes after the last spec used, and
 * fallbackPossible tells the caller whether a later spec could still be tried.
 */
package net.ralmero;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import k.ConnectionSpecBuilder;

import s2.CipherSuite;
import s2.CipherSuiteNameComparator;
import s2.ConnectionSpec;

import t2.Util;

public final class ConnectionSpecSelector {
	public final List<ConnectionSpec> connectionSpecs;
	public int nextModeIndex;
	public boolean fallbackPossible;
	public boolean fallback;

	public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
		nextModeIndex = 0;
		this.connectionSpecs = connectionSpecs;
	}

	public final ConnectionSpec selectConnectionSpec(SSLSocket socket) throws UnknownServiceException {
		ConnectionSpec connectionSpec = null;
		int i = nextModeIndex;
		for (int size = connectionSpecs.size(); i < size; ++i) {
			ConnectionSpec candidate = connectionSpecs.get(i);
			if (candidate.isCompatible(socket)) {
				connectionSpec = candidate;
				// With specs [A, B, C] where only B and C are compatible, this call returns B,
				// sets the index to 2 and makes fallbackPossible true.
				nextModeIndex = i + 1;
				break;
			}
		}
		if (connectionSpec == null) {
			// Thrown when no spec from nextModeIndex onward fits, including an empty or used-up
			// list.
			throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + fallback + ", modes=" + connectionSpecs + ", supported protocols=" + Arrays.toString(socket.getEnabledProtocols()));
		}
		fallbackPossible = false;
		i = nextModeIndex;
		for (int size = connectionSpecs.size(); i < size; ++i) {
			if (connectionSpecs.get(i).isCompatible(socket)) {
				fallbackPossible = true;
				break;
			}
		}
		// A null list in the spec means keep everything the socket has enabled.
		String[] specCipherSuites = connectionSpec.cipherSuites;
		String[] cipherSuites = specCipherSuites != null
				? Util.intersect(CipherSuite.ORDER_BY_NAME, socket.getEnabledCipherSuites(), specCipherSuites)
				: socket.getEnabledCipherSuites();
		String[] specTlsVersions = connectionSpec.tlsVersions;
		String[] tlsVersions = specTlsVersions != null
				? Util.intersect(Util.NATURAL_ORDER, socket.getEnabledProtocols(), specTlsVersions)
				: socket.getEnabledProtocols();
		String[] supportedCipherSuites = socket.getSupportedCipherSuites();
		CipherSuiteNameComparator comparator = CipherSuite.ORDER_BY_NAME;
		int fallbackIndex = -1;
		for (int k = 0; k < supportedCipherSuites.length; ++k) {
			// Matching uses the name comparator, and the socket's own spelling is what gets
			// appended.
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
		ConnectionSpecBuilder builder = new ConnectionSpecBuilder();
		builder.tls = connectionSpec.tls;
		builder.cipherSuites = specCipherSuites;
		builder.tlsVersions = specTlsVersions;
		builder.supportsTlsExtensions = connectionSpec.supportsTlsExtensions;
		builder.cipherSuites(cipherSuites);
		builder.tlsVersions(tlsVersions);
		ConnectionSpec specToApply = new ConnectionSpec(builder);
		if (specToApply.tlsVersions != null) {
			socket.setEnabledProtocols(specToApply.tlsVersions);
		}
		if (specToApply.cipherSuites != null) {
			socket.setEnabledCipherSuites(specToApply.cipherSuites);
		}
		// The socket gets the narrowed lists, but the unmodified chosen spec is returned.
		return connectionSpec;
	}
}
