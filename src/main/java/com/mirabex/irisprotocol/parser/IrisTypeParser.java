/*
 * Holds a switch type as a SwType, built from either a bare integer or the type field of an
 * IrisData, and writes it onto a SWITCHES row through populate.
 */
package com.mirabex.irisprotocol.parser;

import com.mirabex.iriscp.generatedTables.SWITCHES;
import com.mirabex.iriscp.provider.dataTypes.SwType;
import com.mirabex.irisprotocol.json.IrisData;

public class IrisTypeParser {
    protected SwType swType;

    public SwType getSwType() {
        return swType;
    }

    public void setSwType(SwType swType) {
        this.swType = swType;
    }

    protected void parse(Integer type) {
        swType = SwType.DIGITAL; //TODO: parse type
    }

    public IrisTypeParser(Integer type) {
        parse(type);
    }

    public IrisTypeParser(IrisData irisData) {
        parse(irisData.getType());
    }

    public void populate(SWITCHES val) {
        val.setSwType(swType);
    }

}
