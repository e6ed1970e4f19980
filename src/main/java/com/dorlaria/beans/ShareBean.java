/*
 * Serializable share content with getters and setters for title, text, link, image address, a
 * bitmap and an int content type.
 */
package com.dorlaria.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容，作为Intent的"share"参数传给分享界面
 */
public class ShareBean implements Serializable {

	private String title;
	private String content;
	private String link;
	private String imgUrl;
	// Bitmap不能序列化，不随Intent传递
	private transient Bitmap bitmap;
	private int contentType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * After the bean has been serialized and read back, for example through an Intent, this
	 * returns null because the transient bitmap is not restored.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
