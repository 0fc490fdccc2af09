/*
 * Feeds a ListView with the messages of one private conversation, building a fresh row for each
 * position from either the other-party or the own-message layout, chosen by the message type. Each
 * row shows the formatted time, an avatar and the text with expression tokens turned into spans.
 * Incoming rows get the contact photo through ImageDownloader; own rows get the user's photo from
 * a memory cache or a background download. Long-pressing the bubble or the text opens a menu that
 * deletes the message from the app database, copies it into the system SMS provider, or opens the
 * detail activity. The remaining helpers read MMS parts from the provider as text, scaled bitmaps
 * or video thumbnails.
 */
package com.emp.merge.activity.message.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.emp.util.IntentUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emp.merge.activity.message.ImageDownloader;
import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.message.PrivateMsgItemDetailsActivity;
import com.emp.merge.activity.message.expression.ExpressionUtil;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.model.PrivateMsgModel;
import com.emp.merge.utils.SystemTool;
import com.google.gson.Gson;

import emp.view.Login.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话详情  Adapter
 * 
 */
public class PrivateMsgDetailListAdapter extends BaseAdapter {

    // 数据
    private List<PrivateMsgModel> mbList;

    /**
     * Static, so one map is shared by every adapter instance and outlives any single list.
     */
    public static Map<String, AttachmentInfoModel> CACHE_MAP_ATTACHMENT_URL = new HashMap<String, AttachmentInfoModel>();

    private LayoutInflater vi;

    private Context ctx;

    /**
     * This field and the other view fields around it are reassigned on every getView call, so
     * after binding they point at the views of the row built last; bindListener receives its views
     * as parameters for that reason.
     */
    private TextView tvDate;

    private TextView tvText;

    private ImageView item_icon;

    private ImageView mmsImageView;

    private TextView mmsTextView;

    private LinearLayout layout_father;

    private LinearLayout layout_child_sms;

    private LinearLayout layout_child_mms;

    private TextView typeTextView;
    private TextView mTypeTV;

    private LinearLayout mAttachmentRootLL;
    private FrameLayout mAttachmentFLayout;
    private ImageView mAttachmentIV;
    private ImageView mStartIV;
    private TextView mAttachmentAnimTV;

    private boolean isContainsDangerSms = false;// 判断是否有危险短信
    public boolean isContainsDangerSms() {
        return isContainsDangerSms;
    }

    public void setContainsDangerSms(boolean isContainsDangerSms) {
        this.isContainsDangerSms = isContainsDangerSms;
    }

    /**
     * Regex handed to ExpressionUtil: it matches "f" followed by 000–099 or by 100–107, e.g.
     * "f042" or "f105", but not "f108".
     */
    private final String zhengze = "" + "f0[0-9]{2}|f10[0-7]";
    //F0 ~~~ F107
    private String[] newtan = new String[]{
    		"删除", "移动至系统短信" ,"尝试解密"
    };
    /**
     * Menu without the third entry; the order in both arrays must match cases 0, 1 and 2 in
     * showListDialog, and case 2 can only be picked from newtan.
     */
    private String[] newtan1 = new String[]{
    		"删除", "移动至系统短信"
    };
    
	private String contactNumber = null;

