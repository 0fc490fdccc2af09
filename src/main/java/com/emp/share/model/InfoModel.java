/*
 * Serializable record of one uploaded file that Gson fills by field name and that is passed in
 * intents. The server fields are only read through getters; only selected can be changed.
 */
package com.emp.share.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的分享：一个已上传的文件（媒体服务器记录，由 Gson 按字段填充）
 */
public class InfoModel implements Serializable {
	/**
	 * Fixed so serialized instances stay compatible while the class layout does not change.
	 */
	private static final long serialVersionUID = 3129730461255216371L;

	private String file_true_name;   // 文件原名
	private Date file_date;          // 上传时间
	private String file_size;        // 大小（字节）
	private String file_type;        // 资源类型（1图片、2视频、3音频、4其他文档…）
	private String short_media_url;  // 短链接
	/**
	 * transient, so Java serialization and Gson both skip it; it is false on every copy read back
	 * from either.
	 */
	private transient boolean selected; // 列表多选状态

	public String getFile_true_name() {
		return file_true_name;
	}

	public Date getFile_date() {
		return file_date;
	}

	public String getFile_size() {
		return file_size;
	}

	public String getFile_type() {
		return file_type;
	}

	public String getShort_media_url() {
		return short_media_url;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
