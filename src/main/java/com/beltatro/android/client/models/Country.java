/*
 * Read-only country record filled from JSON by field name.
 */
package com.beltatro.android.client.models;

public class Country {

	String iso;
	String code;
	String label;

	public String getIso() {
		return iso;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}
