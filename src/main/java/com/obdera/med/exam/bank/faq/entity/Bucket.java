/*
 * Plain public-field holder for a named group of images and their count.
 */
package com.obdera.med.exam.bank.faq.entity;

import java.util.List;

public class Bucket {

	public String bucketName;

	public int imageCount = 0;

	public List<ImageItem> images;

	public boolean selected = false;
}
