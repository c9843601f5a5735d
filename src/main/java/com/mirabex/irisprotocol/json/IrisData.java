/*
 * Incoming switch data message carrying a node ID, switch number, type, data ID and data string;
 * getChecks passes these to a single SwitchDataTypeCheck.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.SwitchDataTypeCheck;

public class IrisData implements IrisCheckInterface {
	public String nID = null;
	public Integer n = null;
	public Integer t = null;
	public Integer d = null;
	public String dt = null;

	public String getNodeID() {
		return nID;
	}

	public Integer getSwitchNum() { return n; }

	public Integer getType() {
		return t;
	}

	public Integer getDataID() {
		return d;
	}

	public String getData() {
		return dt;
	}

	@Override
	public CheckInterface[] getChecks(Context context, String accID, String remote, Boolean isInternet) {
		return new CheckInterface[] {new SwitchDataTypeCheck(getData(), getType(), getSwitchNum(), getDataID())};
	}
}
