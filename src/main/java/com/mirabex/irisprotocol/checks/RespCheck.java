/*
 * Inspects a response for the node. When it reports access denied, it stages a cleared permission:
 * UNKNOWN level, id -1 and no access id. Other responses change nothing and return false. Unlike
 * the other checks it does not compare against the stored node.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;
import com.mirabex.irisprotocol.json.IrisResp;

/**
 * This check handles responses that may change a nodes attributes.
 */
public class RespCheck implements CheckInterface {

	private final static String TAG = "RespCheck";
	protected final String nodeID;
	protected final IrisResp resp;

	public RespCheck(String nodeID, IrisResp resp) {
		this.nodeID = nodeID;
		this.resp = resp;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri, String id) {
		Log.d(TAG, "Resp check");

		/*
		 * Is it a DENIED response?
		 */
		if (resp.isAccessDenied()) {
			cri.getUpdateNode().setPerm(Permission.UNKNOWN);
			cri.getUpdateNode().setPermId(-1);
			cri.getUpdateNode().setAccessId(null);
			return true;
		}
		return false;
	}

}
