package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 一条评论内容的属性
 */
public class Comment {
	/**
	 * 此条评论的id
	 */
	public String id;
	/**
	 * 这个评论用户的头像图片的路径
	 */
	public String imgsrc = "";
	/**
	 * 发表评论的用户id
	 */
	public String userid;
	/**
	 * 发表评论的用户名
	 */
	public String username = "";
	/**
	 * 评论的内容
	 */
	public String shuoshuo;
	/**
	 * 评论的日期时间
	 */
	public String createdate;
	/**
	 * 头像位图的软引用
	 */
	public SoftReference<Bitmap> picbitmap;
	/**
	 * 这条评论反对的人数
	 */
	public int againstCount;
	/**
	 * 这条评论赞同的人数
	 */
	public int agreeCount;
	/**
	 * 这条评论的类型
	 */
	public int shuoshuoType;
}
