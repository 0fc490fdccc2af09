/*
 * Lists saved private-message contacts and wires three actions into every row. Tapping the row
 * opens the contact editor with the contact as JSON. The new-message button strips a "+86" prefix
 * from the number and looks up an existing thread through the thread database service. It then
 * opens PrivateMsgDetailListActivity with either that thread's details or thread id "0". Before
 * opening, it resets three static UserSession fields. The delete button shows a confirmation
 * dialog and deletes the contact by id in the contact database service. On success it removes the
 * row from the list, refreshes, and calls CService.startCService with the application context.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.app.Activity;
import android.content.Context;
import android.emp.util.IntentUtil;
import android.emp.util.UserSession;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.PrivateMsgContactEditActivity;
import com.emp.merge.activity.message.PrivateMsgDetailListActivity;
import com.emp.merge.application.MyApplication;
import com.emp.merge.callback.ResponseCallBack;
import com.emp.merge.model.PrivateMsgContactModel;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.emp.merge.service.CService;
import com.emp.share.callback.ResponseCallback;
import com.emp.share.util.DialogUtil;
import com.google.gson.Gson;

import emp.view.Login.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateMsgContactAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Kept by reference; getView, remove and the delete handler all index into this same list.
     */
    private List<PrivateMsgContactModel> list;

    private static class ViewHolder {
        RelativeLayout rootView;
        View newSmsView;
        View deleteView;
        TextView title;
        TextView content;
    }

    public PrivateMsgContactAdapter(Context context, List<PrivateMsgContactModel> list) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        this.list = list;

    }
    
    public void assignment(List<PrivateMsgContactModel> list){
    	this.list=list;
    }
    public void add(PrivateMsgContactModel bean){
    	list.add(bean);
    }

    public void remove(int position){
        list.remove(position);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.private_msg_contact_adapter, parent, false);
            holder = new ViewHolder();
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.title = (TextView) convertView.findViewById(R.id.n_title);
            holder.content = (TextView) convertView.findViewById(R.id.n_content);
            holder.deleteView = convertView.findViewById(R.id.delete);
            holder.newSmsView = convertView.findViewById(R.id.new_sms_imageBtn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PrivateMsgContactModel model= list.get(position);
        // The title falls back to the number when the name is empty, while the content line always
        // shows the number, so an unnamed contact shows its number twice.
        if(TextUtils.isEmpty(model.getName())) {
            holder.title.setText(model.getNumber());
        }else{
            holder.title.setText(model.getName());
        }
        holder.content.setText(model.getNumber());

        // Listeners are rebound on every bind so a recycled row acts on its current contact and
        // position.
        addListener(holder.rootView,holder.newSmsView,holder.deleteView,model,position);
        return convertView;
    }
    /**
     * Shared by every row's new-message handler; it holds the number from the latest tap, and the
     * query callback's no-thread branch reads it back.
     */
    String mNumber;
    /**
     * Attaches the edit, new-message and delete handlers. Each handler captures the contact and
     * its bind-time position.
     */
    public void addListener(RelativeLayout view ,View newSmsView ,View deleteView ,final PrivateMsgContactModel bean,final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("intent_data", new Gson().toJson(bean));
                    // The editor receives the contact serialized with Gson under "intent_data";
                    // the context must be an Activity.
                    IntentUtil.intentSysDefault((Activity) ctx, PrivateMsgContactEditActivity.class, map);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        newSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(bean !=  null) {
	                 try {
                         mNumber =bean.getNumber();

                         if(!TextUtils.isEmpty(mNumber)) {
                             // A number such as "+86123" becomes "123" before the lookup and
                             // before it is passed on as phoneNumber.
                             if(mNumber.startsWith("+86")){
                                 mNumber=mNumber.substring(3);
                             }
                                 // The callback gets null when no thread matches, and otherwise an
                                 // object that is cast to PrivateMsgThreadModel.
                                 MyApplication.getInstance().getPrivateMsgThreadDBService().queryByNumber(mNumber, new ResponseCallBack() {
                                     @Override
                                     public void onFinished(Object object) {
                                         if (object != null) {
                                             PrivateMsgThreadModel threadModel=(PrivateMsgThreadModel)object;
                                             Map<String, String> map = new HashMap<String, String>();
                                             UserSession.MESSAGE_CONTENT_LAST = "";// 新建联系人聊天时需要清空最新输入的缓存信息
                                             UserSession.ATTACHMENT_TYPE_ICON = "";//清除最新相册选取首图缓存
                                             // Both branches reset the same three UserSession
                                             // fields, so the opened conversation starts without
                                             // leftover contact data.
                                             UserSession.contactData = null;


                                             if (threadModel != null) {
                                                 map.put("phoneNumber", threadModel.getNumber());
                                                 // The thread id is turned into a string because the
                                                 // intent extras map holds strings only.
                                                 map.put("threadId", threadModel.getThread_id() + "");
                                                 map.put("snippet", threadModel.getText());
                                                 map.put("object_json", new Gson().toJson(threadModel));
                                             }
                                             IntentUtil.intentSysDefault((Activity)ctx, PrivateMsgDetailListActivity.class, map);
                                         }else{
                                             Map<String, String> map = new HashMap<String, String>();
                                             UserSession.MESSAGE_CONTENT_LAST = "";// 新建联系人聊天时需要清空最新输入的缓存信息
                                             UserSession.ATTACHMENT_TYPE_ICON = "";//清除最新相册选取首图缓存
                                             UserSession.contactData = null;

                                                 // With no thread found, the screen gets the stripped
                                                 // number and thread id "0".
                                                 map.put("phoneNumber", mNumber);
                                                 map.put("threadId", "0");


                                             IntentUtil.intentSysDefault((Activity)ctx, PrivateMsgDetailListActivity.class, map);
                                         }

                                     }
                                 });

                     }
                 }catch (Exception e){
                     e.printStackTrace();
                 }
            	}
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The database delete runs inside the dialog's callback; a failure to show the
                    // dialog is caught and printed.
                    DialogUtil.showDeleteMsgAlertDialog(ctx, "删除提示", "您确定要删除此联系人吗？", new ResponseCallback() {
                        @Override
                        public void onFinished(Object object) {
                            // The contact id is passed as a string, and the boolean result decides
                            // which toast is shown.
                            boolean flag = MyApplication.getInstance().getPrivateMsgContactDBService().deleteOneById(bean.getId()+"");
                            if (flag) {
                                Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
                                // Removes by the position captured at bind time, then refreshes
                                // the list so the row disappears.
                                remove(position);
                                notifyDataSetChanged();
                                // The service start gets the application context rather than the
                                // activity.
                                CService.startCService(ctx.getApplicationContext());
                            }else{
                                Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
