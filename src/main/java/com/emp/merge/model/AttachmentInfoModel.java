/*
 * Read-only holder for an attachment's media URL, short URL, file name and size, all kept as
 * strings; with no setters, field names must equal the incoming keys for values to be filled.
 */
package com.emp.merge.model;

import java.io.Serializable;

/**
 * 附件信息(MediaSign PointerInfo 返回的 JSON, 由 Gson 按字段填充)
 */
public class AttachmentInfoModel implements Serializable {
	private static final long serialVersionUID = -5534260731170486921L;

	private String media_url;
	private String short_media_url;
	private String file_name;
	private String file_size;

	public String getMedia_url() {
		return media_url;
	}

	public String getShort_media_url() {
		return short_media_url;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getFile_size() {
		return file_size;
	}
}
