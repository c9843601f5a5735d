/*
 * Produces the greeting JSON the app sends: getCmd fills the node ID from NwUtils and the device
 * name from the app's string resource, then serializes the object with the shared Gson.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisnetwork.NwUtils;
import com.mirabex.irisprotocol.R;
import com.mirabex.irisprotocol.Utils;

public class AppHi {
	public String dev = null;
	public String nID = null;

	private AppHi(Context context) {
		this.nID = NwUtils.getNodeID();
		this.dev = context.getResources().getString(R.string.App);
	}

	static public String getCmd(Context context) {
		AppHi hi = new AppHi(context);
		return Utils.get().getGson().toJson(hi);
	}

}
