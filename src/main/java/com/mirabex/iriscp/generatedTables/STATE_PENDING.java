/*
 * Describes a filtered view of NODES, named STATE_PENDING and sorted by NODE_ID. It picks nodes by
 * their PERM and STATE_ID values and by whether they have an address or internet route. Four
 * nested singleton columns describe the fields it reads; NODE_ID is unique and serves as the row
 * identifier. The filter, sort and source table are fixed strings, and each instance wraps one row
 * in cv with typed accessors.
 */
package com.mirabex.iriscp.generatedTables;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STATE_PENDING extends com.mirabex.iriscp.provider.table.BaseTable<STATE_PENDING> {
    public static final String table = "";
    private static STATE_PENDING self = new STATE_PENDING();

    public static class LAST_CMD_TIME extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static LAST_CMD_TIME self = new LAST_CMD_TIME();
    	public static LAST_CMD_TIME get(){
    		return LAST_CMD_TIME.self;
    	}
    	
    	protected LAST_CMD_TIME(){
      	isUnique=false;
  			type="TEXT";
  			name="LAST_CMD_TIME";
    	}
    }
    public static class NODE_ID extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static NODE_ID self = new NODE_ID();
    	public static NODE_ID get(){
    		return NODE_ID.self;
    	}
    	
    	protected NODE_ID(){
      	isUnique=true;
  			type="TEXT";
  			name="NODE_ID";
    	}
    }
    public static class PORT extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static PORT self = new PORT();
    	public static PORT get(){
    		return PORT.self;
    	}
    	
    	protected PORT(){
      	isUnique=false;
  			type="TEXT";
  			name="PORT";
    	}
    }
    public static class ADDRESS extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ADDRESS self = new ADDRESS();
    	public static ADDRESS get(){
    		return ADDRESS.self;
    	}
    	
    	protected ADDRESS(){
      	isUnique=false;
  			type="TEXT";
  			name="ADDRESS";
    	}
    }
    
    public static final String tableName = "STATE_PENDING";
    /**
     * The view reads NODES directly with no join, so each selected row is a single node.
     */
    public static final String TableQuery = "NODES";
    public static final List<String> tableList = Arrays.asList(new String[]{"NODES",});
    public static final Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> cols = new HashMap<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column>();
    static{
    	cols.put(LAST_CMD_TIME.get().getName(),LAST_CMD_TIME.get());
    	cols.put(NODE_ID.get().getName(),NODE_ID.get());
    	cols.put(PORT.get().getName(),PORT.get());
    	cols.put(ADDRESS.get().getName(),ADDRESS.get());
    }
    public String getGroupBy(){
    	return null
;
      
    }
    public String getSortBy(){
    	return "NODE_ID ASC";
    }
    
    public String getWhere(){
      	// The first group needs PERM "UNKNOWN", or STATE_ID "-1" with PERM not "DENY". The second
      	// needs an address with PORT other than "0", or an INTERNET value other than "false". For
      	// example, PERM "ALLOW", STATE_ID "-1", PORT "0" and INTERNET "true" passes the first
      	// group. It then passes the second through the INTERNET branch even though the port branch
      	// fails.
      	return "(PERM IS \"UNKNOWN\" OR (STATE_ID IS \"-1\" AND PERM IS NOT \"DENY\")) AND ((ADDRESS NOT NULL AND PORT IS NOT \"0\") OR (INTERNET NOT NULL AND INTERNET IS NOT \"false\"))";
    }
    public static STATE_PENDING get(){
      return STATE_PENDING.self;
  	}
    @Override
    public String getName() {
	    return tableName;
    }
    @Override
    public String getTableQuery() {
	    return TableQuery;
    }
    @Override
    public List<String> getTables() {
	    return tableList;
    }
    @Override
    public IrisCPTableInterface.Column getIDCol() {
	    // NODE_ID, the only unique column in this class, identifies each row.
	    return NODE_ID.get();
    }
	public STATE_PENDING(ContentValues cv){
		super(cv);
	}
	public STATE_PENDING(Cursor c){
		super(c);
	}
	public STATE_PENDING(BaseTable<?> d){
		super(d);
	}
	
	@Override
	public STATE_PENDING getNew(ContentValues cv){
		return new STATE_PENDING(cv);
	}
	@Override
	public STATE_PENDING getNew(Cursor c){
		return new STATE_PENDING(c);
	}
	@Override
	public STATE_PENDING getNew(BaseTable d){
		return new STATE_PENDING(d);
	}
    public STATE_PENDING(){}
    
    @Override
    public Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> getColumns() {
    	return cols;
    }
    
 		public Long getLastCmdTime(){
        	try{
        		// LAST_CMD_TIME is kept as text and parsed as a Long; absent or non-numeric text
        		// yields null through the catch.
        		return new Long(cv.getAsString("LAST_CMD_TIME"));
        	}catch(Exception e){return null;}
        }

        public void setLastCmdTime(Long value){
          // Written back as decimal text, so the argument must not be null.
          cv.put("LAST_CMD_TIME", value.toString());
        }
        public String getNodeId(){
            return cv.getAsString("NODE_ID");
        }

        public void setNodeId(String value){
          cv.put("NODE_ID", value);
        }
        public Integer getPort(){
        	try{
        		// PORT is parsed the same way; the where clause compares it as the text "0".
        		return new Integer(cv.getAsString("PORT"));
        	}catch(Exception e){return null;}
        }

        public void setPort(Integer value){
          cv.put("PORT", value.toString());
        }
        public String getAddress(){
            return cv.getAsString("ADDRESS");
        }

        public void setAddress(String value){
          cv.put("ADDRESS", value);
        }
        
}
