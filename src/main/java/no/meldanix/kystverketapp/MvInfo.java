/*
 * Serializable holder for one named measurement entry whose value and timestamps are kept as
 * strings; fields are private and reached through getters and, for some fields, setters, so an
 * instance can be passed or stored through Java serialization.
 */
package no.meldanix.kystverketapp;

import java.io.Serializable;

/**
 * Model class with the following attributes:
 * String Name; int No; String Unit; String Value; String Timestamp; int Status,
 * String StatusTimestamp, String ValueType; int ValueRanking;
 */
class MvInfo implements Serializable{

	/**
	 * The fixed serialVersionUID lets serialized instances still deserialize after compatible
	 * edits; changing it makes previously stored copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String Name;
	private int No;
	private String Unit;
	private String Value;
	private String Timestamp;
	private int Status;
	private String StatusTimestamp;
	private String ValueType;
	private int ValueRanking;
	

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		this.Unit = unit;
	}

	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		this.No = no;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		this.Value = value;
	}
	public int getStatus() {
		return Status;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public String getValueType() {
		return ValueType;
	}

	public void setValueType(String ValueType) {
		this.ValueType = ValueType;
	}

	/**
	 * A plain int, so it reads 0 until setValueRanking is called.
	 */
	public int getValueRanking() {
		return ValueRanking;
	}

	public void setValueRanking(int ValueRanking) {
		this.ValueRanking = ValueRanking;
	}

}
