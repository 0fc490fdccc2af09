/*
 * Holds, for the process, the most recently stored list of NoticeRequestBean objects; the getter
 * returns the stored reference, which is null until the setter runs.
 */
package com.emp.merge.service;

import android.content.Context;

import com.dorbebex.mobilebean.NoticeRequestBean;

import java.util.List;

/**
 * 进程内的数据缓存（由 MyApplication 创建，全局唯一）：最近一次取到的企业通知列表
 */
public class CacheService {
	private List<NoticeRequestBean> listNoticeBeans;

	/**
	 * The context argument is not used.
	 */
	public CacheService(Context context) {
	}

	public List<NoticeRequestBean> getListNoticeBeans() {
		return listNoticeBeans;
	}

	public void setListNoticeBeans(List<NoticeRequestBean> listNoticeBeans) {
		this.listNoticeBeans = listNoticeBeans;
	}
}
