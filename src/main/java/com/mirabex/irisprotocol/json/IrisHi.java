/*
 * Incoming hi message carrying the device info, node ID and the firmware, state and permission
 * version numbers. getChecks turns these into five checks: remote address, state change,
 * permission version, device version and firmware state. IrisComm then runs them.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.checks.AddrCheck;
import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.FotaStateCheck;
import com.mirabex.irisprotocol.checks.HiPermCheck;
import com.mirabex.irisprotocol.checks.StateChangeCheck;
import com.mirabex.irisprotocol.checks.VersionCheck;

public class IrisHi implements IrisCheckInterface {
	public String dev = null;
	public String nID = null;
	public Integer f = null;
	public Integer s = null;
	public Integer p = null;

	public String getDeviceInfo() {
		return dev;
	}

	public String getNodeID() {
		return nID;
	}

	public Integer getFotaVersion() {
		return f;
	}

	public Integer getStateVersion() {
		return s;
	}

	public Integer getPermVersion() {
		return p;
	}

	@Override
	public CheckInterface[] getChecks(Context context, String accID, String remote, Boolean isInternet) {
		// This message's own node ID goes to VersionCheck, while IrisComm.process may hand the
		// runner a node ID taken from an earlier part.
		String nodeID = getNodeID();
		// The remote address is given without an isInternet flag, unlike in IrisState.
		CheckInterface[] checks = new CheckInterface[]{
				new AddrCheck(remote, null),
				new StateChangeCheck(getStateVersion()),
				new HiPermCheck(context, getPermVersion()),
				new VersionCheck(context, getDeviceInfo(), getFotaVersion(), nodeID),
				new FotaStateCheck(getFotaVersion())
		};
		return checks;
	}
}
