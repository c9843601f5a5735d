/*
 * Wraps one row of the TIMER table as a ContentValues map `cv` held by BaseTable, and also
 * describes the table's schema through a shared singleton from get(). Every value is stored as
 * text: setters write the toString form of an Integer, Long or enum, and getters parse that text
 * back. The static block registers each column singleton in `cols` under its name, so the same
 * strings serve as map keys and as ContentValues keys. The getNew overloads let any holder of the
 * singleton build typed rows from ContentValues, a Cursor or another row.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.dataTypes.Periods;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Weekday;
import com.mirabex.iriscp.provider.table.BaseColumn;
import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**TABLE*/
public class TIMER extends BaseTable<TIMER> {
	/**
	 * All three names hold the same string, so getTableQuery hands back the bare table name rather
	 * than a separate query expression.
	 */
	public static final String tableName = "TIMER";
	public static final String table = "TIMER";
	public static final String TableQuery = "TIMER";
	@Override
	public String getTableQuery() {
		return TableQuery;
	}
	/**
	 * Shared schema instance, returned by get() and used by TIMERHelper and the TablesInfo
	 * registry; rows are separate instances built through the constructors or getNew.
	 */
	private static TIMER self = new TIMER(); 
	public static TIMER get() {
		return self;
	}
	/**
	 * Single-entry list returned by getTables; IrisCPProvider.getRelatedTables compares these
	 * names against a written table, so TIMER names only itself.
	 */
	public static final List<String> tableList = Arrays.asList(new String[]{table});
	/**
	 * Keyed by each column's own getName value, so a lookup by the string written into `cv` finds
	 * the matching column object; HashMap keeps no column order.
	 */
	public static final Map<String, Column> cols = new HashMap<String, Column>();
	static {
		cols.put(OPER.get().getName(), OPER.get());
		cols.put(TIMER_NAME.get().getName(), TIMER_NAME.get());
		cols.put(PERIOD.get().getName(), PERIOD.get());
		cols.put(HOUR_OF_DAY.get().getName(), HOUR_OF_DAY.get());
		cols.put(MONTH.get().getName(), MONTH.get());
		cols.put(NODE_ID.get().getName(), NODE_ID.get());
		cols.put(WEEKDAY.get().getName(), WEEKDAY.get());
		cols.put(YEAR.get().getName(), YEAR.get());
		cols.put(NUM.get().getName(), NUM.get());
		cols.put(LAST_RUN.get().getName(), LAST_RUN.get());
		cols.put(DAY_OF_MONTH.get().getName(), DAY_OF_MONTH.get());
		cols.put(MINUTE.get().getName(), MINUTE.get());
		cols.put(_ID.get().getName(), _ID.get());
		cols.put(UPDATED.get().getName(), UPDATED.get());
	}
	public TIMER(ContentValues cv) {
		super(cv);
	}
	public TIMER(Cursor c) {
		super(c);
	}
	public TIMER(BaseTable _t) {
		super(_t);
	}
	@Override
	public TIMER getNew(ContentValues cv) {
		return new TIMER(cv);
	}

	@Override
	public TIMER getNew(Cursor c) {
		return new TIMER(c);
	}

	@Override
	public TIMER getNew(BaseTable _t) {
		return new TIMER(_t);
	}
	
	public TIMER() {
		super();
	}
	/**
	 * The stored text is turned back into a State by State.getState; setOper stores the enum's
	 * toString form, so the two must agree for a value to round-trip.
	 */
	public State getOper() {
		return State.getState(cv.getAsString(OPER.get().getName()));
	}
	
	public void setOper(State _oper) {
		cv.put(OPER.get().getName(), _oper.toString());
	}
	public String getTimerName() {
		return cv.getAsString(TIMER_NAME.get().getName());
	}
	
	public void setTimerName(String _timerName) {
		cv.put(TIMER_NAME.get().getName(), _timerName);
	}
	public Periods getPeriod() {
		return Periods.getPeriods(cv.getAsString(PERIOD.get().getName()));
	}
	
