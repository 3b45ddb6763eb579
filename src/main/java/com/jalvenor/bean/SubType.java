/*
 * Plain holder for one business subtype: the id and name read from the server, plus a deal count
 * that stays zero until it is set.
 */
package com.jalvenor.bean;

/**
 * 业务子类型
 */
public class SubType {

	private String subtype_id;
	private String subtype_name;
	private int dealCount; // 办理数量

	public String getSubtype_id() {
		return subtype_id;
	}

	public void setSubtype_id(String subtype_id) {
		this.subtype_id = subtype_id;
	}

	public String getSubtype_name() {
		return subtype_name;
	}

	public void setSubtype_name(String subtype_name) {
		this.subtype_name = subtype_name;
	}

	public int getDealCount() {
		return dealCount;
	}

	public void setDealCount(int dealCount) {
		this.dealCount = dealCount;
	}
}