	public String getContactNumber() {
		return contactNumber;
	}


	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}


	/**
	 * The list is kept by reference, so add and remove change the caller's list as well.
	 */
	public PrivateMsgDetailListAdapter(Context context, List<PrivateMsgModel> coll) {
        ctx = context;
        vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mbList = coll;
    }

    @Override
    public int getCount() {
        return mbList.size();
    }

    @Override
    public Object getItem(int position) {
        return mbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier item is removed.
        return position;
    }

    public void add(PrivateMsgModel mb) {
        mbList.add(mb);
    }

    /**
     * Only changes the list; callers must call notifyDataSetChanged afterwards, as showListDialog
     * does.
     */
    public void remove(int position) {
        mbList.remove(position);
    }


    // 每个列表项显示时都会执行这个方法，每次都新建布局
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call creates a new container and inflates a new layout,
        // and the container is also stored in layout_father.
        this.layout_father = new LinearLayout(ctx);
        int layoutResID;
        PrivateMsgModel mb = mbList.get(position);


        // Type "1" selects the other-party layout; any other value, null included, gives the
        // own-message layout, and the avatar branch below checks the same layout id.
        if ("1".equals(mb.getType())) {
            layoutResID = R.layout.new_sms_list_say_he_item;
        } else {
            layoutResID = R.layout.new_sms_list_say_me_item;
        }
        // attachToRoot is true, so the inflated views sit inside layout_father and the
        // findViewById calls below search them.
        vi.inflate(layoutResID, this.layout_father, true);

        layout_father.setBackgroundColor(0); // 清空layout_father的背景色

        layout_child_sms = (LinearLayout) layout_father.findViewById(R.id.layout_bj);
        layout_child_sms.setVisibility(View.VISIBLE);

        layout_child_mms = (LinearLayout) layout_father.findViewById(R.id.layout_mms);
        layout_child_mms.setVisibility(View.GONE);


        mAttachmentFLayout = (FrameLayout) layout_father.findViewById(R.id.my_attachment_flayout);
        mAttachmentIV= (ImageView) layout_father.findViewById(R.id.my_attachment_iv);
        mAttachmentRootLL = (LinearLayout) layout_father.findViewById(R.id.my_attachment_root_llayout);
        mStartIV = (ImageView) layout_father.findViewById(R.id.my_start_iv);
        mTypeTV = (TextView) layout_father.findViewById(R.id.my_value_tv);
        mAttachmentAnimTV = (TextView) layout_father.findViewById(R.id.my_atachment_anim_tv);

        tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);

        tvDate = (TextView) layout_father.findViewById(R.id.t_title);

        typeTextView = (TextView) layout_father.findViewById(R.id.messagedetail_tttype);
        // The date string is parsed as a long; a null or non-numeric value throws here and is
        // swallowed, leaving the layout's own text in tvDate.
        try {
			tvDate.setText(MsgUtil.getInstance().translateTime(Long.parseLong(mb.getDate())));
		} catch (Exception e) {
		}

        // 头像
        item_icon = (ImageView) layout_father.findViewById(R.id.item_icon);
        // Uses the adapter-wide contact number, so every incoming row shows the same contact
        // photo; if setContactNumber was not called before the rows are built, null is passed.
        if (layoutResID == R.layout.new_sms_list_say_he_item) {// 对方的消息加载联系人头像
        	ImageDownloader.getInstance().download(getContactNumber(), item_icon, ctx.getApplicationContext(), R.drawable.touxiang,ctx.getContentResolver());
        }else{
        	try {
				setMyImage(item_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }


        String str = mb.getText();
        // The type label and attachment area are hidden unless the text contains the attachment
        // link prefix; when it does, they keep whatever visibility the layout gives them.
        if (TextUtils.isEmpty(str) || (!str.contains("http://e.messaging.example/a.jsp?a="))) {
            typeTextView.setVisibility(View.GONE);
            mAttachmentRootLL.setVisibility(View.GONE);
        }

        try {
            SpannableString spannableString = ExpressionUtil
                    .getExpressionString(ctx, str, zhengze);
            // A null or empty span result hides the text view instead of showing an empty bubble.
            if (TextUtils.isEmpty(spannableString)) {// 如果是null,就不显示
                tvText.setVisibility(View.GONE);
                tvText.setText(spannableString);
            } else {
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 绑定长按事件
        bindListener(tvText, tvDate, layout_child_sms, mb, position);

        return this.layout_father;
    }

    public void bindListener(TextView tvText, TextView tvDate, LinearLayout layout_bj, final PrivateMsgModel mb, final int position) {
        layout_bj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	String str = mb.getText();
                // Text that is null, empty or the literal "null" gets the two-item menu; otherwise
                // the three-item menu with the decrypt entry is offered only when either marker
                // character is present.
                if(str!=null&&!str.equals("")&&!str.equals("null")){
                	if(str.contains("\u3027")||str.contains("\u3026")){//有安全短信
                		showListDialog(newtan, mb, position);
                	}else{//没有安全短信  无标志位
                		showListDialog(newtan1, mb, position);
                	}
                }else{//没有安全短信   无标志位
                	showListDialog(newtan1, mb, position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // Same menu choice as the bubble, so pressing on the text itself also opens it.
        tvText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

            	String str = mb.getText();
                if(str!=null&&!str.equals("")&&!str.equals("null")){
                	if(str.contains("\u3027")||str.contains("\u3026")){//有安全短信
                		showListDialog(newtan, mb, position);
                	}else{//没有安全短信
                		showListDialog(newtan1, mb, position);
                	}
                }else{//没有安全短信
                	showListDialog(newtan1, mb, position);
                }
                return true;
            }
        });
    }

    private void showListDialog(String[] arg,final PrivateMsgModel mb,final int position) {
    	new AlertDialog.Builder(ctx).setTitle("").setItems(arg, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
           	 switch (which) {
           	case 0:
				try {
	           		// The database row is deleted first; if that throws, the list is left
	           		// untouched and the failure toast shows. The position used is the one captured
	           		// when the row was bound.
	           		MyApplication.getInstance().getPrivateMsgDBService().deleteOneById(mb.getId()+"")   ;
	             	remove(position);
	           		notifyDataSetChanged();	  
	           		// When the last message is gone, the conversation's thread record is deleted
	           		// too; for example, deleting the only message of thread 5 also removes thread
	           		// 5.
	           		if(	mbList!=null &&	mbList.size()==0){
	           			//删除  会话表中   对应的数据   
	           			MyApplication.getInstance().getPrivateMsgThreadDBService().deleteByThreadId(mb.getThread_id()+"");
	           		}
	           		Toast.makeText(ctx, "删除成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					if(mb!=null){
						 // insertSms shows its own success or failure toast.
						 insertSms(mb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					Map<String, String> map = new HashMap<String, String>();
					if(mb!=null){
						// The whole message is serialized to JSON for the detail activity; the
						// cast below needs the adapter to have been built with an Activity
						// context, otherwise the exception is caught and only logged.
						map.put("intent_data", new Gson().toJson(mb));
						map.put("may_update_item", "1");
						map.put("nopw", "nopw");
						IntentUtil.intentSysDefault((Activity) ctx,
								PrivateMsgItemDetailsActivity.class, map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
            }
        }).show();
    }
    /**
	 * 插入系统短信
	 */
	public void insertSms(PrivateMsgModel privateMsgModel) {
		try {
			// Copies number, body, type and date into a new row of the system SMS provider; this
			// method does not remove the message from the app database.
			ContentValues insertSmsValues = new ContentValues();
			insertSmsValues.put("address", privateMsgModel.getNumber());
			insertSmsValues.put("body", privateMsgModel.getText());
			insertSmsValues.put("type", privateMsgModel.getType());
			insertSmsValues.put("date", privateMsgModel.getDate());
			ctx.getContentResolver().insert(Uri.parse("content://sms/"),
					insertSmsValues);
			Toast.makeText(ctx, "转移成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "转移失败", Toast.LENGTH_SHORT).show();
		}
	}
    

    /**
     * Callback for image, audio and video taps, held through the getter and setter below.
     */
    public interface CUItemClickLinstner {
        void onImageClicked(View view, String text, Object tag);

        void onAudioClicked(View view, String text, Object tag);

        void onVideoClicked(View view, String text, Object tag);
    }

    private CUItemClickLinstner cuItemClickLinstner;

    public CUItemClickLinstner getCuItemClickLinstner() {
        return cuItemClickLinstner;
    }

    public void setCuItemClickLinstner(CUItemClickLinstner cuItemClickLinstner) {
        this.cuItemClickLinstner = cuItemClickLinstner;
    }

    /**
     * Reads an MMS text part line by line and joins the lines without separators, so "a\nb"
     * becomes "ab"; an IO error returns whatever was read up to that point.
     */
    private String getMmsText(String _id) {
        Uri partURI = Uri.parse("content://mms/part/" + _id);
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = ctx.getContentResolver().openInputStream(partURI);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (temp != null) {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    private Bitmap getMmsImage(String _id) {
        Uri partURI = Uri.parse("content://mms/part/" + _id);
        InputStream is = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = ctx.getContentResolver().openInputStream(partURI);
            byte[] buffer = new byte[256];
            // Copies 256 bytes at a time until read returns -1.
            int len = is.read(buffer);
            while (len >= 0) {
                baos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode pass only reads the image size and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);
            opts.inJustDecodeBounds = false;
            // Sample size is the height divided by 160, truncated: an 800-pixel-high image gives 5
            // and decodes at 160 rows, while heights under 160 give 0, which becomes 10.
            int be = (int) (opts.outHeight / (float) 160);
            if (be <= 0)
                be = 10;
            opts.inSampleSize = be;
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    private Bitmap getfile(String partID) {
        Uri partURI = Uri.parse("content://mms/part/" + partID);
        return createVideoThumbnail(partURI);
    }

    /**
     * android2.3以上获取视频缩略图
     */
    @TargetApi(10)
    private Bitmap createVideoThumbnail(Uri paramUri) {
        Bitmap thumbnail = null;
        MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();

        try {
            // setDataSource opens the part through the content resolver of ctx; getFrameAtTime
            // with no argument lets the retriever pick the frame.
            localMediaMetadataRetriever.setDataSource(ctx, paramUri);
            Bitmap localBitmap = localMediaMetadataRetriever.getFrameAtTime();

            // A part with no extractable frame shows the default drawable instead.
            if (localBitmap == null) {
                localBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.audio_aac_default);
            }
            thumbnail = localBitmap;


        } catch (RuntimeException localRuntimeException) {
            // Any runtime failure from the retriever yields null rather than the default drawable.
            Log.d("SecVideoWidgetProvider", "getThumbnail localRuntimeException");
            thumbnail = null;
        }
        return thumbnail;
    }

    private void setMyImage(ImageView imageView) {
        // Nothing is set when no user is logged in or the photo URL is empty or "null", so the
        // layout's default image stays.
        if (MyApplication.USERINFO_BEAN != null) {
            String url = MyApplication.USERINFO_BEAN.getPhoto();
            if (url == null || url.equals("") || url.equals("null")) {
            } else {
            	// The cache is keyed by URL; a recycled bitmap is treated as missing and triggers
            	// a new download.
            	bitmapMe = MyApplication.imagesShopGalleryCache.get(url);
                if (bitmapMe != null && (!bitmapMe.isRecycled())) {
                    imageView.setImageBitmap(bitmapMe);
                } else {
                    // The cached placeholder is stored in bitmapMe but not applied to the view.
                    bitmapMe = (Bitmap) MyApplication.imagesShopGalleryCache
                            .get("background_non_load");
                    if (url == null || url.equals("") || url.equals("null")) {

                    } else {
                        // The download runs off the UI thread; its result is cached under the same
                        // URL, so rows built later take the cached branch above.
                        LoadImageTask task = new LoadImageTask(imageView);
                        task.execute(url);
                    }
                }
            }
        }
    }
    
    /**
     * Holds the last own-avatar bitmap looked up and is shared by all rows.
     */
    Bitmap bitmapMe = null;

    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        LoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download returns null and leaves the view's current image.
            if (null != result) {
                imageView.setImageBitmap(result);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                String url = params[0];
                URL myFileUrl = new URL(params[0]);
                URLConnection conn = myFileUrl.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                Log.e("InputStream", is.toString());
                System.out.print(is.toString());
                bitmap=SystemTool.fitSizePic2(is);
                is.close();
                // Cached under the URL string itself, which is the key setMyImage looks up.
                MyApplication.imagesShopGalleryCache.put(params[0],
                        bitmap);
            } catch (Exception e) {
                // Any failure logs the URL and returns null, which onPostExecute ignores.
                String test = params[0];
                Log.e("param", test);
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onProgressUpdate(Integer... values) {
        }
    }
}
