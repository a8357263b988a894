/*
 * Read-only status record filled from JSON; created_on keeps the snake_case key it is read from.
 */
package com.beltatro.android.client.models;

public class Status {

	String status;
	String body;
	String created_on;

	public String getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}

	public String getCreatedOn() {
		return created_on;
	}
}
