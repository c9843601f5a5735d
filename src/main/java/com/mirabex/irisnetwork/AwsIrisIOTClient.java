package com.mirabex.irisnetwork;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttLastWillAndTestament;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iot.AWSIotClient;
import com.amazonaws.services.iot.model.AttachPrincipalPolicyRequest;
import com.amazonaws.services.iot.model.CreateKeysAndCertificateRequest;
import com.amazonaws.services.iot.model.CreateKeysAndCertificateResult;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

/**
 * MQTT client for AWS IoT that authenticates with a device certificate kept in a local keystore.
 * It creates and registers that certificate on first use and hands received messages to
 * MqttCallbackInterface.
 */
public class AwsIrisIOTClient implements AWSIotMqttClientStatusCallback, AWSIotMqttNewMessageCallback {
    // --- Constants to modify per your configuration ---

    // Customer specific IoT endpoint
    // AWS Iot CLI describes: aws iot describe-endpoint call returns: XXXXXXXXXX.iot.<region>.amazonaws.com
    private static final String CUSTOMER_SPECIFIC_ENDPOINT = "irishome.iot.us-west-2.amazonaws.com";
    // Cognito pool ID. For this app, pool needs to be unauthenticated pool with
    // AWS IoT permissions.
    private static final String COGNITO_POOL_ID = "COGNITO_POOL_ID_PLACEHOLDER";
    // Region of AWS IoT
    private static final Regions MY_REGION = Regions.US_WEST_2;

    static final String LOG_TAG = AwsIrisIOTClient.class.getCanonicalName();

    // Filename of KeyStore file on the filesystem
    private static final String KEYSTORE_NAME = "iot_keystore";
    // Password for the private key in the KeyStore
    private static final String KEYSTORE_PASSWORD = "password";
    // Certificate and key aliases in the KeyStore
    private static final String CERTIFICATE_ID = "default";

    private static final String AWS_IOT_POLICY_NAME = "MiraBexAWSIOTPolicy";

    private AWSIotClient mIotAndroidClient;
    private AWSIotMqttManager mqttManager;
    private String clientId;
    private String keystorePath;
    private String keystoreName;
    private String keystorePassword;
    /**
     * Once connect() loads the keystore it stays set, so later connects skip certificate creation.
     */
    private KeyStore clientKeyStore = null;
    private String certificateId;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private MqttCallbackInterface callback = null;

    /**
     * This is volatile because the worker thread polls it while stop() writes it from another
     * thread.
     */
    private volatile boolean isStopped = true;
    private boolean isConnected = false;

    private List<String> topics = null;
    private List<Cmd> cmds = new ArrayList<>();


    public AwsIrisIOTClient(Context ctx, List<String> topics, String clientId,
                                MqttCallbackInterface callback) {
        this.callback = callback;
        this.clientId = clientId;
        this.topics = topics;

        // Initialize the AWS Cognito credentials provider
        credentialsProvider = new CognitoCachingCredentialsProvider(
                ctx.getApplicationContext(), // context
                COGNITO_POOL_ID, // Identity Pool ID
                MY_REGION // Region
        );

        Region region = Region.getRegion(MY_REGION);

        // MQTT Client
        mqttManager = new AWSIotMqttManager(clientId, CUSTOMER_SPECIFIC_ENDPOINT);

        // Set keepalive to 10 seconds.  Will recognize disconnects more quickly but will also send
        // MQTT pings every 10 seconds.
        mqttManager.setKeepAlive(10);

        // Set Last Will and Testament for MQTT.  On an unclean disconnect (loss of connection)
        // AWS IoT will publish this message to alert other clients.
        AWSIotMqttLastWillAndTestament lwt = new AWSIotMqttLastWillAndTestament("my/lwt/topic",
                "Android client lost connection", AWSIotMqttQos.QOS0);
        // The last will travels in the CONNECT packet, so it has to be set before connect() is
        // called.
        mqttManager.setMqttLastWillAndTestament(lwt);

        // IoT Client (for creation of certificate if needed)
        mIotAndroidClient = new AWSIotClient(credentialsProvider);
        mIotAndroidClient.setRegion(region);

        // The keystore lives in app-private storage. Clearing app data removes it, and the next
        // connect then creates a new certificate.
        keystorePath = ctx.getFilesDir().getPath();
        keystoreName = KEYSTORE_NAME;
        keystorePassword = KEYSTORE_PASSWORD;
        certificateId = CERTIFICATE_ID;
    }

