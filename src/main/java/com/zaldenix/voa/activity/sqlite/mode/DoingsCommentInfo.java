package com.zaldenix.voa.activity.sqlite.mode;

import android.graphics.Bitmap;

/**
 * 伊语录中一条评论的属性
 */
public class DoingsCommentInfo {
	/**
	 * 这条评论的id
	 */
	public String id;
	/**
	 * 伊语录的id
	 */
	public String upid;
	/**
	 * 发表此条评论用户的id
	 */
	public String uid;
	/**
	 * 发表此条评论用户的用户名
	 */
	public String username;
	/**
	 * 评论的内容
	 */
	public String message;
	/**
	 * 评论的日期时间
	 */
	public String dateline;
	/**
	 * 发表此条评论的用户的等级
	 * 0——群众
	 * 1——初级
	 * 2——中级
	 * 3——高级
	 * 4——精英短视频
	 * 5——短视频
	 * 其他——无名假短视频
	 */
	public String grade;
	/**
	 * 搜索的用户头像位图
	 */
	public Bitmap userBitmap;
	/**
	 * 用户发表此条评论的IP地址
	 */
	public String ip;
}
