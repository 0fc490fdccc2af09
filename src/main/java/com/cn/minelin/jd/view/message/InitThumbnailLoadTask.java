/*
 * Places the local image and video thumbnail loader in this package by passing every constructor
 * argument unchanged to the shared base task.
 */
package com.cn.minelin.jd.view.message;

import android.content.Context;
import android.widget.ImageView;

/**
 * 本地图片/视频缩略图的异步加载, 与 com.emp.merge.space.InitThumbnailLoadTask 相同
 */
public class InitThumbnailLoadTask extends com.emp.merge.space.InitThumbnailLoadTask {

	public InitThumbnailLoadTask(Context context, ImageView icon, String path,
			int width, int height, int fileKind) {
		super(context, icon, path, width, height, fileKind);
	}
}
