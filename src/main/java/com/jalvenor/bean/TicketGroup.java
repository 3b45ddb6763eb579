/*
 * Holder for one ticket group parsed from the server. It owns its subtype list, which is created
 * with the object and filled in place through the returned reference.
 */
package com.jalvenor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 票管对象（分类），含其子分类
 */
public class TicketGroup {

	private String tlg_id;
	private String tlg_name;
	private List<SubType> subtypeList = new ArrayList<SubType>();

	public String getTlg_id() {
		return tlg_id;
	}

	public void setTlg_id(String tlg_id) {
		this.tlg_id = tlg_id;
	}

	public String getTlg_name() {
		return tlg_name;
	}

	public void setTlg_name(String tlg_name) {
		this.tlg_name = tlg_name;
	}

	public List<SubType> getSubtypeList() {
		return subtypeList;
	}
}