    /**
     * Steps run in this order: look for a stored certificate, otherwise create one, save it,
     * reload it and attach the policy, then connect. Any failure returns false. True only means
     * connect was issued; progress is reported through onStatusChanged.
     */
    private boolean connect() {
        // Test for cert and load cert/key
        try {
            // A missing keystore and a missing alias both leave clientKeyStore null, which leads
            // into the creation branch below.
            if (!AWSIotKeystoreHelper.isKeystorePresent(keystorePath, keystoreName)) {
                Log.i(LOG_TAG, "Keystore " + keystorePath + "/" + keystoreName + " not found.");
            } else if (AWSIotKeystoreHelper.keystoreContainsAlias(certificateId, keystorePath,
                    keystoreName, keystorePassword)) {
                Log.i(LOG_TAG, "Certificate " + certificateId + " found in keystore - using for MQTT.");
                // load keystore from file into memory to pass on connection
                clientKeyStore = AWSIotKeystoreHelper.getIotKeystore(certificateId,
                        keystorePath, keystoreName, keystorePassword);
            } else {
                Log.i(LOG_TAG, "Key/cert " + certificateId + " not found in keystore.");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "An error occurred retrieving cert/key from keystore.", e);
            return false;
        }

        if (clientKeyStore == null) {
            Log.i(LOG_TAG, "Cert/key was not found in keystore - creating new key and certificate.");

            try {
                // Create a new private key and certificate. This call
                // creates both on the server and returns them to the
                // device.
                CreateKeysAndCertificateRequest createKeysAndCertificateRequest =
                        new CreateKeysAndCertificateRequest();
                // The certificate is activated at creation so it can authenticate right away.
                createKeysAndCertificateRequest.setSetAsActive(true);
                final CreateKeysAndCertificateResult createKeysAndCertificateResult;
                createKeysAndCertificateResult =
                        mIotAndroidClient.createKeysAndCertificate(createKeysAndCertificateRequest);
                Log.i(LOG_TAG,
                        "Cert ID: " +
                                createKeysAndCertificateResult.getCertificateId() +
                                " created.");

                // store in keystore for use in MQTT client
                // saved as alias "default" so a new certificate isn't
                // generated each run of the app
                AWSIotKeystoreHelper.saveCertificateAndPrivateKey(certificateId,
                        createKeysAndCertificateResult.getCertificatePem(),
                        createKeysAndCertificateResult.getKeyPair().getPrivateKey(),
                        keystorePath, keystoreName, keystorePassword);

                // load keystore from file into memory to pass on
                // connection
                clientKeyStore = AWSIotKeystoreHelper.getIotKeystore(certificateId,
                        keystorePath, keystoreName, keystorePassword);

                // Attach a policy to the newly created certificate.
                // This flow assumes the policy was already created in
                // AWS IoT and we are now just attaching it to the
                // certificate.
                AttachPrincipalPolicyRequest policyAttachRequest =
                        new AttachPrincipalPolicyRequest();
                // The broker refuses connects and subscribes from a certificate that has no policy
                // granting them.
                policyAttachRequest.setPolicyName(AWS_IOT_POLICY_NAME);
                policyAttachRequest.setPrincipal(createKeysAndCertificateResult
                        .getCertificateArn());
                mIotAndroidClient.attachPrincipalPolicy(policyAttachRequest);
            } catch (Exception e) {
                Log.e(LOG_TAG,
                        "Exception occurred when generating new private key and certificate.",
                        e);
                return false;
            }
        }

        try {
            mqttManager.connect(clientKeyStore, this);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Connection error.", e);
            return false;
        }
    }

    /* AWSIotMqttClientStatusCallback interface */
    @Override
    public void onStatusChanged(final AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, final Throwable throwable) {
        // Subscribing on every Connected status restores the topics after a reconnect. An
        // exception ends the loop, so topics after the failing one stay unsubscribed.
        if(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected.equals(status)) {
            isConnected = true;
            Log.d(LOG_TAG,"AWS IOT client connected");
            try {
                for(String topic: topics) {
                    mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS1, this);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Subscription error.", e);
            }
        } else if(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting.equals(status)
                || AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting.equals(status)){
            // Nothing
        } else if(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost.equals(status)) {
            // This only clears the flag. Nothing in this class reconnects.
            isConnected = false;
        }
    }

    /* AWSIotMqttNewMessageCallback interface */
    @Override
    public void onMessageArrived(final String topic, final byte[] data) {
        try {
            // Every Java platform supports UTF-8. The catch below therefore mostly sees
            // UnsupportedEncodingException thrown by the callback's onReceive.
            String message = new String(data, "UTF-8");
            Log.d(LOG_TAG, "Message arrived:");
            Log.d(LOG_TAG, "   Topic: " + topic);
            Log.d(LOG_TAG, " Message: " + message);
            callback.onReceive(topic, message);
        } catch (UnsupportedEncodingException e) {
            Log.e(LOG_TAG, "Message encoding error.", e);
        }
    }
    // AWSIotMqttNewMessageCallback interface done

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * True from start() until stop(), whether or not a connection exists.
     */
    public boolean isStarting() {
        return !isStopped;
    }

    /**
     * Calling start while already running returns at once. The lock makes check-and-set one step,
     * so two concurrent calls cannot both start a thread.
     */
    public void start() {
        boolean isStarting = false;
        synchronized (this) {
            if(!isStopped) return;
            isStarting = !isStopped;
            isStopped = false;
        }

        if(!isStarting) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // connect() runs once per start and a failure is not retried. The loop only
                    // keeps the thread alive, and it can take up to 10 s to notice stop().
                    connect();
                    while (!isStopped) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    public void stop() {
        synchronized (this) {
            isStopped = true;
        }
        // The disconnect runs on the caller's thread, not on the worker thread.
        mqttManager.disconnect();
    }

    public void publish(String topic, String message) {
        // QoS 1 means at least once, so receivers may see a duplicate.
        mqttManager.publishString(message, topic, AWSIotMqttQos.QOS1);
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
