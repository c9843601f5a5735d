/*
 * Compares an incoming remote address and connectivity flag with the stored node record, and
 * writes any difference into the runner's pending node update. Both comparisons run in turn, so
 * one call can stage both changes. The result is true if either one staged something.
 */
package com.mirabex.irisprotocol.checks;

import android.util.Log;

import com.mirabex.iriscp.generatedTables.NODES;
import com.mirabex.irisnetwork.socket.SocketInterface;
import com.mirabex.irisprotocol.flow.subFlow.CheckRunnerInterface;

public class AddrCheck implements CheckInterface{
	
	private final static String TAG = "AddrCheck";
	private final String remote;
	private final Boolean isInternetConnected;
	
	public AddrCheck(String remote,Boolean isInternetConnected) {
		this.remote = remote;
		this.isInternetConnected = isInternetConnected;
	}

	@Override
	public Boolean check(CheckRunnerInterface cri,String id)  {
		Log.d(TAG, "Addr check");
		boolean doRefresh = false;
		
		/*
		 * Did the network update occurs?
		 */
		if(null!=isInternetConnected&&isInternetConnected){
			NODES node = cri.getCurrentNode();
			// Only a true connectivity flag is acted on; false or null leaves the stored value
			// untouched.
			if(null==node||!isInternetConnected.equals(node.getInternet())){
				cri.getUpdateNode().setInternet(true);
				doRefresh = true;
			}
		}
		
		/*
		 * Did the Remote Addr update occurs?
		 */ 
		if(null!=remote){
			NODES node = cri.getCurrentNode();
			if(null==node||!remote.equals(node.getAddress())){
				cri.getUpdateNode().setAddress(remote);
				// A new address always brings the fixed TCP port with it.
				cri.getUpdateNode().setPort(SocketInterface.TCP_PORT);
				doRefresh = true;
			}
		}
		
		return doRefresh;
	}
	
}
