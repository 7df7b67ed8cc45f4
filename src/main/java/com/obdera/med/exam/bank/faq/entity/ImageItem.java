/*
 * Serializable description of one image, with an id, a local path, a file path and a URL. It also
 * carries a selected flag, which defaults to false, and a position, which defaults to -1.
 * selected, filePath and position are public, so code may use the fields directly as well as
 * through the accessors.
 */
package com.obdera.med.exam.bank.faq.entity;

import java.io.Serializable;

/**
 * 图片数据项
 * 
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 图片标识符
	 */
	private String imageId;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 图片本地地址
	 */
	private String localPath;

	/**
	 * 图片文件路径
	 */
	public String filePath;

	/**
	 * 图片地址
	 */
	private String imageUrl;

	/**
	 * 图片是否被选中
	 */
	public boolean selected = false;

	/**
	 * 图片初始化位置
	 */
	public int position = -1;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns the same public selected field that ImageChooseAdapter reads directly to draw the
	 * check mark.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
