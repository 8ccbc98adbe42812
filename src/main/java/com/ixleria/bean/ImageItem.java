/*
 * Serializable image entry; isSelected starts false and changes only when outside code sets it.
 */
package com.ixleria.bean;

import java.io.Serializable;

/**
 * 图片
 * 
 */
public class ImageItem implements  Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
