/*
 * Binds subtitle entries into rows that show a name, an icon chosen by that name and one action
 * button, in one of two modes fixed by the int passed as the constructor's resource id. In mode 0
 * the button removes the entry's name from a JSON list of names kept in shared preferences; in any
 * other mode it appends the name if absent. Neither action touches the adapter's own list: after
 * writing the preferences the click handler calls the registered onDataSetChangeListener, which is
 * the owner's cue to reload the lists. The item id of each row is its position.
 */
package com.emp.merge.activity.subtitle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.activity.message.model.SubTitle;
import com.emp.merge.utils.MSharePrefsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import emp.view.Login.R;

import java.lang.reflect.Type;
import java.util.List;

public class ChooseSubTitleAdapter extends ArrayAdapter<SubTitle> {
    /**
     * Callback fired after a click has rewritten the stored selection; since the adapter never
     * edits its own list, the owner must rebuild the lists here for the change to show.
     */
    public interface onDataSetChangeListener{
        public void onChange();
    }
    /**
     * Same list object that is passed to the superclass; getCount, getItem and getView all read
     * this field, so changes the owner makes to it show after notifyDataSetChanged.
     */
    private List<SubTitle> list = null;
    private Context mContext = null;
    private onDataSetChangeListener onDataSetChangeListener = null;

    public ChooseSubTitleAdapter(Context context, int textViewResourceId,
            List<SubTitle> objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
        // The resource id doubles as the mode flag, because rows are inflated from a fixed layout
        // in getView: pass 0 for the selected list and any other value for the candidate list.
        type = textViewResourceId;
    }

    public onDataSetChangeListener getOnDataSetChangeListener() {
        return onDataSetChangeListener;
    }

    public void setOnDataSetChangeListener(
            onDataSetChangeListener onDataSetChangeListener) {
        this.onDataSetChangeListener = onDataSetChangeListener;
    }

    public List<SubTitle> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // 0: selected list (items can be removed); otherwise: candidate list (items can be added)
    private int type;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SubTitle getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate only when no recycled row is offered; the holder is cached in the tag so later
        // binds skip the findViewById lookups.
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.choose_subtitle_adapter, null);

            holder = new ViewHolder();
            holder.numberTextView = (TextView) itemView.findViewById(R.id.name);
            holder.operationButton = (ImageButton) itemView
                    .findViewById(R.id.cancel_icon);
            holder.imageView = (ImageView) itemView.findViewById(R.id.typeimage);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.numberTextView.setText(list.get(position).getName());

        // The icon is picked by exact match of the display name against fixed labels; a name
        // outside this set leaves the background as it was.
        if ("保管".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.sms_safeguard_bg);
        } else if ("防火墙".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.sms_firewall_bg);
        } else if ("定时群发".equals(list.get(position).getName())) {
            holder.imageView
                    .setBackgroundResource(R.drawable.sms_timing_group_send_bg);
        } else if ("回执".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.sms_receipt_bg);
        } else if ("精彩内容".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.new_jcnr);
        } else if ("交点".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.new_jd);
        } else if ("知识库".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.knownledge_icon);
        } else if ("通知".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.notice_icon);
        } else if ("私密短信".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.smdx);
        } else if ("日程管理".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.rcgl);
        } else if ("企业通讯录".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.qytxl);
        } else if ("客户通讯录".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.khtxl);
        } else if ("企业空间".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.qykj);
        } else if ("客户空间".equals(list.get(position).getName())) {
            holder.imageView.setBackgroundResource(R.drawable.khkj);
        }
        // The mode is read at bind time, so a setType call takes effect only for rows bound after
        // it.
        if (type == 0) {
            // The first default subtitle cannot be removed: its button is made unclickable and
            // gets no delete listener.
            if (Constant.SUB_TITLE_DEFAULT[0].equals(list.get(position).getName())) {
                holder.operationButton.setClickable(false);
            } else {
                holder.operationButton.setImageResource(R.drawable.delete);
                holder.operationButton.setContentDescription("删除");
                holder.operationButton.setClickable(true);
                holder.operationButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The persisted selection is a JSON array of names under
                            // prefs_sub_title_selected; if that string is empty nothing is written
                            // and the listener is not called.
                            String str = MSharePrefsUtils.getStringPrefs(
                                    "prefs_sub_title_selected",
                                    mContext);
                            if (!TextUtils.isEmpty(str)) {
                                // This local variable shadows the int mode field; it is the Gson
                                // target type List<String>.
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> list2 = new Gson().fromJson(str, type);
                                // Only the first matching name is removed, e.g. ["A","B","B"]
                                // minus "B" gives ["A","B"].
                                for (int i = 0; i < list2.size(); i++) {
                                    if (list2.get(i).equals(list.get(position).getName())) {
                                        list2.remove(i);
                                        break;
                                    }
                                }
                                // The array is written back even when no name matched, in which
                                // case the stored value is unchanged.
                                MSharePrefsUtils.storePrefs(
                                        "prefs_sub_title_selected",
                                        new Gson().toJson(list2), mContext);
                                Log.e("", "json = " + list2);
                                if (onDataSetChangeListener != null) {
                                    onDataSetChangeListener.onChange();
                                }
                            }
                        } catch (Exception e) {
                            // Parse or storage failures are only printed, and the listener is then
                            // not called.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // Candidate mode: the button appends the row's name to the stored selection.
            holder.operationButton.setImageResource(R.drawable.add);
            holder.operationButton.setContentDescription("添加");
            holder.operationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        String str = MSharePrefsUtils.getStringPrefs(
                                "prefs_sub_title_selected", mContext);
                        if (!TextUtils.isEmpty(str)) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> list2 = new Gson().fromJson(str, type);
                            boolean isExist = false;
                            // The duplicate check keeps the stored names unique: adding "C" to
                            // ["A","B"] stores ["A","B","C"], while adding "A" stores nothing.
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).equals(list.get(position).getName())) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                list2.add(list.get(position).getName());
                                MSharePrefsUtils.storePrefs(
                                        "prefs_sub_title_selected",
                                        new Gson().toJson(list2), mContext);
                            }
                            // The owner is notified even when the name was already present and
                            // nothing was written.
                            if (onDataSetChangeListener != null) {
                                onDataSetChangeListener.onChange();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return itemView;
    }

    /**
     * Caches the three child views of a row so rebinding avoids repeated lookups.
     */
    private static class ViewHolder {
        TextView numberTextView;
        ImageView imageView;
        ImageButton operationButton;
    }

}
