/*
 * ListView adapter that renders file entries (name, upload date, size and type icon) from a list
 * of InfoModel. Rows appear in a plain mode showing a more icon, or in a multi-select mode with a
 * check image. The adapter keeps the same list instance it was given, so getCount, getItem and
 * getView read the caller's list directly. Selection changes are written back into the InfoModel
 * objects, where callers read them via getListAdapterData. Rows are recycled through a ViewHolder
 * stored as the view tag.
 */
package com.emp.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.emp.share.model.InfoModel;
import com.emp.share.util.Utils;

import emp.view.Login.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ShareHomeAdapter extends ArrayAdapter<InfoModel> {

    /**
     * Shared static formatter across all instances; SimpleDateFormat is not thread-safe, so
     * formatting must stay on one thread such as the UI thread.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public static final String tag = ShareHomeAdapter.class.getSimpleName();
    /**
     * 加载和显示数据的布局对象
     */
    private LayoutInflater layoutInflater = null;

    /**
     * 数据
     */
    private List<InfoModel> listAdapterData = null;

    /**
     * 上下文环境对象
     */
    private Context mContext = null;

    /**
     * Fixed at construction; it decides which of the check image and the more icon each row shows.
     */
    private boolean isCanSelectedMutiple = false;// 是否支持多选

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param textViewResourceId
     *            要加载和显示 listView 每项的xml布局文件
     * @param objects
     *            列表数据
     * @param isSelectMutipleStatus
     *            是否支持多选
     */
    public ShareHomeAdapter(Context context, int textViewResourceId, List<InfoModel> objects,
                            boolean isSelectMutipleStatus) {
        // The parent also receives the list and the layout id, but getView inflates its own
        // layout, so textViewResourceId does not shape the rows.
        super(context, textViewResourceId, objects);
        // 根据参数值 解释xml文件，构造 LayoutInflater对象
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        // Stored by reference, not copied, so the caller and the adapter share one list.
        listAdapterData = objects;// 将数据保存在当前类的数据成员中
        isCanSelectedMutiple = isSelectMutipleStatus;
    }

    @Override
    public int getCount() {
        // 返回 数据对象数量
        int result = 0;
        // A null list yields zero rows rather than an exception; getItem and getView still index
        // the list directly.
        if (listAdapterData != null) {
            result = listAdapterData.size();
        }
        return result;
    }

    @Override
    public InfoModel getItem(int position) {
        return listAdapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView为null的时候初始化convertView。
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.share_home_adapter, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.uploadTime = (TextView) convertView.findViewById(R.id.upload);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.checkImageView = (ImageView) convertView.findViewById(R.id.item_checkbox);
            viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
            viewHolder.itemLayout = convertView.findViewById(R.id.item_root_layout);
            viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InfoModel info = listAdapterData.get(position);
        final ViewHolder holder = viewHolder;
        final int mp = position;
        // Listeners are set again on every bind, replacing those from the row's previous item, so
        // a recycled row always toggles its current model.
        if(isCanSelectedMutiple) {
            viewHolder.checkImageView.setVisibility(View.VISIBLE);
            viewHolder.moreIcon.setVisibility(View.GONE);
            // 标记是否处于选中状态
            if (info.isSelected()) {
                viewHolder.checkImageView.setBackgroundResource(R.drawable.radio_icon_02);
            } else {
                viewHolder.checkImageView.setBackgroundResource(R.drawable.radio_icon_01);
            }
            // 绑定对应的点击事件
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model's flag and swaps the image in place (radio_icon_02 selected,
                    // radio_icon_01 not), touching only this row.
                    if (info.isSelected()) {
                        info.setSelected(false);
                        holder.checkImageView.setBackgroundResource(R.drawable.radio_icon_01);
                    } else {
                        info.setSelected(true);
                        holder.checkImageView.setBackgroundResource(R.drawable.radio_icon_02);
                    }
                }
            });

            viewHolder.checkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isSelected()) {
                        // Replaces the entry at mp with the same object after flipping its flag;
                        // list length and order stay unchanged, and mp is the position captured at
                        // bind time.
                        listAdapterData.remove(mp);
                        info.setSelected(false);
                        listAdapterData.add(mp,info);
                        holder.checkImageView.setBackgroundResource(R.drawable.radio_icon_01);
                    } else {
                        listAdapterData.remove(mp);
                        info.setSelected(true);
                        listAdapterData.add(mp,info);
                        holder.checkImageView.setBackgroundResource(R.drawable.radio_icon_02);
                    }
                }
            });

        } else {
            // Plain mode shows the more icon; since the mode is fixed per adapter, its rows never
            // receive the selection listeners.
            viewHolder.checkImageView.setVisibility(View.GONE);
            viewHolder.moreIcon.setVisibility(View.VISIBLE);
        }

        // 填充数据
        viewHolder.name.setText(info.getFile_true_name());
        // A null date leaves only the label; otherwise the date is shown as year-month-day.
        if (info.getFile_date() != null) {
            viewHolder.uploadTime.setText("上传时间:" + sdf.format(info.getFile_date()));
        } else {
            viewHolder.uploadTime.setText("上传时间:");
        }
        try {
            // Size is parsed as a byte count, so "2048" shows 2KB; non-numeric or null text
            // throws, and the catch falls back to the raw string.
            viewHolder.size.setText("大小:" + Utils.convertByteToMBorKB(Long.parseLong(info
                    .getFile_size())) + "  ");
        } catch (Exception e) {
            viewHolder.size.setText("大小:" + info.getFile_size() + "  ");
            e.printStackTrace();
        }

        // 依据文件类型显示图标
        if(!TextUtils.isEmpty(info.getFile_type())) {
            // Only a non-empty type sets the icon. Codes 1 to 4 get their own drawables, and any
            // other number or unparsable text shows noimage.
            try {
                int type = Integer.parseInt(info.getFile_type());
                switch (type) {
                    case 1:  //  资源类型（1图片、2视频、3音频、4其他文档、5WEB文档类除htm 6文本 7网页文件）
                        viewHolder.itemIcon.setImageResource(R.drawable.msg_attachment_2);
                        break;
                    case 2:
                        viewHolder.itemIcon.setImageResource(R.drawable.msg_attachment_8);
                        break;
                    case 3:
                        viewHolder.itemIcon.setImageResource(R.drawable.msg_attachment_1);
                        break;
                    case 4:
                        viewHolder.itemIcon.setImageResource(R.drawable.msg_attachment_3);
                        break;
                    default:
                        viewHolder.itemIcon.setImageResource(R.drawable.noimage);
                        break;
                }
            } catch (Exception e) {
                viewHolder.itemIcon.setImageResource(R.drawable.noimage);
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Returns the shared list itself, through which callers read which InfoModel entries are
     * selected.
     */
    public List<InfoModel> getListAdapterData() {
        return listAdapterData;
    }

    // ==============列表中的图标和文本信息=============
    static final class ViewHolder {
        public TextView name;
        public TextView uploadTime;
        public TextView size;
        public ImageView checkImageView;
        public ImageView moreIcon;
        public View itemLayout;
        public ImageView itemIcon;
    }


}
