/*
 * Builds topic names for per-account channels and hands commands to other app components as
 * broadcast Intents. Internet commands carry a topic, Wi-Fi commands carry an address, and
 * receivers read the extras back with the get...FromIntent helpers. Topics take the form
 * prefix-accountId.
 */
package com.mirabex.irisprotocol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mirabex.irisprotocol.json.AppCmd;

import java.util.ArrayList;
import java.util.List;

public class IrisCmd {
	public static final String WIFI_CMD = "com.mirabex.irisprotocol.cmd.wifi";
	public static final String INTERNET_CMD = "com.mirabex.irisprotocol.cmd.internet";
	public static final String WIFI_REFRESH = "WifiRefresh";
	public static final String INTERNET_REFRESH = "InternetRefresh";
	
	public static final String SEPARATOR = "-";

	private static final String BUNDLE_CMD = "cmd";
	private static final String BUNDLE_TOPIC = "topic";
	private static final String BUNDLE_ADDR = "addr";
	
	/**
	 * A null prefix falls back to "m": prefix "n" and id "42" give "n-42", while null and "42"
	 * give "m-42".
	 */
	protected static String getCmdTopicWithID(String topicPre, String accID) {
		return null==topicPre?"m"+SEPARATOR+accID: topicPre+SEPARATOR+accID;
	}

	public static String getCmdTopic(String topicPre, AppCmd cmd) {
		return getCmdTopicWithID(topicPre, cmd.getCmdID());
	}
	
	/**
	 * For each shared account and then the user's own account, adds a "c-" topic and a prefix
	 * topic, so n shared accounts give 2n+2 entries; an own id that is also shared appears twice.
	 */
	public static List<String> getSubscribeTopic(String topicPre) {
		List<String> topics = new ArrayList<String>();
		for (String account : Utils.get().getSharedAccIds().keySet()) {
			topics.add("c-" + account);
			topics.add(topicPre + SEPARATOR + account);
		}
		topics.add("c-" + Utils.get().getAccID());
		topics.add(topicPre + SEPARATOR + Utils.get().getAccID());
		return topics;
	}

	/**
	 * Returns the second "-" field, so "n-42" gives "42" and "n-4-2" gives only "4"; a topic with
	 * no "-" is split on "/", so "a/42" gives "42".
	 */
	public static String getAccID(String topic) {
		String[] a = topic.split(SEPARATOR);

		if (1 < a.length) {
			return a[1];
		}
		// otherwise the topic is separated by '/'
		a = topic.split("/");
		return a[1];
	}
	
	/**
	 * Returns the text before the first "-", or the whole topic when it has none.
	 */
	public static String getNodeID(String topic) {
		String[] a = topic.split(SEPARATOR);
		return a[0];
	}

	public static String getCmdFromIntent(Intent intent) {
		return intent.getExtras().getString(BUNDLE_CMD);
	}

	public static String getTopicFromIntent(Intent intent) {
		return intent.getExtras().getString(BUNDLE_TOPIC);
	}

	public static String getAddrFromIntent(Intent intent) {
		return intent.getExtras().getString(BUNDLE_ADDR);
	}


	private static void send(Context ctx, Bundle bundle, String action){
		Intent i = new Intent();
		i.setAction(action);
		i.putExtras(bundle);
		Log.d("Broadcast", "sending");
		ctx.sendBroadcast(i);
		Log.d("Broadcast", "sent");
	}
	
	public static void sendInternetCommand(Context ctx, String topicPre, AppCmd cmd) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_CMD, cmd.toString());
		bundle.putString(BUNDLE_TOPIC, getCmdTopic(topicPre, cmd));
		send(ctx, bundle, INTERNET_CMD);
	}
	
	public static void sendWifiCommand(Context ctx, String addr, AppCmd cmd) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_CMD, cmd.toString());
		bundle.putString(BUNDLE_ADDR, addr);
		send(ctx, bundle, WIFI_CMD);
	}
	
	/**
	 * Sends one refresh broadcast per channel, Internet first, each with no extras.
	 */
	public static void sendRefresh(Context ctx){
		ctx.sendBroadcast(new Intent().setAction(INTERNET_REFRESH));
		ctx.sendBroadcast(new Intent().setAction(WIFI_REFRESH));
	}
}
