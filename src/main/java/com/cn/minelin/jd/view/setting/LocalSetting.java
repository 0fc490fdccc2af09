/*
 * Settings screen with three rows. One opens the quiet-hours screen (ApnsTimeSetting) and one
 * opens About. The quiet-hours row shows the stored range. The clean row asks for confirmation in
 * an AlertDialog before showing a toast.
 */
package com.cn.minelin.jd.view.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cn.minelin.jd.view.ui.BaseActivity;
import com.lansaza.jiaodian.cxb.R;

public class LocalSetting extends BaseActivity {

    private LinearLayout time_setting;
    private TextView time_content;

    /**
     * Hands the title string resource to BaseActivity, so each settings screen supplies its own
     * title through the constructor.
     */
    public LocalSetting() {
        super(R.string.local_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_localsetting);

        setTouchModeNone();

        // 免打扰时间设置
        time_setting = (LinearLayout) findViewById(R.id.time_setting);

        time_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LocalSetting.this,
                        ApnsTimeSetting.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ApnsTimeSetting is already in the task, the
                // activities above it are cleared and that instance is reused instead of stacking
                // a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        time_content = (TextView) findViewById(R.id.time_content);

        // The range comes from the private "apns_time" preferences under the keys "begin" and
        // "end". When a key was never written, its default applies, so a fresh install shows
        // "23:00-07:00" followed by the notice text.
        SharedPreferences sp = getSharedPreferences("apns_time",
				Context.MODE_PRIVATE);
		
		String begin_time = sp.getString("begin", "23:00"); // key ,默认值
		String end_time = sp.getString("end", "07:00"); // key ,默认值

        time_content.setText(begin_time + "-" + end_time + "关闭消息通知");

        // 清除缓存
        LinearLayout clean = (LinearLayout) findViewById(R.id.clean);

        clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LocalSetting.this);
                builder.setTitle("是否要清除缓存");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                Toast.makeText(LocalSetting.this, "已清除缓存",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });

                // The negative listener is empty because an AlertDialog button dismisses the
                // dialog on its own, so cancelling just closes it.
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                            }
                        });

                builder.show();

            }
        });

        // 关于
        LinearLayout about = (LinearLayout) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 跳转至关于
                Intent intent = new Intent(LocalSetting.this, About.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // android.R.id.home is the action-bar home/up item, and it closes this screen.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true without adding items or calling the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
