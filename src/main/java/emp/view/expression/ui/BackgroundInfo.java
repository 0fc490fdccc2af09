/*
 * Picks a drawable resource id for a list row from its position and the row count, giving the
 * first row the top background, the last row the end background and the others the middle one.
 * tyBackground also alternates between the _b_ and _w_ variants on odd and even indexes.
 */
package emp.view.expression.ui;

import emp.view.Login.R;

/**
 * <p>文件描述：背景样式<p>
 * <p>内容摘要：背景样式<p>
 */

public class BackgroundInfo
{
	public static int smsHomeBackground(int index, int totalCount) {
		if (index == 0) {
			return R.drawable.face_sms_bg_w_t_xml;
		} else {
			// Index 0 is checked first, so a one-row list (totalCount 1) gets the top background,
			// not the end one.
			if (index+1 == totalCount) {

				return R.drawable.face_sms_bg_w_r_xml;
			} else {
				return  R.drawable.face_sms_bg_w_xml;
			}
			
		}
	}
	
	public static int tyBackground(int index, int totalCount) {
		if (index == 0) {
			return R.drawable.face_sms_bg_w_t_xml;
		} else {
			if (index+1 == totalCount) {
				// With totalCount 4, index 3 is last and odd, so it gets the _b_r_ drawable, and
				// index 2 gets _w_.
				if (index % 2 == 1) {
					return R.drawable.face_sms_bg_b_r_xml;
				} else {
					return R.drawable.face_sms_bg_w_r_xml;
				}
			} else {
				if (index % 2 == 1) {
					return R.drawable.face_sms_bg_b_xml;
				} else {
					return R.drawable.face_sms_bg_w_xml;
				}
			}
			
		}
	}
}
