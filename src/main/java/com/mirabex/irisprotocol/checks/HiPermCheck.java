/*
 * Clears the node's permission when the incoming permission id differs from the stored one,
 * returning true then. Rather than storing the new id, it stages UNKNOWN with id -1.
 */
package com.mirabex.irisprotocol.checks;

import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public class HiPermCheck implements CheckInterface{
	
	private final static String TAG = "HiPermCheck";
	protected Integer permID;
	protected Context ctx = null;

	public HiPermCheck(Context ctx, Integer permIDIn) {
		this.ctx = ctx;
		this.permID = permIDIn;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri, String id) throws CheckInterfaceException {
		Log.d(TAG, "Checking Perm");
		NODES node = cri.getCurrentNode();
		if(null==node||!permID.equals(node.getPermId())){
			cri.getUpdateNode().setPerm(Permission.UNKNOWN);
			// Uses -1 as the permission id that goes with UNKNOWN, the same pairing PermCheck and
			// RespCheck stage.
			cri.getUpdateNode().setPermId(-1);
			return true;
		}
        return false;
	}

}
