/*
 * TCP wrapper whose stream is TLS and which trusts only the CA certificate shipped as an app
 * asset. It overrides just getNewSocket, so TcpSocket.build obtains the SSL socket here, connects
 * it to dest and port, and send and recv then use it as a plain stream.
 */
package com.mirabex.irisnetwork.socket.impl;

import android.content.Context;

import com.mirabex.irisnetwork.SocketType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TLSTcpSocket extends TcpSocket {

	protected Context ctx = null;
	protected static final String CACERT = "local_ca.crt";

	public TLSTcpSocket() {
		super();
	}

	/**
	 * ctx is required, because getNewSocket reads the CA file through its assets; the no-argument
	 * constructor leaves it null.
	 */
	public TLSTcpSocket(Context ctx, String dest, int port) throws IOException {
		super(dest, port);
		this.ctx = ctx;
	}

	/**
	 * Builds a fresh SSLContext on every call: the CA from assets, a key store holding only that
	 * CA, trust managers derived from it, and no client key managers. On any of the caught
	 * exceptions it prints the stack trace and returns null.
	 */
	@Override
	protected Socket getNewSocket() {
		// Load the CA from the assets
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(ctx.getAssets()
					.open(CACERT));
			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
				System.out.println("ca="
						+ ((X509Certificate) ca).getSubjectDN());
			} finally {
				caInput.close();
			}

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with a null stream creates an empty key store; setCertificateEntry throws on
			// a store that was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);

			// open TLS communication
			SSLSocketFactory sf = context.getSocketFactory();
			return sf.createSocket();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return null;
	}

	public SocketType getType() {
		return SocketType.TLS_TCP;
	}
}
