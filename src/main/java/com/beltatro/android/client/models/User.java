/*
 * User profile read from JSON or built locally with an id. Phone and email data sit in inner
 * objects that the getters null-check.
 */
package com.beltatro.android.client.models;

import com.google.gson.internal.LinkedTreeMap;

public class User {

	String id;
	String name;
	MSISDN msisdn;
	String operator;
	Email email;
	boolean verified;
	LinkedTreeMap<String, String> image;
	
	/**
	 * The empty Email and MSISDN mean a locally built user reports a null number and a country
	 * code of 0. The -1 code is returned only when msisdn is null.
	 */
	public User(String id){
		this.id =id;
		this.email = new Email();
		this.msisdn = new MSISDN();
	}

	public String getOperator() {
		return operator;
	}

	public class MSISDN {
		int country_code;
		String number;
	}

	public class Email {
		String address;
		String pending;
		boolean verified;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return msisdn == null ? null : msisdn.number;
	}

	public int getPhoneNumberCountryCode() {
		return msisdn == null ? -1 : msisdn.country_code;
	}

	public String getEmail() {
		return email == null ? null : email.address;
	}

	public String getPendingEmail() {
		return email == null ? null : email.pending;
	}

	public boolean isEmailVerified() {
		return email != null && email.verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Recreates the Email holder when deserialized data left it null, so the address can always be
	 * set.
	 */
	public void setEmail(String email) {
		if (this.email == null) {
			this.email = new Email();
		}
		this.email.address = email;
	}

	public LinkedTreeMap<String, String> getImages() {
		return image;
	}
}
