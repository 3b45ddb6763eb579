/*
 * Immutable holder for a single sub-module name, set once in the constructor.
 */
package com.jalvenor.bean;

/**
 * 首页九宫格的一个子模块
 */
public class SubModule {

	private String subModuleName;

	public SubModule(String subModuleName) {
		this.subModuleName = subModuleName;
	}

	public String getSubModuleName() {
		return subModuleName;
	}
}
