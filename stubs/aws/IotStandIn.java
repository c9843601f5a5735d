/*
 * Stand-in for AWS IoT, the cloud service that carries the app's commands to the modules over the
 * internet, which can't be had here. It serves, on one address of this machine:
 * - HTTPS (port 443) for the Cognito identity calls that the AWS SDK makes (GetId,
 *   GetCredentialsForIdentity) and the two AWS IoT API calls of the app (CreateKeysAndCertificate:
 *   a new RSA key pair and a certificate signed by this stand-in's CA, which it remembers;
 *   AttachPrincipalPolicy: the policy is attached to such a certificate), each IoT call signed with
 *   credentials that it gave;
 * - an MQTT broker (moquette) over TLS on port 8883 that takes only client certificates of its CA.
 * Its CA is ca.p12 beside this file; the JVM that talks to it trusts truststore.p12 and resolves
 * the AWS names of us-west-2 to its address through the hosts file beside this file (JVM options
 * of the start and the tests: -Djdk.net.hosts.file, -Djavax.net.ssl.trustStore).
 */
package aws;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContextBuilder;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IotStandIn {
    public static final String ADDRESS = "127.0.0.9";
    public static final String ENDPOINT = "irishome.iot.us-west-2.amazonaws.com";
    public static final int MQTT_PORT = 8883;
    private static final String[] NAMES = {"cognito-identity.us-west-2.amazonaws.com", "iot.us-west-2.amazonaws.com", ENDPOINT};
    private static final String CA = "stubs/aws/ca.p12";
    private static final char[] CA_PASSWORD = "standin".toCharArray();
    private static final String ARN = "arn:aws:iot:us-west-2:000000000000:cert/";

    private final PrivateKey caKey;
    private final X509Certificate caCert;
    private final SecureRandom random = new SecureRandom();
    /** Issued certificates by id, and the policies attached to each certificate's ARN. */
    public final Map<String, X509Certificate> certificates = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> policies = new ConcurrentHashMap<>();
    /** The MQTT subscriptions so far, in order: client id, a space, topic filter. */
    public final List<String> subscriptions = new CopyOnWriteArrayList<>();
    private final Set<String> accessKeys = ConcurrentHashMap.newKeySet();
    private HttpsServer https = null;
    private Server broker = null;

    public IotStandIn() throws Exception {
        KeyStore ca = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(CA)) {
            ca.load(in, CA_PASSWORD);
        }
        caKey = (PrivateKey) ca.getKey("ca", CA_PASSWORD);
        caCert = (X509Certificate) ca.getCertificate("ca");
    }

    public IotStandIn start() throws Exception {
        KeyPair serverKeys = newKeyPair();
        X509Certificate serverCert = sign("CN=" + ENDPOINT, serverKeys, NAMES);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", serverKeys.getPrivate(), CA_PASSWORD, new X509Certificate[] {serverCert, caCert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, CA_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        https.start();

        Properties config = new Properties();
        config.setProperty(IConfig.HOST_PROPERTY_NAME, ADDRESS);
        config.setProperty(IConfig.PORT_PROPERTY_NAME, "disabled");
        config.setProperty(IConfig.WEB_SOCKET_PORT_PROPERTY_NAME, "disabled");
        config.setProperty(IConfig.SSL_PORT_PROPERTY_NAME, Integer.toString(MQTT_PORT));
        config.setProperty("need_client_auth", "true");
        // Anonymous clients are let in, and no attached policy is checked on connect, publish or
        // subscribe, unlike AWS IoT, which authorizes each of these by the policies of the
        // client's certificate. Here only a client certificate signed by this CA is needed.
        config.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        config.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        config.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "log";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                System.out.println("AWS IoT stand-in: MQTT connected " + msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.add(msg.getClientID() + " " + msg.getTopicFilter());
                System.out.println("AWS IoT stand-in: " + msg.getClientID() + " subscribed to " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.out.println("AWS IoT stand-in: " + error);
            }
        }), () -> {
            try {
                return SslContextBuilder.forServer(serverKeys.getPrivate(), serverCert, caCert)
                        .trustManager(caCert).clientAuth(ClientAuth.REQUIRE).build();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, null, null);
        System.out.println("AWS IoT stand-in: HTTPS and MQTT (TLS, port " + MQTT_PORT + ") on " + ADDRESS);
        return this;
    }

    public void stop() {
        if (broker != null) {
            broker.stopServer();
        }
        if (https != null) {
            https.stop(0);
        }
    }

    /** A key store with a new key and a certificate of this stand-in's CA, as a module gets at the factory. */
    public KeyStore issue(String name, char[] password) throws Exception {
        KeyPair pair = newKeyPair();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry(name, pair.getPrivate(), password, new X509Certificate[] {sign("CN=" + name, pair), caCert});
        return keys;
    }

    private KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private X509Certificate sign(String subject, KeyPair pair, String... dnsNames) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(caCert,
                new BigInteger(64, random), new Date(now - 3600_000L), new Date(now + 365 * 86400_000L),
                new X500Name(subject), pair.getPublic());
        if (dnsNames.length > 0) {
            GeneralName[] names = new GeneralName[dnsNames.length];
            for (int i = 0; i < dnsNames.length; i++) {
                names[i] = new GeneralName(GeneralName.dNSName, dnsNames[i]);
            }
            builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        }
        X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey)));
        certificates.put(cert.getSerialNumber().toString(16), cert);
        return cert;
    }

    private static String pem(Object o) throws Exception {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(o);
        }
        return out.toString();
    }

    /** One HTTPS request: a Cognito identity call (X-Amz-Target) or an AWS IoT API call (path). */
    private void serve(HttpExchange exchange) {
        try {
            String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String principal = String.valueOf(exchange.getRequestHeaders().getFirst("x-amzn-iot-principal"));
            JsonObject reply = new JsonObject();
            int status = 200;
            if ("AWSCognitoIdentityService.GetId".equals(target)) {
                reply.addProperty("IdentityId", "us-west-2:" + UUID.randomUUID());
            } else if ("AWSCognitoIdentityService.GetCredentialsForIdentity".equals(target)) {
                try (InputStream in = exchange.getRequestBody()) {
                    reply.add("IdentityId", JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject().get("IdentityId"));
                }
                String accessKey = "ASIA" + new BigInteger(64, random).toString(16).toUpperCase();
                accessKeys.add(accessKey);
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", accessKey);
                credentials.addProperty("SecretKey", new BigInteger(160, random).toString(36));
                credentials.addProperty("SessionToken", new BigInteger(256, random).toString(36));
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                reply.add("Credentials", credentials);
            } else if (auth == null || accessKeys.stream().noneMatch(k -> auth.contains("Credential=" + k + "/"))) {
                status = 403;
                reply.addProperty("message", "The security token included in the request is invalid.");
            } else if ("POST".equals(exchange.getRequestMethod()) && "/keys-and-certificate".equals(path)) {
                KeyPair pair = newKeyPair();
                X509Certificate cert = sign("CN=AWS IoT Certificate", pair);
                // The id is the serial number in hex, at most 16 characters, unlike the
                // 64-hex-digit certificate ids that AWS gives.
                String id = cert.getSerialNumber().toString(16);
                reply.addProperty("certificateArn", ARN + id);
                reply.addProperty("certificateId", id);
                reply.addProperty("certificatePem", pem(cert));
                JsonObject keyPair = new JsonObject();
                keyPair.addProperty("PublicKey", pem(pair.getPublic()));
                keyPair.addProperty("PrivateKey", pem(pair.getPrivate()));
                reply.add("keyPair", keyPair);
                System.out.println("AWS IoT stand-in: certificate " + id + " created");
            } else if ("PUT".equals(exchange.getRequestMethod()) && path.startsWith("/principal-policies/")
                    && certificates.containsKey(principal.replace(ARN, ""))) {
                String policy = path.substring("/principal-policies/".length());
                policies.computeIfAbsent(principal, p -> ConcurrentHashMap.newKeySet()).add(policy);
                System.out.println("AWS IoT stand-in: policy " + policy + " attached to " + principal);
            } else {
                status = 404;
                reply.addProperty("message", "Not found: " + exchange.getRequestMethod() + " " + path);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            System.out.println("AWS IoT stand-in: " + e);
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        new IotStandIn().start();
        Thread.currentThread().join();
    }
}
