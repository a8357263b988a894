/*
 * Request body for creating an account. Field names, including the nested password fields, become
 * the JSON keys when the object is encoded with Gson.
 */
package com.beltatro.android.client.models;

public class NewUser {

	String name;

	String msisdn;

	Password password;

	boolean developerEULA;

	String email;

	private class Password {
		String requestCode;
		String responseCode;
		String fresh;
	}

	/**
	 * newPassword is stored in the nested field named fresh, next to the request and response
	 * codes.
	 */
	public NewUser(String name, String msisdn, String requestCode,
			String responseCode, String newPassword, String email) {
		this.name = name;
		this.msisdn = msisdn;
		this.password = new Password();
		password.requestCode = requestCode;
		password.responseCode = responseCode;
		password.fresh = newPassword;
		this.email = email;
	}
}
