/*
 * Request body for profile changes; the password part is added only through setPassword and
 * otherwise stays null.
 */
package com.beltatro.android.client.models;

public class UserUpdate {

	String operator;

	String email;

	String name;

	Password password;

	public UserUpdate(String operator, String email, String name) {
		this.operator = operator;
		this.email = email;
		this.name = name;
	}

	public void setPassword(String oldPassword, String newPassword) {
		this.password = new Password(oldPassword, newPassword);
	}

	/**
	 * The old and new passwords are stored as old and fresh, which become the nested JSON keys.
	 */
	public class Password {
		String old;
		String fresh;

		public Password(String oldPassword, String newPassword) {
			this.old = oldPassword;
			this.fresh = newPassword;
		}
	}

}
