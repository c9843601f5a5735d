/*
 * MQTT client over TLS that trusts one CA certificate read from an app asset. The constructor
 * builds the connect options and the Paho client. start launches one background loop that
 * reconnects and resubscribes whenever the link is down, and it sends queued messages. publish
 * only queues a message under the client's monitor and wakes the loop, so the sending happens on
 * the loop thread. Incoming messages go to the MqttCallback passed to the constructor. stop ends
 * the loop, and the loop then disconnects.
 */
package com.mirabex.irisnetwork;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class IrisMqttClient {
    /**
     * Starts true so that the first start passes its guard; volatile so the loop thread sees a
     * stop.
     */
    private volatile boolean isStopped = true;
    private final List<String> topics;
    private static final String TAG = "IrisMqttClient";
    private static final int QOS = 1;
    /**
     * Upper bound of each loop pass: a dropped connection is noticed within about 2 seconds unless
     * a publish wakes the loop sooner.
     */
    private static final long LOOP_WAIT = 2000; // 2 seconds
    private MqttClient client;
    private MqttConnectOptions opt;
    private Thread thread = null;
    /**
     * A random number used only in log lines, to tell instances apart.
     */
    private Double inst = Math.random();
    private final Context ctx;
    /**
     * Guarded by the client's monitor; publish appends to it, and the loop swaps it for a new
     * list.
     */
    private List<Cmd> cmds = new ArrayList<>();

    public IrisMqttClient(Context context, List<String> topics, String clientID,
                                String serverURI, String caFilePath, MqttCallback callback) {
        ctx = context;
        this.topics = topics;
        opt = new MqttConnectOptions();
        // A clean session keeps no subscriptions on the broker between connects, which is why
        // connect subscribes every time.
        opt.setCleanSession(true);
        CertificateFactory cf = null;
        try {
            // Load CAs from an InputStream
            // (could be from a resource or ByteArrayInputStream or ...)
            cf = CertificateFactory.getInstance("X.509");

            // caFilePath is a path inside the app's assets.
            InputStream caInput = new BufferedInputStream(ctx.getAssets().open(caFilePath));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with nulls creates an empty keystore; it must be initialised before
            // setCertificateEntry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is sent; the server is checked against
            // the single loaded CA.
            sslContext.init(null, tmf.getTrustManagers(), null);

            // If any earlier step throws, the exception is only printed and the options keep no
            // custom socket factory.
            opt.setSocketFactory(sslContext.getSocketFactory());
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

        try {
            client = new MqttClient(serverURI, clientID, null);
            client.setCallback(callback);
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    private boolean connect() {

        try {
            // Builds parallel arrays with QoS 1 for every topic: topics ["a","b"] give filters
            // ["a","b"] and qos [1,1].
            int qos[] = new int[topics.size()];
            String[] topicFilters = new String[topics.size()];
            for(int i = 0; i < topics.size();i++) {
                qos[i] = QOS;
                topicFilters[i] = topics.get(i);
            }
            Log.d("MQTT","Connecting.. :" + inst);
            try {
                // Drops any live connection first, so that connect starts from a disconnected
                // client.
                if (client.isConnected()) {
                    client.disconnectForcibly();
                }
            } catch (RuntimeException e) {
                Log.d(TAG,"Disconnection failed");
            }

            client.connect(opt);
            Log.d("MQTT","Connected :" + inst);
            client.subscribe(topicFilters, qos);
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // The loop ignores this result and retries on its next pass while the client is
        // disconnected.
        return client.isConnected();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public boolean isStarting() {
        return  (!isStopped);
    }

    public void start() {
        boolean isStarting = false;
        synchronized (this) {
            // A second start while the loop is running returns here without creating another
            // thread.
            if(!isStopped) return;
            isStarting = !isStopped;
            isStopped = false;
        }

        // Reached only by the call that switched isStopped from true to false, so each such call
        // creates one thread.
        if(!isStarting) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while(!isStopped) {
                        if (!client.isConnected()) {
                            connect();
                        }

                        try {
                            List<Cmd> pendingCmds = null;
                            synchronized (client) {
                                Log.d(TAG, "Going to wait");
                                // wait releases the client monitor so that publish can add
                                // commands; it returns on notify or after LOOP_WAIT.
                                client.wait(LOOP_WAIT);
                                Log.d(TAG, "Waited");
                                if(cmds.size() != 0) {
                                    // The list is swapped under the lock and sent outside it, so
                                    // publish callers are not blocked by network sends.
                                    pendingCmds = cmds;
                                    cmds = new ArrayList<>();
                                }
                            }
                            if (pendingCmds != null) {
                                for (Cmd cmd: pendingCmds) {
                                    try {
                                        // Payload bytes use the platform default charset and are
                                        // sent unretained at QoS 1.
                                        client.publish(cmd.topic, cmd.cmd.getBytes(), QOS, false);
                                    } catch (MqttException e) {
                                        // A failed send is logged and dropped; it is not put back
                                        // in the queue.
                                        Log.d(TAG,"Exception in sending message to server " + e.toString());
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        Log.d("MQTT","Disconnecting :" + inst);
                        // Runs once the loop exits after stop, closing the session from the loop
                        // thread.
                        if (client.isConnected()) client.disconnect();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    public void stop() {
        synchronized (this) {
            // Only sets the flag; the thread leaves its current wait up to LOOP_WAIT later, then
            // disconnects.
            isStopped = true;
        }
    }

    public void publish(String topic, String message) throws MqttException {
        // Queuing works before start too; those messages wait until the loop runs.
        synchronized (client) {
            cmds.add(new Cmd(topic, message));
            // Wakes the loop early so the message goes out without waiting the full LOOP_WAIT.
            client.notify();
        }
    }

    private class Cmd{
        String topic;
        String cmd;
        public Cmd(String topic, String cmd) {
            this.topic = topic;
            this.cmd = cmd;
        }
    }
}
