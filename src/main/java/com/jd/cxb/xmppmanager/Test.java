/*
 * Demo activity: tapping the login view asks NotificationService to make sure the XMPP link is
 * ready. Only when that check calls back does it log in with fixed sample credentials and then
 * request city content for id 1 and school 45.
 */
package com.jd.cxb.xmppmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorbebex.bean.LoginBean;
import com.dorbebex.bean.MagazineSchoolId;
import com.jd.cxb.xmppmanager.listener.PreProccessListener;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.TokenUtil;

public class Test extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				PreProccessListener mListener=new PreProccessListener(){
					@Override
					public void preProccessDone() {
						LoginBean mLoginBean=new LoginBean();
						mLoginBean.setUserName("demo_user");
						mLoginBean.setPassWord("PASSWORD");
						mLoginBean.setVersion("1.0");
						mLoginBean.setMobileType("android");
						// Both calls use the manager held statically by the service, which
						// preProccess has already seen as non-null and connected before calling
						// back.
						NotificationService.getmXMPPManager().login(mLoginBean, TokenUtil.getToken());
						MagazineSchoolId mMagazineSchoolId=new MagazineSchoolId();
						mMagazineSchoolId.setId(1);
						mMagazineSchoolId.setSchoolId(45);
						NotificationService.getmXMPPManager().GetCityContent(null, mMagazineSchoolId, TokenUtil.getToken());
					}
				};
				// Marking the request as login/register makes preProccess skip the saved-account
				// auto login; it only logs out a guest session before calling back.
				mListener.requestType=PreProccessListener.LOGIN_REGST_TYPE;
				NotificationService.preProccess(Test.this, mListener);
			}
		});
	}

}
