/*
 * Binds an array of staff records to list rows that show an avatar, a name and a mobile number,
 * reusing row views through a holder kept as the view's tag. Avatars load through
 * AsyncImageLoader; each ImageView is tagged with its URL, and a callback paints only if the tag
 * still equals that URL. assignment replaces the array without notifying the list, while clear
 * empties it and refreshes.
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

/**
 * @Description: 通讯录对应的Adapter
 */
public class BussinessContactsListAdapter extends BaseAdapter{
    private Context ctx;                    // 上下文
    private LayoutInflater inflater;        // 布局服务类
    private StaffInfoResposeBean[] array;   // 联系人数据
    private AsyncImageLoader imageLoader;   // logo异步加载图片类

	/**
	 * 构造方法
	 * @param context   上下文
     * @param array     联系人数据
     */
	public BussinessContactsListAdapter(Context context, StaffInfoResposeBean[] array) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
        this.array = array;
        imageLoader = new AsyncImageLoader();
	}

    /**
     * 赋值
     * @param array 企业通信录列表
     */
    public void assignment(StaffInfoResposeBean[] array){
        // The list is not refreshed here; the caller must call notifyDataSetChanged after
        // assigning.
        this.array = array;
    }

    /**
     * 清空
     */
    public void clear(){
        // An empty array keeps getCount at 0 rather than failing on null.
        array = new StaffInfoResposeBean[0];
        this.notifyDataSetChanged();
    }

    /*
     * 获取适配器总数
     */
    public int getCount() {
        // Throws if the array is null, so assignment must not be given null.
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
        // The position is the id, so ids change meaning whenever the array is replaced.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null){
            // Inflating with attachToRoot false lets the ListView attach the row itself.
            convertView = inflater.inflate(R.layout.x_bc_contacts_list_item, parent, false);
            holder = new ViewHolder();
            holder.touxiang = (ImageView)convertView.findViewById(R.id.touxiang);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.phonenum = (TextView)convertView.findViewById(R.id.phonenum);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        // 设置联系人信息
        final StaffInfoResposeBean dirb = array[position];
        // 设置logo
        setViewImage(holder.touxiang, dirb.getStaffPic());
        holder.name.setText(dirb.getStaffName());
        holder.phonenum.setText(dirb.getStaffMobile());
        convertView.setTag(holder);
        return convertView;
    }

    // 设置logo异步加载图片类
    public void setViewImage(final ImageView v, final String url) {
        // The tag marks the URL this view currently expects, so an image loaded for a previous
        // occupant of a recycled row is discarded.
        v.setTag(url);
        // Blanks the old avatar until the new one arrives.
        v.setImageBitmap(null);
        Bitmap bitmap = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                if(imageDrawable != null && imageDrawable.getHeight() > 0
                        && (url == null ? v.getTag() == null : url.equals(v.getTag()))) {
                    v.setImageBitmap(imageDrawable);
                }
            }
        });
        // A bitmap returned directly is shown now; otherwise the callback may set it later.
        if (bitmap != null) {
            v.setImageBitmap(bitmap);
        }
    }

    /**
     * 优化listView，用于存储listView中的内容
     */
    private static class ViewHolder {
        ImageView touxiang;
        TextView name;
        TextView phonenum;
    }
}
