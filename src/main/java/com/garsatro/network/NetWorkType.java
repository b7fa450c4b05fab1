/*
 * Lists network states, each with a display label; the cellular ones are labelled "2G" and "3G".
 */
package com.garsatro.network;

public enum NetWorkType {
	NONE("NONE"),
	WIFI("WIFI"),
	G2("2G"),
	G3("3G");

	private String label;

	public String getLabel() {
		return label;
	}

	private NetWorkType(String label) {
		this.label = label;
	}
}
