package com.zenberen.calldetailer;

import java.util.Map;

/**
 * Object model for the ISD code list
 */
public class ISDCodeList {
    /**
     * Maps country name to ISD code. It is null until setIsdMap is called.
     */
    Map<String, String> isdMap ;

    public Map<String, String> getIsdMap() {
        return isdMap;
    }

    public void setIsdMap(Map<String, String> isdMap) {
        this.isdMap = isdMap;
    }
}
