/*
 * Maps the plain table SHARED_IDS, using the table name itself as the query source with no filter,
 * grouping or sort. Three nested singleton columns describe ACTIVE, ACCESS_NAME and ACCESS_ID. The
 * static block puts them in the cols map for getColumns, together with _ID and UPDATED. ACCESS_ID
 * is the unique identifier column. Each instance carries one row in cv, read and written through
 * typed accessors.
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

public class SHARED_IDS extends com.mirabex.iriscp.provider.table.BaseTable<SHARED_IDS> {
    public static final String table = "SHARED_IDS";
    private static SHARED_IDS self = new SHARED_IDS();

    public static class ACTIVE extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ACTIVE self = new ACTIVE();
    	public static ACTIVE get(){
    		return ACTIVE.self;
    	}
    	
    	protected ACTIVE(){
      	isUnique=false;
  			type="TEXT";
  			name="ACTIVE";
    	}
    }
    public static class ACCESS_NAME extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ACCESS_NAME self = new ACCESS_NAME();
    	public static ACCESS_NAME get(){
    		return ACCESS_NAME.self;
    	}
    	
    	protected ACCESS_NAME(){
      	isUnique=false;
  			type="TEXT";
  			name="ACCESS_NAME";
    	}
    }
    public static class ACCESS_ID extends com.mirabex.iriscp.provider.table.BaseColumn{
    	private static ACCESS_ID self = new ACCESS_ID();
    	public static ACCESS_ID get(){
    		return ACCESS_ID.self;
    	}
    	
    	protected ACCESS_ID(){
      	// ACCESS_ID is the only column this class marks unique, and getIDCol returns it, so rows
      	// are identified by access id rather than by _ID.
      	isUnique=true;
  			type="TEXT";
  			name="ACCESS_ID";
    	}
    }
    
    public static final String tableName = "SHARED_IDS";
    public static final String TableQuery = "SHARED_IDS";
    public static final List<String> tableList = Arrays.asList(new String[]{"SHARED_IDS",});
    public static final Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> cols = new HashMap<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column>();
    static{
    	cols.put(ACTIVE.get().getName(),ACTIVE.get());
    	cols.put(ACCESS_NAME.get().getName(),ACCESS_NAME.get());
    	cols.put(ACCESS_ID.get().getName(),ACCESS_ID.get());
    	// _ID and UPDATED are not declared in this class. They are added here so the map holds
    	// five columns, two more than the accessors below cover.
    	cols.put(_ID.get().getName(),_ID.get());
    	cols.put(UPDATED.get().getName(),UPDATED.get());
    }
    /**
     * Null grouping, ordering and filter: this table supplies no clauses of its own.
     */
    public String getGroupBy(){
    	return null
;
      
    }
    public String getSortBy(){
    	return null;
    }
    
    public String getWhere(){
      	return null;
    }
    public static SHARED_IDS get(){
      return SHARED_IDS.self;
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
	    return ACCESS_ID.get();
    }
	public SHARED_IDS(ContentValues cv){
		super(cv);
	}
	public SHARED_IDS(Cursor c){
		super(c);
	}
	public SHARED_IDS(BaseTable<?> d){
		super(d);
	}
	
	/**
	 * Factories for building a SHARED_IDS from a ContentValues, a Cursor row or another table
	 * object.
	 */
	@Override
	public SHARED_IDS getNew(ContentValues cv){
		return new SHARED_IDS(cv);
	}
	@Override
	public SHARED_IDS getNew(Cursor c){
		return new SHARED_IDS(c);
	}
	@Override
	public SHARED_IDS getNew(BaseTable d){
		return new SHARED_IDS(d);
	}
    public SHARED_IDS(){}
    
    @Override
    public Map<String, com.mirabex.iriscp.provider.table.IrisCPTableInterface.Column> getColumns() {
    	return cols;
    }
    
 		public Boolean getActive(){
        	try{
        		// The Boolean constructor yields true only for "true" in any letter case. Any
        		// other text, or an absent value, gives false rather than null.
        		return new Boolean(cv.getAsString("ACTIVE"));
        	}catch(Exception e){return null;}
        }

        public void setActive(Boolean value){
          // Stores "true" or "false" as text; the argument must not be null.
          cv.put("ACTIVE", value.toString());
        }
        public String getAccessName(){
            return cv.getAsString("ACCESS_NAME");
        }

        public void setAccessName(String value){
          cv.put("ACCESS_NAME", value);
        }
        public String getAccessId(){
            return cv.getAsString("ACCESS_ID");
        }

        public void setAccessId(String value){
          cv.put("ACCESS_ID", value);
        }
        
}
