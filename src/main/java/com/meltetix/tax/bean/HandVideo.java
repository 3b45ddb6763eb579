/*
 * Plain data holder for a training video: its title and the address of the video file.
 */
package com.meltetix.tax.bean;

/**
 * 培训视频
 */
public class HandVideo {

	private String title;
	private String fileurl;// 视频地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
}
