/*
 * Base column descriptor holding a SQL type, a name and a unique flag; it starts as unique with
 * empty type and name. getName gives the alias of an aliased expression, while getQueryName keeps
 * the full text for use in queries.
 */
package com.mirabex.iriscp.provider.table;

public abstract class BaseColumn implements IrisCPTableInterface.Column {
    protected static final String AS = " AS ";
    protected boolean isUnique ;
    protected String type;
    protected String name;
    protected String asName;

    protected BaseColumn(){
        isUnique = true;
        type = "";
        name = "";
        asName = null;
    }

    @Override
    public boolean isUnique() {
        return isUnique;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        // For "COUNT(x) AS total" the split yields "COUNT(x)" and "total", so the last part
        // becomes the alias; it is worked out once and cached in asName.
        if (name.contains(AS)) {
            if (null == asName) {
                String[] names = name.split(AS);
                asName = names[names.length - 1].trim();
            }
            return asName;
        }
        return name;
    }

    @Override
    public String getQueryName(){
        return name;
    }
}
