/*
 * Holder for a response's common code, message and server time; these fields can only be set here,
 * not read.
 */
package com.jalvenor.bean;

import java.util.Date;

/**
 * 响应的基本信息
 */
public class ResponseCommonHeader {

	private String code;
	private String message;
	private Date servertime;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setServertime(Date servertime) {
		this.servertime = servertime;
	}
}
