package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 地理位置 开放平台 Url-POI信息
 */
public class POIInfo {
	/**
	 * 某一个地点的地址
	 */
	public String addr;
	/**
	 * 一个地点到你所在位置的距离
	 */
	public String dis;
	/**
	 * 一个地点的名字
	 */
	public String name;
	/**
	 * 一个地点在地球上的x轴
	 */
	public String x;
	/**
	 * 一个地点在地球上的y轴
	 */
	public String y;
	/**
	 * 一个地点的电话
	 */
	public String tel;
}
