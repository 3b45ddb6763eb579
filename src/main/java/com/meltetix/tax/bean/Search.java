/*
 * Plain data holder for one search result, with an id and the menuname string used as its title.
 */
package com.meltetix.tax.bean;

/**
 * 搜索结果
 */
public class Search {

	private String id;
	private String menuname;// 标题

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
}
