/*
 * Plain data holder for a knowledge list entry, with a title and a time string.
 */
package com.meltetix.tax.bean;

/**
 * 知识库列表项
 */
public class Knowledge {

	private String title;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
