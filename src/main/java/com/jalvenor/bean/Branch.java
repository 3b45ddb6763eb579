/*
 * Plain holder for one service branch, with every field kept as a string. The static lookup
 * searches the shared ConfigData.branchList, which MyBookingActivityNew fills from the branch
 * tree, so it finds branches only after that list has been loaded.
 */
package com.jalvenor.bean;

import com.jalvenor.conf.ConfigData;

/**
 * 网点
 */
public class Branch {

	private String branch_id;
	private String branch_name;
	private String short_code;
	private String branch_ip;
	private String branch_addr;
	private String wait_count; // 等候人数
	private String max_time; // 最长等候时间（分钟）

	/** 在ConfigData.branchList中按id查找网点 */
	public static Branch findBranchById(String branchId) {
		// Returns the first branch whose id equals branchId, or null when none matches or the list
		// is empty; it reads the shared list as it stands at call time.
		for (Branch branch : ConfigData.branchList) {
			if (branch.getBranch_id().equals(branchId))
				return branch;
		}
		return null;
	}

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public void setShort_code(String short_code) {
		this.short_code = short_code;
	}

	public void setBranch_ip(String branch_ip) {
		this.branch_ip = branch_ip;
	}

	public String getBranch_addr() {
		return branch_addr;
	}

	public void setBranch_addr(String branch_addr) {
		this.branch_addr = branch_addr;
	}

	public String getWait_count() {
		return wait_count;
	}

	public void setWait_count(String wait_count) {
		this.wait_count = wait_count;
	}

	public String getMax_time() {
		return max_time;
	}

	public void setMax_time(String max_time) {
		this.max_time = max_time;
	}
}
