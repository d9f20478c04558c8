/*
 * Plain holder pairing a state name with a string-to-string map, both set and read only through
 * getters and setters.
 */
package com.zenberen.calldetailer;

import java.util.Map;

public class STDCodeList {

	String stateName;
	Map<String,String> stdMap;
	
	public String getStateName() {
		return stateName;
	}
	public Map<String, String> getStdMap() {
		return stdMap;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public void setStdMap(Map<String, String> stdMap) {
		this.stdMap = stdMap;
	}
	
	
	
}
