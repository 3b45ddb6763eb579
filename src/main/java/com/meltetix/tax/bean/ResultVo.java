/*
 * Plain data holder for one online consultation list entry: the detail address, the title and the
 * handling time, all stored as strings.
 */
package com.meltetix.tax.bean;

/**
 * 网上咨询列表项
 */
public class ResultVo {

	private String href;// 详情地址
	private String bt;// 标题
	private String blsj;// 办理时间

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getBlsj() {
		return blsj;
	}

	public void setBlsj(String blsj) {
		this.blsj = blsj;
	}
}
