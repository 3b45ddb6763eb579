package com.meltetix.tax.bean;

/**
 * 办税日历某月的一条数据
 */
public class Monthdata {
}
