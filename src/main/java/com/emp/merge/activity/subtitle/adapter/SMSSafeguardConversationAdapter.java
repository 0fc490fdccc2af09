/*
 * Renders a chat-style thread of BGBean messages, choosing a sent or received bubble layout for
 * each message. Messages can be deleted one at a time from a tap menu or marked in edit mode. In
 * edit mode each row shows a checkbox whose state is kept in selectedPositionMap by row index,
 * with the checked beans gathered in selectedDeleteItems for the caller. Outside edit mode, a tap
 * or long press on the bubble opens a menu whose only entry, after a confirmation dialog, calls
 * delSms. delSms sends the message id to the server and, when the result code is zero, drops the
 * row and redraws.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.ConnCallBack;
import android.emp.util.ConnectionTool;
import android.emp.util.Dialog;
import android.emp.util.DialogCallBack;
import android.emp.util.UserSession;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansaza.communication.bqdx.model.DescsBean;
import com.lansaza.communication.dxbg.model.BGBean;
import com.lansaza.communication.dxbg.model.FindBGMessageBean;

import emp.view.Login.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信会话列表的Adapter
 * 
 */
public class SMSSafeguardConversationAdapter extends BaseAdapter {

    /**
     * Held by reference, so add and remove change the caller's list directly and need a
     * notifyDataSetChanged afterwards.
     */
    private List<BGBean>				mbList;
    private LayoutInflater			vi;
    /**
     * Every getView call overwrites these view fields, so they hold only the row built last; the
     * listeners work on their own captured references.
     */
    private LinearLayout				layout_child;
    private RelativeLayout			layout_father;
    private TextView				tvText;
    private TextView				tvDate;
    private Context					ctx;
    // 是否编辑中的状态，默认false
    private boolean					isSelectedStatus	= false;
    private final Map<Integer, Boolean>	selectedPositionMap	= new HashMap<Integer, Boolean>();
    private final List<BGBean>			selectedDeleteItems	= new ArrayList<BGBean>();

    public Map<Integer, Boolean> getSelectedPositionMap() {
        return selectedPositionMap;
    }

    public List<BGBean> getSelectedDeleteItems() {
        return selectedDeleteItems;
    }

    public boolean isSelectedStatus() {
        return isSelectedStatus;
    }

    /**
     * Leaving edit mode clears the delete list and resets each current index to unchecked;
     * entering it keeps earlier marks. The list is redrawn in both cases.
     */
    public void setSelectedStatus(boolean isSelectedStatus) {
        this.isSelectedStatus = isSelectedStatus;
        try {
            // 如果关闭编辑状态就需要把已选择的项清空+初始化
            if (!isSelectedStatus) {
                selectedDeleteItems.clear();
                for (int i = 0; i < mbList.size(); i++) {
                    selectedPositionMap.put(i, false);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries for the menu in showListDialog; index 0 is the delete action.
     */
    private String	newtan[]	= { "删除" };

    public SMSSafeguardConversationAdapter(Context context, List<BGBean> coll) {
        this.ctx = context;
        this.vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mbList = coll;

        // The map is empty here, so each get returns null and unboxing throws. The catch then
        // stores false, leaving every initial index unchecked.
        for (int i = 0; i < mbList.size(); i++) {
            try {
                if (!selectedPositionMap.get(i)) {
                    selectedPositionMap.put(i, false);
                } else {
                    selectedPositionMap.put(i, true);
                }
            } catch (Exception e) {
                selectedPositionMap.put(i, false);
            }
        }
    }

    public int getCount() {
        return mbList.size();
    }

    public Object getItem(int position) {
        return mbList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void add(BGBean mb) {
        mbList.add(mb);
    }

    public void remove(int position) {
        mbList.remove(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        BGBean mb = mbList.get(position);

        // A messageFlag of 1 uses the sent layout; every other value, including 0, uses the
        // received one.
        int itemLayout = R.layout.sms_list_say_he_item;

        if (mb.getMessageFlag() == 1) {
            itemLayout = R.layout.sms_list_say_me_item;
        }
        // A new RelativeLayout wraps each row and convertView is never reused, so rows of the two
        // layouts are never recycled into each other. With attachToRoot true, the inflated layout
        // goes inside the wrapper, and the wrapper is what this method returns.
        layout_father = new RelativeLayout(ctx);
        vi.inflate(itemLayout, layout_father, true);
        // Color 0 is fully transparent, so the wrapper adds no background of its own.
        layout_father.setBackgroundColor(0);

        layout_child = (LinearLayout) layout_father.findViewById(R.id.layout_bj);
        tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);
        tvText.setText(mb.getContent());
        tvDate = (TextView) layout_father.findViewById(R.id.messagedetail_row_date);
        // The time string is shown exactly as stored, without formatting.
        tvDate.setText(mb.getTime());

        // 选项
        final ImageView checkImageView = (ImageView) layout_father.findViewById(R.id.item_checked);
        if (isSelectedStatus) {
            checkImageView.setVisibility(View.VISIBLE);
            try {
                // A missing map entry makes this unboxing throw, and the catch shows the row
                // unchecked.
                if (selectedPositionMap.get(position)) {
                    checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
                }
            } catch (Exception e) {
                checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
            }
            // 把这一项绑定到一个点击事件
            bindItemClickListener(layout_father, position, mb, checkImageView);
            bindItemClickListener(checkImageView, position, mb, checkImageView);
        } else {
            checkImageView.setVisibility(View.GONE);
            // The delete menu is bound only outside edit mode; in edit mode, taps toggle the mark
            // instead.
            addListener(tvText, tvDate, layout_child, mb, position);
        }

        return layout_father;
    }

    private void bindItemClickListener(View rootView, final int position, final BGBean bean,
            final View checkView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the map having an entry for this position, as filled by the
                // constructor and by setSelectedStatus(false).
                boolean status = selectedPositionMap.get(position);
                // 如果是已选择则取消，未选择即选择
                if (status) {
                    checkView.setBackgroundResource(R.drawable.checkbox_unchecked);
                    SMSSafeguardConversationAdapter.this.selectedPositionMap.put(position, false);
                    SMSSafeguardConversationAdapter.this.selectedDeleteItems.remove(bean);
                } else {
                    checkView.setBackgroundResource(R.drawable.checkbox_checked);
                    SMSSafeguardConversationAdapter.this.selectedPositionMap.put(position, true);
                    SMSSafeguardConversationAdapter.this.selectedDeleteItems.add(bean);
                }
            }
        });
    }

    /** 绑定listener事件 **/
    public void addListener(final TextView tvText, final TextView tvDate,
            final LinearLayout layout_bj, final BGBean mb, final int position) {
        // Tap and long press both whiten the text and open the menu. The long press returns true,
        // so no click follows it.
        layout_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvText.setTextColor(Color.WHITE);
                showListDialog(newtan, mb, position);
            }
        });

