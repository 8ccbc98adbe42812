/*
 * count starts at 0 and is never synced with imageList by this class.
 */
package com.ixleria.bean;

import java.util.List;

/**
 * 文件夹
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List imageList;
}
