/*
 * Incoming response message with node ID n and a response code string r, which is mapped lazily to
 * the Resp enum. Each is* method tests r against one code and returns false when r is null.
 * getChecks hands the whole object to a RespCheck.
 */
package com.mirabex.irisprotocol.json;

import android.content.Context;

import com.mirabex.irisprotocol.checks.CheckInterface;
import com.mirabex.irisprotocol.checks.RespCheck;

public class IrisResp implements IrisCheckInterface {

	public String n = null;
	public String r = null;
	protected Resp resp = null;

	public String getNodeID() {
		return n;
	}

	@Override
	public CheckInterface[] getChecks(Context context, String accID, String remote, Boolean isInternet) {
		return new CheckInterface[] {
				new RespCheck(getNodeID(), this)
		};
	}

	/**
	 * Caches the lookup, but an unknown code yields null, so that case is looked up again on each
	 * call.
	 */
	public Resp getResp() {
		if (resp == null)
			resp = Resp.get(r);
		return resp;
	}

	public boolean isAccessDenied() {
		return r != null && Resp.RESP_DENY.equals(getResp());
	}

	public boolean isOperator() {
		return r != null && Resp.RESP_ACC.equals(getResp());
	}

	public boolean isAdmin() {
		return r != null && Resp.RESP_ADM.equals(getResp());
	}

	public boolean isRespOK() {
		return r != null && Resp.RESP_OK.equals(getResp());
	}

	public enum Resp {
		RESP_ACC("ACC"), RESP_ADM("ADM"), RESP_DENY("DENY"), RESP_OK("OK");

		private final String str;

		private Resp(String str) {
			this.str = str;
		}

		public String toString() {
			return str;
		}

		/**
		 * Exact, case-sensitive match against the four codes; any other value, including null,
		 * returns null.
		 */
		public static Resp get(String value) {
			for (Resp r : Resp.values()) {
				if (r.toString().equals(value))
					return r;
			}
			return null;
		}

	}
}
