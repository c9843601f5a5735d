/*
 * Records a node's firmware version, node type and fota id when the version or fota id differs
 * from the stored node. The constructor parses a "type:version" string. On a change, check stages
 * all three values on the node update and returns true.
 */
package com.mirabex.irisprotocol.checks;

import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.FotaDetails;
import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.provider.dataTypes.NodeType;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public class VersionCheck implements CheckInterface {

	private final static String TAG = "VersionCheck";
	protected final NodeType nodeType;
	protected final String version;
	protected final Integer fotaStateID;
	protected final String nodeID;
	protected final Context ctx;

	public VersionCheck(Context ctx, String versionIn, Integer fotaStateIDIn, String nodeID) {
		this.ctx = ctx;
		// versionIn needs at least one colon. For example, "A:1.2" looks up the type from "A" and
		// keeps version "1.2", while text without a colon throws on data[1]. Anything after a
		// second colon is dropped.
		String[] data = versionIn.split(":");
		this.version = data[1];
		this.nodeType = NodeType.getNodeType(data[0]);
		this.fotaStateID = fotaStateIDIn;
		this.nodeID = nodeID;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id) {
		Log.d(TAG, "Version check for "+id);
		NODES node = cri.getCurrentNode();
		if(null!=node){
			Log.d(TAG, "App-side Iris version " + FotaDetails.VERSION + "; received version:"+version + "; FotaStateID:"+fotaStateID);
		}
		// Node type is not compared, so a type change on its own stages nothing.
		if (null == node || !version.equals(node.getVersion()) || !fotaStateID.equals(node.getFotaId())) {
			cri.getUpdateNode().setVersion(version);
			cri.getUpdateNode().setNodeType(nodeType);
			cri.getUpdateNode().setFotaId(fotaStateID);
			return true;
		}
		return false;
	}

}
