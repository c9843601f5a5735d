/*
 * Builds a complete SELECT statement for one table. The column list comes from the table's column
 * query names in its map order, FROM uses the table's query text, WHERE joins the added conditions
 * and the table's default with AND, and GROUP BY and ORDER BY follow. addWhere calls add to a
 * stored condition string, and setSortOrder replaces the table's default sort. getQuery does not
 * change that state, so it can be called repeatedly, and query() runs the result through
 * IrisCPClient.
 */
package com.mirabex.iriscp;

import android.content.Context;
import android.database.Cursor;

import com.mirabex.iriscp.provider.table.BaseTable;
import com.mirabex.iriscp.provider.table.IrisCPTableInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Query builder builds based on where tables
 *  It also takes input where parameters and sort order. Defaults for these are supplied by the table.
 */


public class IrisCPQueryBuilder {
    private static final String TAG = "IrisCPQueryBuilder";
    protected final IrisCPTableInterface table;
    protected StringBuilder whereBuilder=null;
    protected String sortOrder = null;
    protected boolean isAscending=true;
    protected final List<String> commonCols;

    public IrisCPQueryBuilder(IrisCPTableInterface table) {
        this.table=table;
        commonCols = new ArrayList<>();
        commonCols.add(BaseTable.UPDATED.get().getName());
        commonCols.add(BaseTable._ID.get().getName());
    }

    public IrisCPTableInterface getTable() { return table; }

    public enum Operation {
        EQUAL, NOT_EQUAL, IS_NOT_NULL
    }


    /**
     * The first condition starts with a space and later ones are joined with " AND "; for example
     * EQUAL on name with it's, then IS_NOT_NULL on room, gives " name='it''s' AND room IS NOT NULL
     * AND room != ''". The value is ignored for IS_NOT_NULL, and column names are not escaped.
     */
    public IrisCPQueryBuilder addWhere(IrisCPTableInterface.Column column, String value, Operation operation) {
        if(whereBuilder==null) { whereBuilder=new StringBuilder(); whereBuilder.append(" "); }
        else { whereBuilder.append(" AND "); }
        switch(operation) {
            case EQUAL:
                whereBuilder.append(column.getName());
                whereBuilder.append("=");
                whereBuilder.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
                break;
            case NOT_EQUAL:
                whereBuilder.append(column.getName());
                whereBuilder.append("!=");
                whereBuilder.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
                break;
            case IS_NOT_NULL:
                whereBuilder.append(column.getName());
                whereBuilder.append(" IS NOT NULL AND ");
                whereBuilder.append(column.getName());
                whereBuilder.append(" != ''");
                break;

        }
        return this;
    }

    public IrisCPQueryBuilder addWhere(IrisCPTableInterface.Column column, String value) {
        addWhere(column, value, Operation.EQUAL);
        return this;
    }

    /**
     * sortOrder is raw ORDER BY text to which ASC or DESC is appended; once set, it replaces the
     * table's own sort.
     */
    public IrisCPQueryBuilder setSortOrder(String sortOrder, boolean ascending) {
        this.sortOrder=sortOrder;
        isAscending=ascending;
        return this;
    }

    /**
     * Writes the separator between items but not after the last one; an empty collection writes
     * nothing.
     */
    protected void appendArray(StringBuilder stringBuilder, Collection<String> array, String separator) {
        int index=0;
        for(Iterator<String> it = array.iterator(); index < array.size() ; index++) {
            String text = it.next();
            stringBuilder.append(text);
            if( array.size()!=index+1 ) { stringBuilder.append(separator); }
        }
    }

    public String getQuery() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("SELECT ");
        List<String> projection = new ArrayList<>();
        // The column order follows the iteration order of the table's column map.
        Iterator<Map.Entry<String, IrisCPTableInterface.Column>> entryIterator = table.getColumns().entrySet().iterator();
        while(entryIterator.hasNext() ) {
            String entry = entryIterator.next().getValue().getQueryName();
            projection.add(entry);
        }
        appendArray(queryBuilder, projection, ", ");

        queryBuilder.append(" FROM ");
        queryBuilder.append(table.getTableQuery());
        queryBuilder.append(" ");

        // The table's default WHERE is added to a copy, so each call gives the same query.
        StringBuilder whereBuilder = (this.whereBuilder == null) ? null : new StringBuilder(this.whereBuilder);
        // The table's default condition always comes after the caller's conditions, for example "
        // a='1' AND <table where>".
        if( table.getWhere()!=null && !"".equals(table.getWhere()) ) {
            if( whereBuilder==null ) { whereBuilder=new StringBuilder(); whereBuilder.append(" "); }
            else { whereBuilder.append(" AND "); }
            whereBuilder.append(table.getWhere());
        }

        if(whereBuilder!=null) {
            queryBuilder.append(" ");
            queryBuilder.append("WHERE ");
            if(whereBuilder!=null) {
                queryBuilder.append(whereBuilder.toString());
            }
        }

        if( table.getGroupBy()!=null && !"".equals(table.getGroupBy()) ) {
            queryBuilder.append(" GROUP BY ");
            queryBuilder.append(table.getGroupBy());
        }

        // A table's default sort is appended as is, with no direction added.
        if(sortOrder!=null) {
            queryBuilder.append(" ORDER BY ");
            queryBuilder.append(sortOrder);
            if(isAscending ) { queryBuilder.append(" ASC"); }
            else { queryBuilder.append(" DESC"); }
        } else if(table.getSortBy()!=null && !"".equals(table.getSortBy()) ) {
            queryBuilder.append(" ORDER BY ");
            queryBuilder.append(table.getSortBy());
        }
        return queryBuilder.toString();
    }


    public Cursor query(Context context) {
        return IrisCPClient.get(context).query( table, getQuery() );
    }

}
