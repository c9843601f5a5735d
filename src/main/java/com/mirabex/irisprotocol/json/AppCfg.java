/*
 * Produces the JSON configuration message: getCmd bundles the given ssid and pwd with the current
 * admin and account IDs from Utils and serializes them with the shared Gson.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.Utils;

public class AppCfg {
	public String ssid = null;
	public String pwd = null;
	public String adm = null;
	public String acc = null;

	private AppCfg (Context context, String ssid, String pwd) {
		this.ssid = ssid;
		this.pwd = pwd;
		this.adm = Utils.get().getAdmID();
		this.acc = Utils.get().getAccID();
	}

	static public String getCmd(Context context, String ssid, String pwd) {
		AppCfg cfg = new AppCfg(context, ssid, pwd);
		return Utils.get().getGson().toJson(cfg);
	}

}
