/*
 * Serializable holder for one reading, with a timestamp and a value kept as strings and an integer
 * status, each read and written through a plain getter and setter.
 */
package no.meldanix.kystverketapp;

import java.io.Serializable;

class MvData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String Timestamp;
	private int Status;
	/**
	 * The value is held as a String, not a number.
	 */
	private String Value;

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String Timestamp) {
		this.Timestamp = Timestamp;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}
}
