/*
 * Holds a static directory setting used for the image disk cache.
 */
package com.meltetix.tax.loadimg;

import java.io.File;

/**
 * 图片缓存
 */
public class ImageCache {

	public static class ImageCacheParams {
		// 图片磁盘缓存目录
		public static File diskCacheDir;
	}
}
