/*
 * Holds one blog post as plain strings; every field starts null, so any value a loader does not
 * set stays null and must be checked before use.
 */
package com.zaldenix.voa.activity.sqlite.mode;

/**
 * 博客的内容的属性
 */
public class BlogContent {
	public String blogid = null;
	/**
	 * 获取博客的主题
	 */
	public String subject = null;
	/**
	 * 获取此博客的查看次数
	 */
	public String viewnum =  null;
	/**
	 * 获取此博客的回复次数
	 */
	public String replynum =  null;
	/**
	 * 获取此博客的创建时间
	 */
	public String dateline =  null;
	public String noreply =  null;
	public String friend =  null;
	public String password =  null;
	public String favtimes =  null;
	public String sharetimes =  null;
	/**
	 * 博客的内容
	 */
	public String message =  null;
	public String ids =  null;
	/**
	 * 发表此博客的用户名
	 */
	public String username =  null;
}