        layout_bj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvText.setTextColor(Color.WHITE);
                showListDialog(newtan, mb, position);
                return true;
            }
        });

        layout_bj.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Text turns white while the finger is down or moving and black on any other
                // action, such as up or cancel. Returning false lets the click and long-click
                // handlers still run.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    tvText.setTextColor(Color.WHITE);
                    break;
                default:
                    tvText.setTextColor(Color.BLACK);
                    break;
                }
                return false;
            }
        });
    }

    /** 生成一个dialog **/
    private void showListDialog(String[] items, final BGBean mb, final int position) {
        new AlertDialog.Builder(ctx).setTitle("操作选项")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items. Only 0, the delete entry, has an action,
                        // and it runs only once the confirmation dialog's callback fires.
                        switch (which) {
                        case 0:
                            Dialog.dialog(ctx, new DialogCallBack() {
                                @Override
                                public void execution() {
                                    // The request carries the logged-in user name, the session id
                                    // as capt, and the message id as code.
                                    FindBGMessageBean findBGMessageBean = new FindBGMessageBean();
                                    findBGMessageBean.setUserNum(UserSession.USER_NAME);
                                    findBGMessageBean.setCapt(UserSession.SESSION_ID);
                                    findBGMessageBean.setCode(mb.getId());
                                    delSms(findBGMessageBean, position);
                                }
                            });
                            break;
                        default:
                            break;
                        }
                    }
                }).show();
    }

    /**
     * ctx must be an Activity for this cast. If it is not, or the call throws before the request
     * starts, the catch shows the system-error toast.
     */
    public void delSms(FindBGMessageBean findBGMessageBean, final int position) {
        try {
            ConnectionTool
                    .connRetObj((Activity) ctx, "service.delBgMessageAction", "正在处理，请稍等...",
                            findBGMessageBean, DescsBean.class, new ConnCallBack() {
                                public void success(Object obj) {
                                    DescsBean descsBean = (DescsBean) obj;
                                    // A desc of 0 means success: the row at the position captured
                                    // when the listener was bound is removed and the list redrawn.
                                    // Any other code shows the server's message text.
                                    if (descsBean.getDesc() == 0) {
                                        Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
                                        remove(position);
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(ctx, descsBean.getDescstr(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // A connection or response failure only shows a toast and leaves
                                // the list unchanged.
                                public void error() {
                                    Toast.makeText(ctx, R.string.conn_date_err, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.conn_sys_err, Toast.LENGTH_SHORT).show();
        }
    }
}
