/*
 * Orders download records newest first by add time, breaking ties by id with a collator for the
 * China locale; sortList sorts a list in place with that order and logs rather than throws if
 * sorting fails.
 */
package com.selvonix.download.util;

import android.util.Log;

import com.selvonix.download.model.DownloadInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyComparator implements Comparator<DownloadInfo> {
	@Override
	public int compare(DownloadInfo o1, DownloadInfo o2) {

		// The default 1 covers an earlier add time for o1, or equal times with a larger id; e.g.
		// dates 100 vs 200 return 1, placing o1 after o2.
		int result = 1;
		DownloadInfo c1 = o1;
		DownloadInfo c2 = o2;
		Collator myCollator = Collator.getInstance(Locale.CHINA);
		try {
			if (Long.compare(c1.getAddDate(), c2.getAddDate()) >= 0) {
				// 首先按照添加时间排序，然后看ID
				if (Long.compare(c1.getAddDate(), c2.getAddDate()) > 0) {
					result = -1;
				} else if (myCollator.compare(c1.getId(), c2.getId()) < 0) {
					result = -1;
				} else if (myCollator.compare(c1.getId(), c2.getId()) <= 0) {
					result = 0;
				}
			}
		} catch (Exception e) {
			// Any exception, such as from a null record, makes the two records count as equal.
			result = 0;
		}

		return result;

	}
	
	/** 对下载信息集合进行排序 */
	public static void sortList(List<DownloadInfo> list) {
		try {
			Comparator<DownloadInfo> cmp = new MyComparator();
			Collections.sort(list, cmp);
		} catch (Exception e) {
			Log.e("MyComparator", "Error when sortList", e);
		}

	}

}
