/*
 * Holds an access token, a refresh token and an absolute expiry in epoch milliseconds. It can be
 * saved as one string and rebuilt from it. Expiry checks compare against the current clock on each
 * call.
 */
package com.beltatro.android.client.models;

import com.beltatro.android.Utils;

public class BeltatroToken {

	String accessToken;
	String refreshToken;

	long expires;

	/**
	 * Expects "access;refresh;expiresMillis". A token containing ';' changes the part count and is
	 * rejected, and a non-numeric third part makes parseLong throw NumberFormatException.
	 */
	public BeltatroToken(String serializedString) {
		if (Utils.isNullOrEmpty(serializedString)) {
			throw new IllegalArgumentException("The string can not be empty");
		}

		String[] vals = serializedString.split(";");
		if (vals.length != 3) {
			throw new IllegalArgumentException(
					"The string is not a serialized Beltatro Token");
		}

		this.accessToken = vals[0];
		this.refreshToken = vals[1];
		this.expires = Long.parseLong(vals[2]);
	}

	/**
	 * Constructor with access token, refresh token and the number of seconds
	 * relative to the current time that the token expires
	 * 
	 * @param accessToken
	 * @param refreshToken
	 * @param expiresIn
	 */
	public BeltatroToken(String accessToken, String refreshToken, int expiresIn) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		// The 1000L forces long arithmetic; expiresIn 3600 gives now + 3,600,000 ms.
		this.expires = System.currentTimeMillis() + (expiresIn * 1000L);
	}

	public String getAccessToken() {
		// An expired token yields null, while the refresh token stays available for renewal.
		if (isTokenExpired()) {
			return null;
		}
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public boolean isTokenExpired() {
		return expires - System.currentTimeMillis() < 0;
	}

	public boolean willTokenSoonExpire() {
		// True within 300,000 ms (5 minutes) of expiry, and also once the token has already
		// expired.
		return expires - System.currentTimeMillis() < 5 * 60 * 1000;
	}

	/**
	 * Produces the format the single-string constructor parses.
	 */
	public String toSerializedString() {
		return accessToken + ";" + refreshToken + ";" + expires;
	}
}
