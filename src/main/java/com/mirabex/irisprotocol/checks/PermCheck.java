/*
 * Sets the node's permission from who controls it. The controlling account id and the permission
 * id are compared with the stored node, and on a change the node update receives the account, a
 * permission level and the id. ADMIN is chosen when the controller is the local account from
 * Utils, OPERATOR otherwise. Without a controller, a changed id resets the permission to UNKNOWN.
 */
package com.mirabex.irisprotocol.checks;

import android.content.Context;
import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.iriscp.provider.dataTypes.Permission;
import com.mirabex.irisprotocol.Utils;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

/**
 * Handles changes to who controls this node.
 */
public class PermCheck implements CheckInterface{
	
	private final static String TAG = "PermCheck";
	protected Integer permID;
	protected String topicAccID;
	protected Context ctx = null;

	/**
	 * @param topicAccID Who is controlling this Node
	 */
	public PermCheck(Context ctx, Integer permID, String topicAccID) {
		this.ctx = ctx;
		this.permID = permID;
		this.topicAccID = topicAccID;
	}

	/**
	 * Sets the three permission fields together on the given update record.
	 */
	protected void updatePerm(NODES node,String accessID,Permission perm,Integer permID){
		node.setAccessId(accessID);
		node.setPerm(perm);
		node.setPermId(permID);
	}
	
	@Override
	public Boolean check(CheckRunnerInterface cri, String id) throws CheckInterfaceException{
		Log.d(TAG, "Checking Perm");
		NODES node = cri.getCurrentNode();
		
		if(null!=topicAccID){
			// Besides id and controller changes, a missing or UNKNOWN stored permission forces a
			// refresh, so a cleared permission is rebuilt from the next message that names a
			// controller.
			if(null==node||!permID.equals(node.getPermId())
					||!topicAccID.equals(node.getAccessId())
					||null==node.getPerm()
					||Permission.UNKNOWN.equals(node.getPerm())){
				// Example: if the local account id equals topicAccID the node gets ADMIN; any
				// other controller gets OPERATOR.
				if(Utils.get().getAccID().equals(topicAccID)){
					updatePerm(cri.getUpdateNode(),topicAccID,Permission.ADMIN,permID);
				}else{
					updatePerm(cri.getUpdateNode(),topicAccID,Permission.OPERATOR,permID);
				}
				return true;
			}
		} else if(null==node||!permID.equals(node.getPermId())){
			// The stored access id is kept (null when no node exists) while the permission drops
			// to UNKNOWN with id -1.
			updatePerm(cri.getUpdateNode(),(null==node)?null:node.getAccessId(),Permission.UNKNOWN,-1);
			return true;
		}
        return false;
	}

}
