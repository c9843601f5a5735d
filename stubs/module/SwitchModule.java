/*
 * Stand-in for the maker's switch module, a device that can't be had here: it does what the app's
 * code expects of a node. It answers the app's multicast hi (224.224.0.1:9891) with its "h" part on
 * 224.0.0.251:9831, serves TLS on port 9851 of its own address with a certificate signed by the CA
 * of src/main/assets/local_ca.crt (module.p12 beside this file), answers one JSON a request (sta,
 * d, op, upd, perm, fota) and advertises itself over mDNS as <nodeId>_<name> of _effampmod._tcp.
 * Given a certificate of the AWS IoT stand-in (stubs/aws), it also takes the app's commands from
 * its MQTT broker (m-ID/* and NODE_ID-ID/* for its admin and access ids) and answers each on
 * CLIENT-ACC, the topic on which the asking app listens for the module's access id. One whose
 * address is "internet" answers over the internet only (no hi, no TLS, no mDNS).
 *
 * Its admin and access ids are given (the app's CFG ids), or taken from the first AppCfg that
 * configure() gets, as the module takes them over Bluetooth.
 *
 * Run: SwitchModule [--adm ID --acc ID] NODE_ID@ADDRESS=ROOM/NAME/ON|OFF[/hidden],... (one argument
 * a module; the address is one of this machine's, 127.0.0.2 and up).
 */
