/*
 * Holds one string message, exposed both as a public final field and through a getter.
 */
package com.ralmerel.adhantunisie.event;

public class AdhanTimeEvent {

	public final String data;

	public AdhanTimeEvent(String msg) {
		this.data = msg;
	}

	public String getData() {
		return data;
	}
}
