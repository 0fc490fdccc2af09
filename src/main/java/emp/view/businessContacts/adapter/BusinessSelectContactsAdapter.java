/*
 * Binds an array of staff records to list rows that show an avatar, a name, a mobile number and a
 * check mark. The check image for each row comes from a static map from row position to selected
 * flag, which the constructor fills with false for each index. assignment swaps the array but
 * neither resizes that map nor notifies the list, so the caller must refresh it. Avatars come from
 * AsyncImageLoader, and each ImageView is tagged with its URL so that a late callback cannot paint
 * a recycled row.
 */
package emp.view.businessContacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.txl.model.StaffInfoResposeBean;

import emp.view.Login.R;
import emp.view.businessContacts.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 选择同事对应的Adapter
 */

public class BusinessSelectContactsAdapter extends BaseAdapter {
    private Context ctx;// 上下文
    private LayoutInflater inflater;// 布局服务类
    private StaffInfoResposeBean[] array;// 联系人数据
    private AsyncImageLoader imageLoader;// logo异步加载图片类
    /**
     * Static, so every instance shares one map and each new adapter replaces it; keys are row
     * positions, not staff records, so reordering the array moves the marks.
     */
    public static Map<Integer, Boolean> isSelected;// 记录选中状态

    /**
     * 构造方法
     * @param context   上下文
     * @param array     联系人结构体
     */
    public BusinessSelectContactsAdapter(Context context, StaffInfoResposeBean[] array) {
        this.ctx = context;
        inflater = LayoutInflater.from(context);
        this.array = array;
        imageLoader = new AsyncImageLoader();
        // Building a second adapter wipes any selection made through the first, because the map is
        // shared.
        isSelected = new HashMap<Integer, Boolean>();
        // The array must be non-null here; an empty array leaves the map empty.
        for(int k=0 ; k<array.length ; k++){
            isSelected.put(k, false);
        }
    }

    /**
     * 赋值
     * @param array 企业通信录列表
     */
    public void assignment(StaffInfoResposeBean[] array){
        // No notifyDataSetChanged here, and positions past the old length have no map entry, so
        // they render unchecked.
        this.array = array;
    }

    /**
     * 清空
     */
    public void clear(){
        // An empty array rather than null keeps getCount at 0 instead of throwing.
        array = new StaffInfoResposeBean[0];
        notifyDataSetChanged();
    }

    /*
     * 获取适配器总数
     */
    public int getCount() {
        return array.length;
    }

    /*
     * 获取指定位置的联系人
     */
    public Object getItem(int position) {
        return array[position];
    }

    /*
     * 返回每个项目的ID
     */
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with a record when the array is replaced.
        return position;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.x_bc_contacts_list_item, parent, false);
            holder = new ViewHolder();
            holder.touxiang = (ImageView) convertView.findViewById(R.id.touxiang);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phonenum = (TextView) convertView.findViewById(R.id.phonenum);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
        } else {
            // Recycled rows always carry a holder, because the end of getView sets it as the tag
            // on every call.
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置联系人相关参数
        StaffInfoResposeBean dirb = array[position];

        // 设置logo方法
        setViewImage(holder.touxiang, dirb.getStaffPic());
        holder.name.setText(dirb.getStaffName());
        holder.phonenum.setText(dirb.getStaffMobile());
        // Only GONE is switched to VISIBLE; an INVISIBLE check is left as it is.
        if(holder.check.getVisibility() == View.GONE){
            holder.check.setVisibility(View.VISIBLE);
        }
        // A missing key gives null, which counts as unchecked; for example, after assignment grows
        // the array from 3 to 6, positions 3 to 5 show the off image.
        if (Boolean.TRUE.equals(isSelected.get(position))) {
            holder.check.setImageResource(R.drawable.a_sig_check_btn_on);
        } else {
            holder.check.setImageResource(R.drawable.a_sig_check_btn_off);
        }
        convertView.setTag(holder);
        return convertView;
    }

    // 设置logo异步加载图片类
    public void setViewImage(final ImageView v, final String url) {
        // The tag records which URL this view wants now, so the callback can ignore images meant
        // for an earlier row.
        v.setTag(url);
        // Clears the recycled row's old picture while the new one loads.
        v.setImageBitmap(null);
        Bitmap bitmap = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                // Drops null or zero-height bitmaps, and any result that arrives after the view
                // was retagged for a different URL.
                if(imageDrawable != null && imageDrawable.getHeight() > 0 && v.getTag() == url) {
                    v.setImageBitmap(imageDrawable);
                }
            }
        });
        // A non-null return is shown at once without waiting for the callback.
        if (bitmap != null) {
            v.setImageBitmap(bitmap);
        }
    }

    /**
     * 优化listView，用于存储listView中的内容
     */
    private static class ViewHolder {
        ImageView check;
        ImageView touxiang;
        TextView name;
        TextView phonenum;
    }
}
