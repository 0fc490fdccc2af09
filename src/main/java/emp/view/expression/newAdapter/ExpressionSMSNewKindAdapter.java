/*
 * Shows GetBqTypeBean40 categories as rows, each with a name on a fixed background and an icon.
 * The icon is a bundled drawable for type -10. Otherwise setViewImage loads it, either through
 * AsyncImageLoader when isCache is 0 or by decoding the image field as a local file path for any
 * other value. The list is held by reference, so add, remove and assignment change what getCount
 * returns, but none of them calls notifyDataSetChanged.
 */
package emp.view.expression.newAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansaza.communication.publicService.model.GetBqTypeBean40;

import emp.view.Login.R;
import emp.view.businessContacts.util.AsyncImageLoader;

import java.util.List;

public class ExpressionSMSNewKindAdapter extends BaseAdapter {
	
	private Context ctx;	
	private LayoutInflater inflater;
	private List<GetBqTypeBean40> list;
	private AsyncImageLoader imageLoader;
	/**
	 * 0 selects loading through AsyncImageLoader; any other value treats the image string as a
	 * file path.
	 */
	private int isCache=0;
	
	public ExpressionSMSNewKindAdapter(Context ctx,List<GetBqTypeBean40> list, int isCache){
		this.ctx=ctx;
		inflater=LayoutInflater.from(ctx);
		this.list=list;
		this.isCache=isCache;
		imageLoader = new AsyncImageLoader();
	}
	
	public void assignment(List<GetBqTypeBean40> list){
		this.list=list;
	}
	
	public void add(GetBqTypeBean40 bean){
		list.add(bean);
	}
	
	public void remove(int position){
		list.remove(position);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	private static class ViewHolder{
		ImageView iv;
		TextView name;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.g_free_ex_new_kind_list_item, parent, false);
			holder =new ViewHolder();
			holder.iv =(ImageView) convertView.findViewById(R.id.iv);
			holder.name=(TextView) convertView.findViewById(R.id.name);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		GetBqTypeBean40 cb=list.get(position);
		holder.name.setText(cb.getName());
		holder.name.setBackgroundResource(R.drawable.expression_text_bg);
		// Type -10 uses the bundled edit icon and skips image loading.
		if(cb.getType()==-10){
			holder.iv.setImageResource(R.drawable.expression_edit_iv);
		}else{
			setViewImage(holder.iv, cb.getImage());
		}
		
		convertView.setTag(holder);
		return convertView;
	}
	
	public void setViewImage(final ImageView v,String url) {
		Bitmap bitmap=null;
		if(isCache==0){
			// A non-null bitmap returned here is applied right below; the callback separately
			// applies any bitmap it delivers that has a positive height.
			bitmap = imageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable,String imageUrl) {
				if (imageDrawable != null && imageDrawable.getHeight() > 0) {
					// v is final so the anonymous callback can reach it.
					v.setImageBitmap(imageDrawable);
					}
				}
			});
		}else{
			bitmap = BitmapFactory.decodeFile(url);
		}
		Log.e("this.isCache", isCache+"");
		// Nothing is set when no bitmap is available, so a recycled ImageView keeps its previous
		// image.
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
		}
	}

}
