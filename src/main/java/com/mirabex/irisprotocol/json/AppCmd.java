/*
 * Builds the app's outgoing command envelope. Each static factory creates a fresh AppCmd, fills
 * one command sub-object while the others stay null, then copies that sub-object's getCmdID into
 * cmdAccOrAdmID, so the caller can tell which account or admin the command targets. The
 * sub-objects share the BaseCmd contract. The private helpers getAccID and getAdmID fill in IDs
 * from Utils when the caller passes none, and toString turns the envelope into JSON through the
 * shared Gson.
 */
package com.mirabex.irisprotocol.json;

import com.mirabex.iriscp.generatedTables.FotaDetails;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.irisprotocol.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppCmd {
	private static final int LIMIT = 100;
	public Oper op = null;
	public Upd upd = null;
	public Rst rst = null;
	public Sta sta = null;
	public Data d = null;
	public Fota fota = null;
	public Nw nw = null;
	public Perm perm = null;
	/**
	 * Marked transient so Gson leaves it out of the JSON; every factory method sets it, and it is
	 * read back only through getCmdID.
	 */
	protected transient String cmdAccOrAdmID = null;

	/**
	 * Resolves an account ID in a fixed order: a non-null defaultValue wins, otherwise the ID is
	 * derived from input through Utils, otherwise the current account from Utils is used. For
	 * example, getAccID("n1", null) returns Utils.get().getAccID("n1").
	 */
	private static String getAccID(String input, String defaultValue) {
		String acc;
		if (defaultValue != null) {
			acc = defaultValue;
		} else {
			if (input != null) {
				acc = Utils.get().getAccID(input);
			} else {
				acc = Utils.get().getAccID();
			}
		}
		return acc;
	}

	/**
	 * Returns the given admin ID, or the current one from Utils when input is null.
	 */
	private static String getAdmID(String input) {
		String adm;
		if (input != null)
			adm = input;
		else
			adm = Utils.get().getAdmID();
		return adm;
	}

	public AppCmd() {
		op = null;
		upd = null;
		rst = null;
		sta = null;
		d = null;
		fota = null;
		nw = null;
		perm = null;
	}

	@Override
	public String toString() {
		return Utils.get().getGson().toJson(this);
	}

	public String getCmdID() {
		return cmdAccOrAdmID;
	}

	public static AppCmd getSwDataCmd(String adm, int switchNum, String acc) {
		AppCmd appCmd = new AppCmd();
		appCmd.d = new Data(adm, switchNum, acc);
		appCmd.cmdAccOrAdmID = appCmd.d.getCmdID();
		return appCmd;
	}

	/**
	 * Oper gets a null account here, so its account ID is derived from admin, or taken from Utils
	 * when admin is also null.
	 */
	public static AppCmd getOperCmd(String admin, Map<Integer, State> outputStates) {
		AppCmd appCmd = new AppCmd();
		appCmd.op = new Oper(admin, null);
		appCmd.op.setState(outputStates);
		appCmd.cmdAccOrAdmID = appCmd.op.getCmdID();
		return appCmd;
	}

	public static AppCmd getStaCmdWithAcc(String acc) {
		AppCmd appCmd = new AppCmd();
		appCmd.sta = Sta.getWithAcc(acc);
		appCmd.cmdAccOrAdmID = appCmd.sta.getCmdID();
		return appCmd;
	}

	public static AppCmd getStaCmdForNodeID(String adm) {
		AppCmd appCmd = new AppCmd();
		appCmd.sta = Sta.getForNodeID(adm);
		appCmd.cmdAccOrAdmID = appCmd.sta.getCmdID();
		return appCmd;
	}

	public static AppCmd getStaCmd() {
		AppCmd appCmd = new AppCmd();
		appCmd.sta = Sta.get();
		appCmd.cmdAccOrAdmID = appCmd.sta.getCmdID();
		return appCmd;
	}

	public static AppCmd getUpdCmd(Integer version, String jsonData) {
		AppCmd appCmd = new AppCmd();
		appCmd.upd = new Upd(version, jsonData, null);
		appCmd.cmdAccOrAdmID = appCmd.upd.getCmdID();
		return appCmd;
	}

	public static AppCmd getNwCmd(String ssid, String pwd) {
		AppCmd appCmd = new AppCmd();
		appCmd.nw = new Nw(ssid, pwd);
		appCmd.cmdAccOrAdmID = appCmd.nw.getCmdID();
		return appCmd;
	}

	public static AppCmd getPermCmd(String admID, String permAdm, String permAcc) {
		AppCmd appCmd = new AppCmd();
		appCmd.perm = new Perm(admID, permAdm, permAcc);
		appCmd.cmdAccOrAdmID = appCmd.perm.getCmdID();
		return appCmd;
	}

	public static AppCmd getFotaCmd() {
		AppCmd appCmd = new AppCmd();
		appCmd.fota = new Fota();
		appCmd.cmdAccOrAdmID = appCmd.fota.getCmdID();
		return appCmd;
	}

	public static class Perm implements BaseCmd {
		public String adm = null;
		public String acc = null;
		public String adm2 = null;

		public Perm(String admID, String permAdm, String permAcc) {
			this.adm = admID;
			this.adm2 = permAdm;
			this.acc = permAcc;
		}

		public String getCmdID() {
			return adm;
		}
	}

	public static class Nw implements BaseCmd {
		public String adm = null;
		public String ssid = null;
		public String pwd = null;

		public Nw(String ssid, String pwd) {
			this.adm = Utils.get().getAdmID();
			this.ssid = ssid;
			this.pwd = pwd;
		}

		public String getCmdID() {
			return adm;
		}
	}

	/**
	 * Announces a firmware update using the version and size from FotaDetails, keyed by the
	 * current admin ID.
	 */
	public static class Fota implements BaseCmd {
		public String adm = null;
		public String v = null;
		public Integer size = 0;

		public Fota() {
			this.adm = Utils.get().getAdmID();
			this.v = FotaDetails.VERSION;
			this.size = FotaDetails.SIZE;
		}

		public String getCmdID() {
			return adm;
		}
	}

	public static class Data implements BaseCmd {
		public int n = -1;
		public String acc = null;

		public Data(String adm, int switchNum, String acc) {
			this.n = switchNum;
			this.acc = getAccID(adm, acc);
		}

		@Override
		public String getCmdID() {
			return acc;
		}

	}

	/**
	 * Status request keyed by an account ID. The factories differ only in where that ID comes
	 * from: it is given directly, derived from a node ID, or the current account.
	 */
	public static class Sta implements BaseCmd {
		public String acc = null;

		public static Sta getWithAcc(String acc) {
			Sta s = new Sta();
			s.acc = acc;
			return s;
		}

		public static Sta get() {
			return getWithAcc(Utils.get().getAccID());
		}

		public static Sta getForNodeID(String nodeID) {
			return getWithAcc(Utils.get().getAccID(nodeID));
		}

		@Override
		public String getCmdID() {
			return acc;
		}
	}

	public static class Rst implements BaseCmd {
		public String acc = null;

		public Rst(String adm, String acc) {
			this.acc = getAccID(adm, acc);
		}

		@Override
		public String getCmdID() {
			return acc;
		}
	}

	public static class Upd implements BaseCmd {
		public String adm = null;
		public int n = 0;
		public String d = null;

		public Upd(int number, String data, String adm) {
			this.adm = getAdmID(adm);
			this.n = number;
			this.d = data;
		}

		@Override
		public String getCmdID() {
			return adm;
		}
	}

	public static class Oper implements BaseCmd {
		public static final Integer NO_CHANGE = 0;
		public String acc = null;
		public List<Integer> s = new ArrayList<Integer>();

		public Oper(String admID, String accID) {
			acc = getAccID(admID, accID);
		}

		/**
		 * Flattens the map into s as consecutive pairs of output index and operate value. For
		 * example, {1 -> a, 3 -> b} appends [1, a', 3, b'], where a' and b' are the
		 * toOperateCommand results. Pairs follow the map's iteration order and are appended after
		 * any existing entries; an empty map adds nothing.
		 */
		public void setState(Map<Integer, State> stateMap) {
			Iterator<Map.Entry<Integer, State>> it = stateMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, State> me = it.next();
				Integer idx = me.getKey();
				s.add(idx);
				s.add(me.getValue().toOperateCommand());
			}
		}

		@Override
		public String getCmdID() {
			return acc;
		}
	}

	/**
	 * Implemented by every sub-command so the enclosing AppCmd can record the account or admin ID
	 * the command is addressed to.
	 */
	public interface BaseCmd {
		public String getCmdID();
	}

}