	public void setPeriod(Periods _period) {
		cv.put(PERIOD.get().getName(), _period.toString());
	}
	/**
	 * The value is read as a string and parsed, so "7" gives 7, while an absent key or text such
	 * as "7a" makes the constructor throw and the catch returns null instead; the other Integer
	 * and Long getters follow the same rule.
	 */
	public Integer getHourOfDay() {
		try {
			return new Integer(cv.getAsString(HOUR_OF_DAY.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	/**
	 * Calls toString on the argument, so passing null throws NullPointerException rather than
	 * clearing the column; every setter in this class except setTimerName and setNodeId behaves
	 * this way.
	 */
	public void setHourOfDay(Integer _hourOfDay) {
		cv.put(HOUR_OF_DAY.get().getName(), _hourOfDay.toString());
	}
	public Integer getMonth() {
		try {
			return new Integer(cv.getAsString(MONTH.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setMonth(Integer _month) {
		cv.put(MONTH.get().getName(), _month.toString());
	}
	public String getNodeId() {
		return cv.getAsString(NODE_ID.get().getName());
	}
	
	public void setNodeId(String _nodeId) {
		cv.put(NODE_ID.get().getName(), _nodeId);
	}
	public Weekday getWeekday() {
		return Weekday.getWeekday(cv.getAsString(WEEKDAY.get().getName()));
	}
	
	public void setWeekday(Weekday _weekday) {
		cv.put(WEEKDAY.get().getName(), _weekday.toString());
	}
	public Integer getYear() {
		try {
			return new Integer(cv.getAsString(YEAR.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setYear(Integer _year) {
		cv.put(YEAR.get().getName(), _year.toString());
	}
	public Integer getNum() {
		try {
			return new Integer(cv.getAsString(NUM.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setNum(Integer _num) {
		cv.put(NUM.get().getName(), _num.toString());
	}
	/**
	 * Parsed as Long rather than Integer, so a value beyond the int range, for example
	 * 1500000000000, is returned intact instead of falling into the catch as null.
	 */
	public Long getLastRun() {
		try {
			return new Long(cv.getAsString(LAST_RUN.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setLastRun(Long _lastRun) {
		cv.put(LAST_RUN.get().getName(), _lastRun.toString());
	}
	public Integer getDayOfMonth() {
		try {
			return new Integer(cv.getAsString(DAY_OF_MONTH.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setDayOfMonth(Integer _dayOfMonth) {
		cv.put(DAY_OF_MONTH.get().getName(), _dayOfMonth.toString());
	}
	public Integer getMinute() {
		try {
			return new Integer(cv.getAsString(MINUTE.get().getName()));
		} catch (Exception e) {return null;}
	}
	
	public void setMinute(Integer _minute) {
		cv.put(MINUTE.get().getName(), _minute.toString());
	} 

	/**
	 * The ID column is the same _ID singleton registered in `cols`.
	 */
	@Override
	public Column getIDCol() {
		return _ID.get();
	}

	@Override
	public List<String> getTables() {
		return tableList;
	}

	@Override
	public Map<String, Column> getColumns() {
		return cols;
	}

	/**
	 * Null here and from getSortBy and getWhere means the table adds no grouping, ordering or
	 * filtering clause of its own.
	 */
	@Override
	public String getGroupBy() {
		return null;
	}

	@Override
	public String getName() {
		return tableName;
	}

	@Override
	public String getSortBy() {
		return null;
	}

	@Override
	public String getWhere() {
		return null;
	}

	/**COLUMN*/
	public static class OPER extends BaseColumn {
		private static OPER self = new OPER();
		public static OPER get() {return self;}
		protected OPER() {
			isUnique = false;
			type = "TEXT";
			name = "OPER";
		}
	}
	/**COLUMN*/
	public static class TIMER_NAME extends BaseColumn {
		private static TIMER_NAME self = new TIMER_NAME();
		public static TIMER_NAME get() {return self;}
		protected TIMER_NAME() {
			isUnique = false;
			type = "TEXT";
			name = "TIMER_NAME";
		}
	}
	/**COLUMN*/
	public static class PERIOD extends BaseColumn {
		private static PERIOD self = new PERIOD();
		public static PERIOD get() {return self;}
		protected PERIOD() {
			isUnique = false;
			type = "TEXT";
			name = "PERIOD";
		}
	}
	/**COLUMN*/
	public static class HOUR_OF_DAY extends BaseColumn {
		private static HOUR_OF_DAY self = new HOUR_OF_DAY();
		public static HOUR_OF_DAY get() {return self;}
		protected HOUR_OF_DAY() {
			isUnique = false;
			type = "TEXT";
			name = "HOUR_OF_DAY";
		}
	}
	/**COLUMN*/
	public static class MONTH extends BaseColumn {
		private static MONTH self = new MONTH();
		public static MONTH get() {return self;}
		protected MONTH() {
			isUnique = false;
			type = "TEXT";
			name = "MONTH";
		}
	}
	/**COLUMN*/
	public static class NODE_ID extends BaseColumn {
		private static NODE_ID self = new NODE_ID();
		public static NODE_ID get() {return self;}
		protected NODE_ID() {
			isUnique = false;
			type = "TEXT";
			name = "NODE_ID";
		}
	}
	/**COLUMN*/
	public static class WEEKDAY extends BaseColumn {
		private static WEEKDAY self = new WEEKDAY();
		public static WEEKDAY get() {return self;}
		protected WEEKDAY() {
			isUnique = false;
			type = "TEXT";
			name = "WEEKDAY";
		}
	}
	/**COLUMN*/
	public static class YEAR extends BaseColumn {
		private static YEAR self = new YEAR();
		public static YEAR get() {return self;}
		protected YEAR() {
			isUnique = false;
			type = "TEXT";
			name = "YEAR";
		}
	}
	/**COLUMN*/
	public static class NUM extends BaseColumn {
		private static NUM self = new NUM();
		public static NUM get() {return self;}
		protected NUM() {
			isUnique = false;
			type = "TEXT";
			name = "NUM";
		}
	}
	/**COLUMN*/
	public static class LAST_RUN extends BaseColumn {
		private static LAST_RUN self = new LAST_RUN();
		public static LAST_RUN get() {return self;}
		protected LAST_RUN() {
			isUnique = false;
			type = "TEXT";
			name = "LAST_RUN";
		}
	}
	/**COLUMN*/
	public static class DAY_OF_MONTH extends BaseColumn {
		private static DAY_OF_MONTH self = new DAY_OF_MONTH();
		public static DAY_OF_MONTH get() {return self;}
		protected DAY_OF_MONTH() {
			isUnique = false;
			type = "TEXT";
			name = "DAY_OF_MONTH";
		}
	}
	/**COLUMN*/
	public static class MINUTE extends BaseColumn {
		private static MINUTE self = new MINUTE();
		public static MINUTE get() {return self;}
		protected MINUTE() {
			isUnique = false;
			type = "TEXT";
			name = "MINUTE";
		}
	}
}
