/*
 * Common device name and node ID fields; the Context constructor fills them from NwUtils and the
 * app string resource, while the no-argument one leaves them null.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisnetwork.NwUtils;
import com.mirabex.irisprotocol.R;

public class BaseJson {
	public String dev = null;
	public String nID = null;

	public BaseJson() {
	}

	public BaseJson(Context context) {
		this.nID = NwUtils.getNodeID();
		this.dev = context.getResources().getString(R.string.App);
	}

}
