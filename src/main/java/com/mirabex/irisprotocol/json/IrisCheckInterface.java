/*
 * Implemented by each incoming message part so IrisComm can ask it for its node ID and the checks
 * to run.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.checks.CheckInterface;

public interface IrisCheckInterface {
	String getNodeID();

	CheckInterface[] getChecks(Context context, String accID, String remote, Boolean isInternet);
}
