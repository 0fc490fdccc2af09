/*
 * Builds the expression home screen with top and bottom navigation and fills its list with
 * expression categories. serviceComm requests "service.getBqTypeDetail" with the session id,
 * decodes the reply as List<FindTypeBean> through a Gson TypeToken and wraps it in
 * FaceSmsKindListAdapter; a failure only shows a toast.
 */
package emp.view.expression;

import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.UserSession;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lansaza.communication.bqdx.entity.FindTypeBean;

import emp.view.Login.R;
import emp.view.expression.adapter.FaceSmsKindListAdapter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * 表情的首页
 * 
 */
public class ExpressionHome extends BasicSmsFace{

	private FaceSmsKindListAdapter fskAdapter;
	private ListView bqList;

	/**
	 * Set when the instance is constructed, so getId gives the same value for the life of this
	 * screen.
	 */
	private Date createTime = new Date();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expression_face_facekind);

		this.initTopReturnHome();
		this.initTopSetting();

		this.initBottomFaceSave();
		this.initBottomWriteMess();
		this.initBottomFixedFace();

		this.init();
	}

	private void init() {
		bqList = (ListView) this.findViewById(R.id.bqList);
		serviceComm();
	}

	/**
	 * Takes the last four digits of createTime in milliseconds, so a timestamp ending in ...891234
	 * gives 1234. The result always lies in 0–9999.
	 */
	public int getId() {
		String cTime = String.valueOf(createTime.getTime());
		return Integer.parseInt(cTime.substring(cTime.length() - 4,
				cTime.length()));
	}

	private void serviceComm() {
		try {
			// The anonymous subclass keeps the generic element type, which a plain List.class
			// cannot carry, so the reply decodes into FindTypeBean items.
			Type type = new TypeToken<List<FindTypeBean>>() {
			}.getType();
			ConnectionTool.connRetObj(ExpressionHome.this, "service.getBqTypeDetail",
					"正在刷新数据...", UserSession.SESSION_ID, type, new ConnCallBack() {
						@Override
						@SuppressWarnings("unchecked")
						public void success(Object dataObject) {
							fskAdapter = new FaceSmsKindListAdapter(ExpressionHome.this, (List<FindTypeBean>)dataObject);
							bqList.setAdapter(fskAdapter);
						}
						@Override
						public void error() {
							Toast.makeText(ExpressionHome.this, R.string.conn_date_err, Toast.LENGTH_SHORT).show();
						}
			});
		} catch (Exception e) {
			// This catches only exceptions raised while starting the request; reply failures
			// arrive in error().
			Toast.makeText(ExpressionHome.this, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
		}
	}

}
