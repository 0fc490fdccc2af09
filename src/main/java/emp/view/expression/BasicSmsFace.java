/*
 * Base activity for the expression screens that wires the shared top and bottom buttons to
 * navigation. Subclasses call the init methods they need, and each one looks up one button in the
 * current layout and attaches a listener that starts another expression screen through
 * IntentUtil.intentSysDefault. The settings and custom-expression buttons first check the static
 * UserSession fields and show the login dialog when the session is not set up; the other buttons
 * navigate unconditionally. The overridden intent method sends the inherited navigation hook
 * through IntentUtil.intentAlphaSacle instead.
 */
package emp.view.expression;

import android.emp.util.BasicActivity;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.view.View;
import android.widget.Button;

import com.emp.merge.activity.tab.MainActivity;

import emp.view.Login.R;
import emp.view.ui.LoginDialog;

import java.util.Map;

/*******************************************************************************
 * 用于表情列表中的栏目显示与跳转
 */
public class BasicSmsFace extends BasicActivity{
	
	/**初始化表情顶部Home按钮方法*/
	protected void initTopReturnHome()
	{
		//表情的"返回主页面"按钮
		Button btn_home = (Button)findViewById(R.id.btnReturn);
		// findViewById returns null when the current layout lacks this id, so each init method
		// must run after setContentView with a layout that holds the button.
		btn_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				IntentUtil.intentSysDefault(BasicSmsFace.this, MainActivity.class, null);
			}
		});
	}
	
	/**初始化表情顶部设置按钮方法*/
	protected void initTopSetting()
	{
			//表情的"设置"按钮
			Button btnFaceSet = (Button)findViewById(R.id.btnFaceSet);
			btnFaceSet.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Both the session id and the service bean map must be set; if either is null
					// the user gets the login dialog instead of the settings screen.
					if(UserSession.SESSION_ID!=null && UserSession.servBeanMaps!=null ){
					//判断是否连接通发布平台
						IntentUtil.intentSysDefault(BasicSmsFace.this, ExpressionSetting.class, null);
				}else{
					LoginDialog.showLoginDialog(BasicSmsFace.this);
				}
				}
			});
	}
	
	/**初始化表情底部表情信息按钮单击方法*/
	protected void initBottomFaceMess()
	{
		//表情的"表情信息"按钮
		Button btnFaceMess = (Button)findViewById(R.id.btnFaceMess);
		btnFaceMess.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				IntentUtil.intentSysDefault(BasicSmsFace.this, ExpressionHome.class, null);
			}
		});
	}
	
	/**初始化表情底部收藏按钮单击方法*/
	protected void initBottomFaceSave()
	{
		//表情的"收藏"按钮
		Button btnFaceSave = (Button)findViewById(R.id.btnFaceSave);
		btnFaceSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				IntentUtil.intentSysDefault(BasicSmsFace.this, ExpressionStore.class, null);
			}
		});
	}
	
	/**初始化表情底部写信息按钮单击方法*/
	protected void initBottomWriteMess()
	{
		//表情的"写信息"按钮
		Button btnWriteMess = (Button)findViewById(R.id.btnWriteMess);
		btnWriteMess.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				IntentUtil.intentSysDefault(BasicSmsFace.this, ExpressionEdit.class, null);
			}
		});
	}
	
	/**初始化表情底部定制表情按钮单击方法*/
	protected void initBottomFixedFace()
	{
		//表情的"定制表情"按钮
		Button btnFixedFace = (Button)findViewById(R.id.btnFixedFace);
		btnFixedFace.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(UserSession.SESSION_ID!=null && UserSession.servBeanMaps!=null ){
					//判断是否连接通发布平台
						IntentUtil.intentSysDefault(BasicSmsFace.this, ExpressionFixed.class, null);
					}else{
						LoginDialog.showLoginDialog(BasicSmsFace.this);
					}
			}
		});
	}

	/**
	 * 启动页面行动单位的实现，通过<code>IntentUtil.intentAlphaSacle()</code>跳转。
	 * 
	 * @param clz 目标页面行动单位类
	 * @param keyMap 传参数键值对，可为null
	 */
	@Override
	protected void intent(Class<?> clz, Map<String, String> keyMap) 
	{
		// Only calls made through this hook use intentAlphaSacle; the button listeners above call
		// intentSysDefault directly.
		IntentUtil.intentAlphaSacle(BasicSmsFace.this,clz, keyMap);
	}
}
