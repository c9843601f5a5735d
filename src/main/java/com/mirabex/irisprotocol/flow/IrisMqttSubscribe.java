/*
 * Keeps one app-wide MQTT session that carries node commands and status over the internet. start()
 * builds a random client ID, opens an AwsIrisIOTClient on the topics derived from that ID, and
 * registers a broadcast receiver. The receiver either publishes a command from an intent or
 * triggers refresh(). Incoming MQTT text is URL-decoded and handed to process(), which parses it
 * and applies it through IrisComm. refresh() asks the app's own account and each shared account
 * for status. stop() undoes start() and clears the started flag so start() can run again.
 */
package com.mirabex.irisprotocol.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.mirabex.iriscp.IrisCPClient;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisnetwork.AwsIrisIOTClient;
import com.mirabex.irisnetwork.MqttCallbackInterface;
import com.mirabex.irisprotocol.IrisCmd;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.json.AppCmd;
import com.mirabex.irisprotocol.json.IrisComm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IrisMqttSubscribe {
	private static final String TAG = "IrisMqttSubscribe";
	/**
	 * Singleton set by create(); get() returns null until create() has run once.
	 */
	private static IrisMqttSubscribe inst = null;
	private final Context ctx;
	private AwsIrisIOTClient irisMqttClient;
	private final MqttCallbackInterface callback;

	/**
	 * A new value is made on each start(); it derives the subscribe topics and is appended to
	 * every topic this class publishes on.
	 */
	protected volatile String clientID = null;
	private BroadcastReceiver receiver = null;
	private List<String> topics = null;
	
	private volatile boolean isStarted = false;
	
	/**
	 * Only refresh() assigns this, always to a new empty list, so cleanInternetConnection must not
	 * run before the first refresh().
	 */
	protected List<String> modList = null; 
	/**
	 * For each node in the node address map that is absent from modList, writes a NODES row
	 * holding only its id and internet=false; with the empty list left by refresh(), every node in
	 * the map is marked offline.
	 */
	protected Runnable cleanInternetConnection = new Runnable() {
		@Override
		public void run() {
			for (String accID : Utils.get().getNodeAddrMap().keySet()) {
				if (!modList.contains(accID)) {
					NODES n = new NODES();
					n.setNodeId(accID);
					n.setInternet(false);
					IrisCPClient.get(ctx).insertOrUpdate(NODES.get(), n.getCV());
				}
			}
		}
	};
	
	private IrisMqttSubscribe(Context ctx) {
		this.ctx = ctx;
		callback = new MqttCallbackInterface() {
			@Override
			public void onReceive(String topic, String message) throws UnsupportedEncodingException {
				Log.d("MQTT", "topic is:" + topic + "; Message is:" + message.trim());
				if (message.length() > 0) {
					String msg = URLDecoder.decode(message.trim(), "UTF-8");
					process(topic, msg);
				}
			}
		};

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "Received cmd");
				String action = intent.getAction();
				if (action.equals(IrisCmd.INTERNET_CMD)) {
					final String msg = IrisCmd.getCmdFromIntent(intent);
					final String topic = IrisCmd.getTopicFromIntent(intent);
					// Publish errors are printed and swallowed so the broadcast callback itself
					// does not throw.
					try {
						if (irisMqttClient != null && irisMqttClient.isConnected())
							publish(topic, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals(IrisCmd.INTERNET_REFRESH)) {
					refresh();
				}
			}
		};
	}
	
	public static IrisMqttSubscribe create(Context context) {
		if (inst == null) {
			inst = new IrisMqttSubscribe(context);
		}
		return inst;
	}
	
	public static IrisMqttSubscribe get() {
		return inst;
	}
	
	public void start() {
		Log.d(TAG, "Mqtt Subs start " + Boolean.valueOf(receiver==null).toString());
		// The check-and-set is done under the lock so two racing start() calls create only one
		// client; stop() clears the flag.
		synchronized(this) {
			if(isStarted) {
				Log.d(TAG, "Already started, returning");
				return;
			}
			isStarted = true;
		}
		clientID = "App" + Utils.getRandom(99999999, 0).toString() + Utils.getRandom(99999999, 0).toString();
		topics = IrisCmd.getSubscribeTopic(clientID);
		
		irisMqttClient = new AwsIrisIOTClient(ctx, topics, clientID, callback);
		irisMqttClient.start();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(IrisCmd.INTERNET_CMD);
		filter.addAction(IrisCmd.INTERNET_REFRESH);
		// From API 33 the receiver can be registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}

		// The first status poll waits 8 s because refresh() returns without doing anything until
		// the client reports connected; if it is still not connected then, this poll is lost.
		Utils.get().getScheduler().schedule(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 8000, TimeUnit.MILLISECONDS);
	}
	
	public void stop() {
		Log.d(TAG, "Mqtt Subs stop " + Boolean.valueOf(receiver == null).toString());
		if (irisMqttClient != null)
			irisMqttClient.stop();
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered, e.g. stop() before start(); that is caught and logged.
			if (receiver != null)
				ctx.unregisterReceiver(receiver);
		} catch (RuntimeException e) {
			Log.e(TAG, "Exception while unregistering receiver " + e);
		}
		// Nulling the client makes the null checks in publish() and refresh() short-circuit until
		// the next start().
		irisMqttClient = null;
		synchronized(this) {
			isStarted = false;
		}
	}
	
	public void process(String topic, String message) {
		Log.d(TAG, "internet message received:" + message);
						
		IrisComm received = Utils.get().getIrisComm(message);
		// Access-denied replies are dropped before the account id is taken from the topic.
		if (received.isAccessDenied()) {
			return;
		}
		
		String accID = IrisCmd.getAccID(topic);
		
		// Runtime errors are logged here so a malformed message does not propagate back into the
		// MQTT client callback.
		try {
			received.process(ctx, accID, null, true);
			Utils.get().logTables();
		} catch (RuntimeException e) {
			Log.e(TAG, "Error while processing MQTT data:" + e.toString());
			e.printStackTrace();
		}
	}

	protected void publish(String topic, final String msg) {
		if (irisMqttClient != null && irisMqttClient.isConnected()) {
			Log.d(TAG, "Publishing message to " + topic + " with msg " + msg);
			// The client ID is appended as a last topic level, e.g. "cmd/x" with client "App12"
			// goes out on "cmd/x/App12"; if not connected, the message is silently dropped.
			irisMqttClient.publish(topic + "/" + clientID, msg);
		}
	}
	
	public void refresh() {
		if (irisMqttClient == null || !irisMqttClient.isConnected()) {
			return;
		}
		Log.d("MQTT", "Refreshing");

		modList = new ArrayList<String>();
		if (irisMqttClient != null) {
			String accID = Utils.get().getAccID();
			// One status command goes out for the app's own account, then one for each shared
			// account id, each on the topic getCmdTopic derives from that command.
			AppCmd staCmdWithAcc = AppCmd.getStaCmdWithAcc(accID);
			publish(IrisCmd.getCmdTopic(null, staCmdWithAcc), staCmdWithAcc.toString());
			
			for (String item : Utils.get().getSharedAccIds().keySet()) {
				staCmdWithAcc = AppCmd.getStaCmdWithAcc(item);
				publish(IrisCmd.getCmdTopic(null, staCmdWithAcc), staCmdWithAcc.toString());
			}
		}
	}
}