package module;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import aws.IotStandIn;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SwitchModule {
    public static final int TLS_PORT = 9851;
    private static final String HI_GROUP = "224.224.0.1";
    private static final int HI_PORT = 9891;
    private static final String REPLY_GROUP = "224.0.0.251";
    private static final int REPLY_PORT = 9831;
    private static final String MDNS_TYPE = "_effampmod._tcp.local.";
    private static final String KEYSTORE = "stubs/module/module.p12";
    private static final char[] KEYSTORE_PASSWORD = "module".toCharArray();
    private static final int VERSIONS = 100;

    /** One switch: its settings as the app writes them ("room;name;visibility") and its output. */
    public static class Switch {
        public String room;
        public String name;
        public String visible = "1";
        public boolean on;

        public Switch(String room, String name, boolean on) {
            this.room = room;
            this.name = name;
            this.on = on;
        }
    }

    public final String nodeId;
    public final InetAddress address;
    public final List<Switch> switches = new ArrayList<>();
    public String adm;
    public String acc;
    public String version = "1_42";
    /** The firmware update state: 0 none, -1 waiting for an update, 1 and up an update in progress. */
    public int fota = 0;
    /** Whether it answers the multicast hi; one that does not is found by mDNS alone. */
    public boolean answersHi = true;
    public int stateVersion = 1;
    public int permVersion = 1;
    public int dataVersion = 1;

    private final List<AutoCloseable> open = new ArrayList<>();
    private JmDNS mdns = null;
    private KeyStore internetKeys = null;
    private MqttAsyncClient mqtt = null;
    private ServiceInfo record = null;
    private volatile boolean running = false;

    public SwitchModule(String nodeId, String address, String adm, String acc) throws IOException {
        this.nodeId = nodeId;
        this.address = "internet".equals(address) ? null : InetAddress.getByName(address);
        this.adm = adm;
        this.acc = acc;
    }

    public SwitchModule addSwitch(String room, String name, boolean on) {
        switches.add(new Switch(room, name, on));
        return this;
    }

    /** Takes the admin and access ids from the app's AppCfg JSON, as a new module does. */
    public synchronized void configure(String appCfg) {
        JsonObject cfg = JsonParser.parseString(appCfg).getAsJsonObject();
        adm = cfg.get("adm").getAsString();
        acc = cfg.get("acc").getAsString();
        permVersion = next(permVersion);
    }

    /** Takes a certificate of the AWS IoT stand-in, as a module gets one at the factory. */
    public SwitchModule connectThrough(IotStandIn aws) throws Exception {
        internetKeys = aws.issue(nodeId, KEYSTORE_PASSWORD);
        return this;
    }

    public void start() throws Exception {
        running = true;
        if (internetKeys != null) {
            startInternet();
        }
        if (address == null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        final ServerSocket server = tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, TLS_PORT));
        open.add(server);
        thread("tls", new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try (Socket client = server.accept()) {
                        String request = readJson(client.getInputStream());
                        if (request != null) {
                            OutputStream out = client.getOutputStream();
                            out.write(handle(request).getBytes(StandardCharsets.UTF_8));
                            out.flush();
                        }
                    } catch (Exception e) {
                        if (running) {
                            System.err.println(nodeId + ": " + e);
                        }
                    }
                }
            }
        });

        final MulticastSocket hi = new MulticastSocket(HI_PORT);
        hi.joinGroup(InetAddress.getByName(HI_GROUP));
        open.add(hi);
        thread("hi", new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                while (running) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        hi.receive(packet);
                        if (answersHi) {
                            replyHi();
                        }
                    } catch (IOException e) {
                        if (running) {
                            System.err.println(nodeId + ": " + e);
                        }
                    }
                }
            }
        });

        mdns = JmDNS.create(address, nodeId);
        record = ServiceInfo.create(MDNS_TYPE, nodeId + "_" + nodeId.toLowerCase(), TLS_PORT, 0, 0, txt());
        mdns.registerService(record);
    }

    private void startInternet() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(internetKeys, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(tls.getSocketFactory());
        mqtt = new MqttAsyncClient("ssl://" + IotStandIn.ENDPOINT + ":" + IotStandIn.MQTT_PORT, nodeId, new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                String ids = adm + acc;
                String reply = handle(new String(message.getPayload(), StandardCharsets.UTF_8));
                String client = topic.substring(topic.indexOf('/') + 1);
                mqtt.publish(client + "-" + acc, URLEncoder.encode(reply, "UTF-8").getBytes(StandardCharsets.UTF_8), 1, false);
                if (!ids.equals(adm + acc)) {
                    subscribe();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                if (running) {
                    System.err.println(nodeId + ": MQTT " + cause);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mqtt.connect(options).waitForCompletion();
        open.add(mqtt::disconnectForcibly);
        subscribe();
    }

    private void subscribe() throws MqttException {
        for (String id : new String[] {adm, acc}) {
            if (id != null) {
                mqtt.subscribe("m-" + id + "/+", 1);
                mqtt.subscribe(nodeId + "-" + id + "/+", 1);
            }
        }
    }

    public void stop() {
        running = false;
        for (AutoCloseable c : open) {
            try {
                c.close();
            } catch (Exception e) {
                // closing
            }
        }
        if (mdns != null) {
            try {
                mdns.close();
            } catch (IOException e) {
                // closing
            }
        }
    }

    private Map<String, String> txt() {
        Map<String, String> txt = new HashMap<>();
        txt.put("STATE_ID", Integer.toString(stateVersion));
        txt.put("PERM_ID", Integer.toString(permVersion));
        return txt;
    }

    private void thread(String name, Runnable task) {
        Thread t = new Thread(task, "module-" + nodeId + "-" + name);
        t.setDaemon(true);
        t.start();
    }

    private static int next(int version) {
        return version % (VERSIONS - 1) + 1;
    }

    /** Reads one JSON object (UTF-8): up to the brace that closes the first one. */
    private static String readJson(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int depth = 0;
        int c;
        while ((c = in.read()) != -1) {
            bytes.write(c);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private void replyHi() throws IOException {
        JsonObject h = new JsonObject();
        synchronized (this) {
            h.addProperty("dev", "Switch:" + version);
            h.addProperty("nID", nodeId);
            h.addProperty("f", fota);
            h.addProperty("s", stateVersion);
            h.addProperty("p", permVersion);
        }
        JsonObject msg = new JsonObject();
        msg.add("h", h);
        byte[] bytes = msg.toString().getBytes(StandardCharsets.UTF_8);
        try (MulticastSocket out = new MulticastSocket(new InetSocketAddress(address, 0))) {
            out.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(REPLY_GROUP), REPLY_PORT));
        }
    }

    private boolean allowed(String id) {
        return id != null && (id.equals(acc) || id.equals(adm));
    }

    /** Answers one request of the app's AppCmd. */
    public synchronized String handle(String request) {
        JsonObject cmd = JsonParser.parseString(request).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (cmd.has("sta")) {
            if (!allowed(string(cmd.getAsJsonObject("sta"), "acc"))) {
                return deny();
            }
        } else if (cmd.has("d")) {
            JsonObject d = cmd.getAsJsonObject("d");
            if (!allowed(string(d, "acc"))) {
                return deny();
            }
            int n = d.get("n").getAsInt();
            Switch sw = switches.get(n);
            JsonObject data = new JsonObject();
            data.addProperty("nID", nodeId);
            data.addProperty("n", n);
            data.addProperty("t", 0);
            data.addProperty("d", dataVersion);
            data.addProperty("dt", sw.room + ";" + sw.name + ";" + sw.visible);
            reply.add("d", data);
            return reply.toString();
        } else if (cmd.has("op")) {
            JsonObject op = cmd.getAsJsonObject("op");
            if (!allowed(string(op, "acc"))) {
                return deny();
            }
            JsonArray s = op.getAsJsonArray("s");
            for (int i = 0; i + 1 < s.size(); i += 2) {
                switches.get(s.get(i).getAsInt()).on = (s.get(i + 1).getAsInt() & 1) == 1;
            }
            stateVersion = next(stateVersion);
        } else if (cmd.has("upd")) {
            JsonObject upd = cmd.getAsJsonObject("upd");
            if (!allowed(string(upd, "adm"))) {
                return deny();
            }
            String[] data = upd.get("d").getAsString().split(";");
            Switch sw = switches.get(upd.get("n").getAsInt());
            sw.room = data[0];
            sw.name = data[1];
            sw.visible = data.length > 2 ? data[2] : "1";
            dataVersion = next(dataVersion);
        } else if (cmd.has("perm")) {
            JsonObject perm = cmd.getAsJsonObject("perm");
            if (!string(perm, "adm").equals(adm)) {
                return deny();
            }
            adm = string(perm, "adm2");
            acc = string(perm, "acc");
            permVersion = next(permVersion);
        } else if (cmd.has("fota")) {
            if (!string(cmd.getAsJsonObject("fota"), "adm").equals(adm)) {
                return deny();
            }
            fota = 1;
        } else {
            return deny();
        }
        reply.add("s", state());
        if (record != null) {
            try {
                record.setText(txt());
            } catch (Exception e) {
                // the record keeps its old versions
            }
        }
        return reply.toString();
    }

    private JsonObject state() {
        JsonObject s = new JsonObject();
        s.addProperty("dev", "Switch:" + version);
        s.addProperty("nID", nodeId);
        s.addProperty("f", fota);
        s.addProperty("s", stateVersion);
        s.addProperty("p", permVersion);
        s.addProperty("d", dataVersion);
        s.addProperty("n", switches.size());
        JsonArray o = new JsonArray();
        for (Switch sw : switches) {
            o.add(sw.on ? 1 : 0);
        }
        s.add("o", o);
        s.add("i", new JsonArray());
        return s;
    }

    private String deny() {
        JsonObject r = new JsonObject();
        r.addProperty("n", nodeId);
        r.addProperty("r", "DENY");
        JsonObject reply = new JsonObject();
        reply.add("r", r);
        return reply.toString();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** NODE_ID@ADDRESS|internet=ROOM/NAME/ON|OFF[/hidden],... */
    public static SwitchModule parse(String spec, String adm, String acc) throws IOException {
        String[] idAndSwitches = spec.split("=", 2);
        String[] idAndAddress = idAndSwitches[0].split("@");
        SwitchModule module = new SwitchModule(idAndAddress[0], idAndAddress[1], adm, acc);
        for (String sw : idAndSwitches[1].split(",")) {
            String[] f = sw.split("/");
            module.addSwitch(f[0], f[1], "ON".equalsIgnoreCase(f[2]));
            if (f.length > 3 && "hidden".equals(f[3])) {
                module.switches.get(module.switches.size() - 1).visible = "0";
            }
        }
        return module;
    }

    public static List<SwitchModule> startAll(List<String> args) throws Exception {
        String adm = null;
        String acc = null;
        List<SwitchModule> modules = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            if ("--adm".equals(args.get(i))) {
                adm = args.get(++i);
            } else if ("--acc".equals(args.get(i))) {
                acc = args.get(++i);
            } else {
                SwitchModule module = parse(args.get(i), adm, acc);
                module.start();
                modules.add(module);
            }
        }
        return modules;
    }

    public static void main(String[] args) throws Exception {
        startAll(java.util.Arrays.asList(args));
        Thread.currentThread().join();
    }
}
