/*
 * A list adapter that renders one conversation's rows, drawing each plain text message as a bubble
 * and each multimedia message from its parts in the platform MMS store. The constructor starts a
 * background scan that raises a shared flag when any text contains a keyword from
 * Constant.FIREWALL_INTERCEPT_KEY, and getView raises the same flag while it draws rows. For text
 * rows, getView strips an embedded attachment link, and bindViewByType shows the attachment and
 * looks up its media address through a static cache shared by all adapters. Long-pressing a text
 * bubble opens the options dialog built by showListDialog. Video, audio and image taps go to the
 * host's CUItemClickLinstner.
 */
package com.emp.merge.activity.message.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.emp.util.IntentUtil;
import android.emp.util.SystemTool;
import android.emp.util.UserSession;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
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

import com.emp.merge.activity.message.ImageDownloader;
import com.emp.merge.activity.message.MessageCreateActivity;
import com.emp.merge.activity.message.MsgUtil;
import com.emp.merge.activity.message.PrivateMsgItemDetailsActivity;
import com.emp.merge.activity.message.expression.ExpressionUtil;
import com.emp.merge.activity.message.model.Constant;
import com.emp.merge.application.MyApplication;
import com.emp.merge.model.AttachmentInfoModel;
import com.emp.merge.model.BaseMessageModel;
import com.emp.merge.model.MmsModel;
import com.emp.merge.model.PrivateMsgThreadModel;
import com.emp.merge.utils.AttachmentInfoUtil;
import com.google.gson.Gson;
import com.selvonix.download.util.Utils;

import emp.view.Login.R;
import emp.view.bean.MessageBean;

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
 * The view fields below are reassigned on every getView call, so they only point at the most
 * recently built row. Listeners and callbacks therefore capture final parameters instead of
 * reading these fields later.
 */
public class MessageBoxListAdapterNew extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied. add and remove change it, and the caller
     * must refresh the list afterwards.
     */
    private List<BaseMessageModel> mbList;
    private LayoutInflater vi;
    /**
     * Pattern given to ExpressionUtil to find expression codes: "f" followed by 000 to 099, or 100
     * to 107. For example, "f042" and "f107" match, but "f108" does not.
     */
    private final String zhengze = "f0[0-9]{2}|f10[0-7]";
    private LinearLayout layout_child_sms;
    private LinearLayout layout_father;
    private LinearLayout layout_child_mms;
    private ImageView mmsImageView;
    private TextView mmsTextView;

    /* 大附件 */
    private FrameLayout mAttachmentFLayout;
    /**
     * Attachment views for the current row, filled from the row layout by id and passed to
     * bindViewByType.
     */
    private ImageView mAttachmentIV, mStartIV;
    private LinearLayout mAttachmentRootLL;
    private TextView mAttachmentAnimTV, mTypeTV;
    private TextView tvText;
    private TextView typeTextView;
    private ImageView item_icon;
    /**
     * Long-press menu with a fourth entry. Its order must match the cases 0 to 3 in
     * showListDialog: forward, copy, delete, decrypt.
     */
    private String[] newtan = new String[]{"转发", "复制文本内容", "删除", "解密"};
    /**
     * The same menu without the decrypt entry, so case 3 cannot be chosen from it.
     */
    private String[] newtan1 = new String[]{"转发", "复制文本内容", "删除"};
    private TextView tvDate;
    private CUItemClickLinstner cuItemClickLinstner;
    /**
     * Raised by the constructor's background thread and by getView when a text contains an
     * intercept keyword. The adapter never clears it.
     */
    private boolean isContainsDangerSms = false;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Null until the host sets it. Incoming rows use it as the avatar lookup key, and the decrypt
     * option copies it into the model it builds.
     */
    private String contactNumber = null;
    /**
     * Holds the last bitmap taken from the shared image cache in setMyImage.
     */
    Bitmap bitmapMe = null;

    /**
     * ------------------------------START---------------------------------- 是否某条短信在防敏感词列表内
     */
    public boolean isContainsDangerSms() {
        // Reports whether any text scanned so far contains a firewall keyword. The background scan
        // may still be running when this is read.
        return isContainsDangerSms;
    }

    public void setContainsDangerSms(boolean isContainsDangerSms) {
        this.isContainsDangerSms = isContainsDangerSms;
    }

    /** ------------------------------END---------------------------------- */

    private Context ctx;
    /**
     * 附件的maps
     */
    public static Map<String, AttachmentInfoModel> CACHE_MAP_ATTACHMENT_URL = new HashMap<String, AttachmentInfoModel>();

    /**
     * Keeps the context for inflating rows, reaching content providers and starting activities.
     * The keyword scan runs off the main thread so building the adapter does not wait for it.
     */
    public MessageBoxListAdapterNew(Context ctx1, List<BaseMessageModel> coll) {
        ctx = ctx1;
        vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mbList = coll;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mbList != null && mbList.size() > 0) {
                        // The loop condition also checks the flag, so the scan stops at the first
                        // message that hits, and stops at once if the flag is already set.
                        for (int m = 0; m < mbList.size() && !isContainsDangerSms; m++) {
                            BaseMessageModel mBean = mbList.get(m);
                            if (mBean != null && !TextUtils.isEmpty(mBean.getText())) {
                                for (int i = 0; i < Constant.FIREWALL_INTERCEPT_KEY.length; i++) {
                                    if (mBean.getText().contains(Constant.FIREWALL_INTERCEPT_KEY[i])) {
                                        isContainsDangerSms = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Row count comes straight from the backing list. getItemId returns the position, so ids
     * change when rows are removed.
     */
    public int getCount() {
        return mbList.size();
    }

    public Object getItem(int position) {
        return mbList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the shared list without refreshing. The caller must call notifyDataSetChanged.
     */
    public void add(MessageBean mb) {
        mbList.add(mb);
    }

    /**
     * Removes by index from the shared list. showListDialog calls notifyDataSetChanged after it.
     */
    public void remove(int position) {
        mbList.remove(position);
    }

    /**
     * Builds a new container for every call and does not reuse convertView. A model that is
     * neither a MessageBean nor an MmsModel returns an empty container.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        layout_father = new LinearLayout(ctx);
        final BaseMessageModel mb = mbList.get(position);

        if (mbList.get(position) instanceof MessageBean) {
            int itemLayout = mb.getLayoutID();
            // Inflates the layout id the model itself supplies, attached to the new container.
            // That choice decides both the bubble side and the avatar source below.
            vi.inflate(itemLayout, layout_father, true);
            layout_father.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            layout_child_sms = (LinearLayout) layout_father.findViewById(R.id.layout_bj);
            layout_child_sms.setVisibility(View.VISIBLE);

            layout_child_mms = (LinearLayout) layout_father.findViewById(R.id.layout_mms);
            layout_child_mms.setVisibility(View.GONE);

            mAttachmentFLayout = (FrameLayout) layout_father.findViewById(R.id.my_attachment_flayout);
            mAttachmentIV = (ImageView) layout_father.findViewById(R.id.my_attachment_iv);
            mAttachmentRootLL = (LinearLayout) layout_father.findViewById(R.id.my_attachment_root_llayout);
            mStartIV = (ImageView) layout_father.findViewById(R.id.my_start_iv);
            mTypeTV = (TextView) layout_father.findViewById(R.id.my_value_tv);
            mAttachmentAnimTV = (TextView) layout_father.findViewById(R.id.my_atachment_anim_tv);

            tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);
            tvDate = (TextView) layout_father.findViewById(R.id.t_title);
            typeTextView = (TextView) layout_father.findViewById(R.id.messagedetail_tttype);

            // A date that is missing or not numeric throws here and is ignored, so the date view
            // keeps its layout text.
            try {
                tvDate.setText(MsgUtil.getInstance().translateTime(Long.parseLong(mb.getDate())));
            } catch (Exception e) {

            }

            item_icon = (ImageView) layout_father.findViewById(R.id.item_icon);
            // The incoming-layout check picks the avatar. Incoming rows load the contact's picture
            // through ImageDownloader, with a default drawable, and every other layout shows the
            // user's own photo.
            if (itemLayout == R.layout.new_sms_list_say_he_item) {
                ImageDownloader.getInstance().download(getContactNumber(), item_icon, ctx.getApplicationContext(),
                        R.drawable.touxiang, ctx.getContentResolver());
            } else {
                setMyImage(item_icon);
            }

            String str = mb.getText();

            // Keyword highlighting happens before the attachment link is stripped, so a keyword
            // inside the link still marks the bubble. Incoming rows get the incoming danger
            // background and all others get the sending one.
            if (str != null) {
                if (itemLayout == R.layout.new_sms_list_say_he_item && !TextUtils.isEmpty(str)) {

                    for (int i = 0; i < Constant.FIREWALL_INTERCEPT_KEY.length; i++) {
                        if (str.contains(Constant.FIREWALL_INTERCEPT_KEY[i])) {
                            layout_child_sms.setBackgroundResource(R.drawable.n_incoming_off_danger);
                            isContainsDangerSms = true;
                            break;
                        }
                    }

                } else {
                    // Handles both outgoing rows and empty incoming texts. An empty string
                    // contains no keyword unless the keyword itself is empty.
                    for (int i = 0; i < Constant.FIREWALL_INTERCEPT_KEY.length; i++) {
                        if (str.contains(Constant.FIREWALL_INTERCEPT_KEY[i])) {
                            layout_child_sms.setBackgroundResource(R.drawable.n_sending_danger);
                            isContainsDangerSms = true;
                            break;
                        }
                    }
                }
            }

            // The link prefix is followed by a nine-character token whose first character is the
            // attachment type digit. For "hi " + prefix + "3abcdefgh ok", the link becomes prefix
            // + "3abcdefgh", the type is "3" and the shown text is "hi  ok".
            if (!TextUtils.isEmpty(str) && str.contains("http://e.link.example/a.jsp?a=")) {
                try {
                    // 附件处理 start
                    /** 包含附件 */
                    // 去掉附件地址
                    int index = str.indexOf("http://e.link.example/a.jsp?a=");
                    // If fewer than nine characters follow the prefix, this substring throws. The
                    // catch below then hides the type label and the attachment views.
                    String linkAddress = str.substring(index, "http://e.link.example/a.jsp?a=".length() + index + 9);
                    String tString = new StringBuilder(str.substring(0, index))
                            .append(str.substring("http://e.link.example/a.jsp?a=".length() + index, str.length()))
                            .toString();
                    // After the prefix is cut out, the token starts at the same index, so this
                    // picks its first character as the type.
                    String typeTag = tString.substring(index, index + 1);
                    String extraString = new StringBuilder(tString.substring(0, index)).append(
                            tString.substring(index + 9, tString.length())).toString();
                    // str is replaced by the stripped text, so the expression step below draws the
                    // text without the link.
                    str = extraString;
                    // 设置短信内容
                    if (TextUtils.isEmpty(extraString)) {
                        // The text view is set here and set again from the expression step below.
                        tvText.setVisibility(View.GONE);
                        tvText.setText(extraString);
                    } else {
                        tvText.setVisibility(View.VISIBLE);
                        tvText.setText(extraString);
                    }
                    // 处理附件View及附件
                    try {
                        // This has its own catch, so a failure while binding attachment views
                        // still lets the type switch run. A non-digit type fails both here and in
                        // the switch.
                        bindViewByType(Integer.parseInt(typeTag), mAttachmentFLayout, mAttachmentIV,
                                mAttachmentRootLL, mStartIV, mTypeTV, mAttachmentAnimTV, linkAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 新类型 start
                    switch (Integer.parseInt(typeTag)) {
                    // 视频/语音/图片/文件
                    case 1:
                        // Types 1 to 3 are drawn by bindViewByType, so the separate type label
                        // stays hidden.
                        typeTextView.setVisibility(View.GONE);
                        break;
                    case 2:
                        typeTextView.setVisibility(View.GONE);
                        break;
                    case 3:
                        typeTextView.setVisibility(View.GONE);
                        break;
                    case 4:
                        typeTextView.setVisibility(View.VISIBLE);
                        // Type 4, a file, shows a link label instead of attachment views. Tapping
                        // it opens the link through addTypeClickListener.
                        typeTextView.setText(Html.fromHtml("<a href=" + linkAddress + ">[文件]</a>"));
                        addTypeClickListener(ctx, typeTextView, linkAddress);
                        break;
                    // For an unknown type, the original full text is put in the label, but the
                    // label stays hidden.
                    default:
                        typeTextView.setVisibility(View.GONE);
                        typeTextView.setText(mb.getText());
                        break;
                    }
                    // 新类型 end

                } catch (Exception e) {
                    // Any parse failure in the attachment block hides both attachment areas, so
                    // the row shows text only.
                    e.printStackTrace();
                    typeTextView.setVisibility(View.GONE);
                    mAttachmentRootLL.setVisibility(View.GONE);
                }
            } else {
                /** 不包含附件 */
                typeTextView.setVisibility(View.GONE);
                mAttachmentRootLL.setVisibility(View.GONE);
                // 附件处理 end
            }

            // 添加表情显示
            try {
                // Turns the expression codes matched by zhengze into images. When the result is
                // empty, the text view is hidden so an empty bubble takes no space.
                SpannableString spannableString = ExpressionUtil.getExpressionString(ctx, str, zhengze);
                if (TextUtils.isEmpty(spannableString)) {
                    tvText.setVisibility(View.GONE);
                    tvText.setText(spannableString);
                } else {
                    tvText.setVisibility(View.VISIBLE);
                    tvText.setText(spannableString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only text rows get the long-press menu. Multimedia rows built below get none.
            bindListener(tvText, tvDate, layout_child_sms, mb, position);
        }

        if (mbList.get(position) instanceof MmsModel) {
            int itemLayout = mb.getLayoutID();
            vi.inflate(itemLayout, layout_father, true);
            layout_father.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            layout_child_sms = (LinearLayout) layout_father.findViewById(R.id.layout_bj);
            layout_child_sms.setVisibility(View.GONE);

            layout_child_mms = (LinearLayout) layout_father.findViewById(R.id.layout_mms);
            layout_child_mms.setVisibility(View.VISIBLE);

            mmsImageView = (ImageView) layout_father.findViewById(R.id.my_mms_iv);
            mmsTextView = (TextView) layout_father.findViewById(R.id.my_mms_tv);

            mAttachmentFLayout = (FrameLayout) layout_father.findViewById(R.id.my_attachment_flayout);
            mAttachmentIV = (ImageView) layout_father.findViewById(R.id.my_attachment_iv);
            mAttachmentRootLL = (LinearLayout) layout_father.findViewById(R.id.my_attachment_root_llayout);
            mStartIV = (ImageView) layout_father.findViewById(R.id.my_start_iv);
            mTypeTV = (TextView) layout_father.findViewById(R.id.my_value_tv);
            mAttachmentAnimTV = (TextView) layout_father.findViewById(R.id.my_atachment_anim_tv);

            tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);
            tvDate = (TextView) layout_father.findViewById(R.id.t_title);
            typeTextView = (TextView) layout_father.findViewById(R.id.messagedetail_tttype);

            item_icon = (ImageView) layout_father.findViewById(R.id.item_icon);
            // Same avatar choice as for text rows.
            if (itemLayout == R.layout.new_sms_list_say_he_item) {
                ImageDownloader.getInstance().download(getContactNumber(), item_icon, ctx.getApplicationContext(),
                        R.drawable.touxiang, ctx.getContentResolver());
            } else {
                setMyImage(item_icon);
            }
            // The part query selects all part rows with this message id, for example "mid=42".
            String mid = mbList.get(position).getMid();
            String selectionPart = new String("mid=" + mid);

            Cursor cPart = ctx.getContentResolver()
                    .query(Uri.parse("content://mms/part"), null, selectionPart, null, null);

            String[] values = null;

            while (cPart.moveToNext()) {

                String[] coloumns = cPart.getColumnNames();

                if (values == null) {
                    values = new String[coloumns.length];
                }

                for (int i = 0; i < cPart.getColumnCount(); i++) {
                    values[i] = cPart.getString(i);
                }
                // ct is the content type of the part and decides how it is shown. A message with
                // several parts runs each branch once per matching part.
                String ct = cPart.getString(cPart.getColumnIndex("ct"));
                if (ct != null && ct.equals("text/plain")) {
                    String data = cPart.getString(cPart.getColumnIndex("_data"));
                    String body;

                    // When _data is set, the text is stored as a file and read through the
                    // provider stream. Otherwise it is read from the inline text column.
                    if (data != null) {
                        body = getMmsText(values[0]);
                    } else {
                        body = cPart.getString(cPart.getColumnIndex("text"));
                    }

                    if (mmsTextView != null && !TextUtils.isEmpty(body)) {
                        mmsTextView.setText(body);
                    }

                }

                // Image parts are decoded and scaled down by getMmsImage. A later image or video
                // part replaces an earlier one in the same view.
                if (ct != null && ct.contains("image")) {
                    mmsImageView.setImageBitmap(getMmsImage(values[0]));
                } else if (ct != null && ct.contains("video")) {

                    // A null thumbnail leaves whatever the view showed before.
                    Bitmap bm = getfile(values[0]);
                    if (bm != null) {
                        mmsImageView.setImageBitmap(bm);
                    }

                } else if (ct != null && ct.contains("audio")) {

                    // Audio parts only get a background drawable. No frame is extracted.
                    mmsImageView.setBackgroundResource(R.drawable.audio_aac_default);

                }
            }
            // The cursor is closed after all parts are read and before the date is set.
            cPart.close();

            // Same silent handling of an unparsable date as for text rows.
            try {
                tvDate.setText(MsgUtil.getInstance().translateTime(Long.parseLong(mb.getDate())));
            } catch (Exception e) {

            }
        }

        // The new container is returned for every position, and the list never gets back a
        // recycled view.
        return layout_father;
    }

    /**
     * @param type
     *            视频/语音/图片/文件
     * @param mAttachmentFLayout
     * @param mAttachmentIV
     * @param mAttachmentRootLL
     * @param mStartIV
     * @param mTypeTV
     * @param mAttachmentAnimTV
     */
    private void bindViewByType(final int type, final View mAttachmentFLayout, final ImageView mAttachmentIV,
            final View mAttachmentRootLL, final ImageView mStartIV, final TextView mTypeTV,
            final TextView mAttachmentAnimTV, final String shortUrl) {
        // Shows and fills the attachment views for type 1 video, 2 audio or 3 image. Types 4 and
        // above hide them all. mTypeTV gets a label in each shown case but stays hidden.
        switch (type) {
        // 视频/语音/图片/文件
        case 1:

            mAttachmentFLayout.setVisibility(View.VISIBLE);
            mAttachmentIV.setVisibility(View.VISIBLE);
            mAttachmentRootLL.setVisibility(View.VISIBLE);
            mStartIV.setVisibility(View.VISIBLE);
            mTypeTV.setVisibility(View.GONE);
            mAttachmentAnimTV.setVisibility(View.GONE);

            /** 设置种项属性 */
            mTypeTV.setText("[视频]");
            // A placeholder shows until the thumbnail loads or the lookup fails.
            mAttachmentIV.setBackgroundResource(R.drawable.novideo);

            // On a cache hit the click handler and thumbnail are set at once. On a miss,
            // AttachmentInfoUtil resolves the short link asynchronously.
            if (CACHE_MAP_ATTACHMENT_URL.get(shortUrl) != null
                    && !TextUtils.isEmpty(CACHE_MAP_ATTACHMENT_URL.get(shortUrl).getMedia_url())) {
                final String mCacheFullUrl = CACHE_MAP_ATTACHMENT_URL.get(shortUrl).getMedia_url();
                /** 设置当前item的点击监听 */
                mAttachmentIV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cuItemClickLinstner != null) {
                            cuItemClickLinstner.onVideoClicked(v, mCacheFullUrl, null);
                        }
                    }
                });
                // The thumbnail address is the media URL's file name with ".png" appended. For
                // example, a media URL ending in "clip.mp4" gives a name based on that file name
                // plus ".png", whatever Utils.getFileName returns for it.
                final String mThumbnailUrl = new StringBuilder(Utils.getFileName(mCacheFullUrl)).append(".png")
                        .toString();
                com.emp.share.util.ImageDownloader.getInstance().download(mThumbnailUrl, mAttachmentIV,
                        ctx.getApplicationContext(), R.drawable.novideo);
            } else {
                // The callback updates the views passed in, which may belong to a row that has
                // since been rebuilt. A failed lookup does nothing, so the placeholder stays and
                // tapping does nothing.
                AttachmentInfoUtil.getInstance().getAttachmentInfo(shortUrl, new AttachmentInfoUtil.ResponseCallback() {

                    @Override
                    public void onSuccessed(Object data) {
                        try {
                            final AttachmentInfoModel mInfoModel = SystemTool.gson.fromJson(data.toString(),
                                    AttachmentInfoModel.class);
                            // Only a reply with a non-empty media_url is cached. Empty or failed
                            // replies are looked up again the next time the row is built.
                            if (!TextUtils.isEmpty(shortUrl) && mInfoModel != null
                                    && !TextUtils.isEmpty(mInfoModel.getMedia_url())) {
                                // Stores the lookup result in the shared static cache so later
                                // builds of this row take the cache-hit branch.
                                CACHE_MAP_ATTACHMENT_URL.put(shortUrl, mInfoModel);

                                final String mThumbnailUrl = new StringBuilder(Utils.getFileName(mInfoModel
                                        .getMedia_url())).append(".png").toString();
                                com.emp.share.util.ImageDownloader.getInstance().download(mThumbnailUrl,
                                        mAttachmentIV, ctx.getApplicationContext(), R.drawable.novideo);

                                mAttachmentIV.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (cuItemClickLinstner != null) {
                                            cuItemClickLinstner.onVideoClicked(v, mInfoModel.getMedia_url(), null);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object object) {

                    }
                });
            }

            break;
        // Audio does no lookup. The short link itself is passed to onAudioClicked along with the
        // animation view.
        case 2:
            mAttachmentFLayout.setVisibility(View.VISIBLE);
            mAttachmentIV.setVisibility(View.GONE);
            mAttachmentRootLL.setVisibility(View.VISIBLE);
            mStartIV.setVisibility(View.GONE);
            mTypeTV.setVisibility(View.GONE);
            mAttachmentAnimTV.setVisibility(View.VISIBLE);

            /** 设置种项属性 */
            mTypeTV.setText("[语音]");
            mAttachmentAnimTV.setBackgroundResource(R.drawable.audio_aac_default);

            mAttachmentAnimTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cuItemClickLinstner != null) {
                        cuItemClickLinstner.onAudioClicked(mAttachmentAnimTV, shortUrl, null);
                    }
                }

            });

            break;
        // Image handling follows the same cache-or-lookup flow as video, with the noimage
        // placeholder.
        case 3:
            mAttachmentFLayout.setVisibility(View.VISIBLE);
            mAttachmentIV.setVisibility(View.VISIBLE);
            mAttachmentRootLL.setVisibility(View.VISIBLE);
            mStartIV.setVisibility(View.GONE);
            mTypeTV.setVisibility(View.GONE);
            mAttachmentAnimTV.setVisibility(View.GONE);

            /** 设置种项属性 */
            mTypeTV.setText("[图片]");
            mAttachmentIV.setBackgroundResource(R.drawable.noimage);

            if (CACHE_MAP_ATTACHMENT_URL.get(shortUrl) != null
                    && !TextUtils.isEmpty(CACHE_MAP_ATTACHMENT_URL.get(shortUrl).getMedia_url())) {
                final String mCacheFullUrl = CACHE_MAP_ATTACHMENT_URL.get(shortUrl).getMedia_url();
                /** 设置当前item的点击监听 */
                mAttachmentIV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cuItemClickLinstner != null) {
                            // Unlike video, the tap passes the short link, not the resolved media
                            // URL, to onImageClicked.
                            cuItemClickLinstner.onImageClicked(v, shortUrl, null);
                        }
                    }
                });
                final String mThumbnailUrl = new StringBuilder(Utils.getFileName(mCacheFullUrl)).append(".png")
                        .toString();
                com.emp.share.util.ImageDownloader.getInstance().download(mThumbnailUrl, mAttachmentIV,
                        ctx.getApplicationContext(), R.drawable.noimage);
            } else {
                // The lookup callback caches the result and sets the thumbnail. As with video,
                // onFailed does nothing.
                AttachmentInfoUtil.getInstance().getAttachmentInfo(shortUrl, new AttachmentInfoUtil.ResponseCallback() {

                    @Override
                    public void onSuccessed(Object data) {
                        try {
                            AttachmentInfoModel mInfoModel = SystemTool.gson.fromJson(data.toString(),
                                    AttachmentInfoModel.class);
                            if (!TextUtils.isEmpty(shortUrl) && mInfoModel != null
                                    && !TextUtils.isEmpty(mInfoModel.getMedia_url())) {
                                CACHE_MAP_ATTACHMENT_URL.put(shortUrl, mInfoModel);

                                final String mThumbnailUrl = new StringBuilder(Utils.getFileName(mInfoModel
                                        .getMedia_url())).append(".png").toString();
                                com.emp.share.util.ImageDownloader.getInstance().download(mThumbnailUrl,
                                        mAttachmentIV, ctx.getApplicationContext(), R.drawable.noimage);

                                mAttachmentIV.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (cuItemClickLinstner != null) {
                                            cuItemClickLinstner.onImageClicked(v, shortUrl, null);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Object object) {

                    }
                });
            }

            break;
        // Files are shown through the type label in getView, so every attachment view is hidden
        // here.
        case 4:
            mAttachmentFLayout.setVisibility(View.GONE);
            mAttachmentIV.setVisibility(View.GONE);
            mAttachmentRootLL.setVisibility(View.GONE);
            mStartIV.setVisibility(View.GONE);
            mTypeTV.setVisibility(View.GONE);
            mAttachmentAnimTV.setVisibility(View.GONE);
            break;

        // Unknown types hide every attachment view.
        default:
            mAttachmentFLayout.setVisibility(View.GONE);
            mAttachmentIV.setVisibility(View.GONE);
            mAttachmentRootLL.setVisibility(View.GONE);
            mStartIV.setVisibility(View.GONE);
            mTypeTV.setVisibility(View.GONE);
            mAttachmentAnimTV.setVisibility(View.GONE);
            break;

        }
    }

    /**
     * Sets only the long-press on the bubble. The menu is chosen when the press happens, from the
     * message's current text.
     */
    public void bindListener(TextView tvText, TextView tvDate, LinearLayout layout_bj, final BaseMessageModel mb,
            final int position) {

        layout_bj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {

                String str = mb.getText();
                // A text that is null, empty or the literal "null" always gets the menu without
                // decrypt.
                if (str != null && !str.equals("") && !str.equals("null")) {
                    if (str.contains("〧") || str.contains("〦")) {
                        showListDialog(newtan, mb, position);
                    } else {
                        showListDialog(newtan1, mb, position);
                    }
                } else {
                    showListDialog(newtan1, mb, position);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    /**
     * ----------------------------START---------------------------------- 添加类型点击
     */
    private void addTypeClickListener(final Context context, final TextView textView, final String linkAddress) {
        // The try only covers setting the listener. The ACTION_VIEW intent is built and started
        // when the label is tapped, so a link no app can open fails at that moment.
        try {
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i1 = new Intent(Intent.ACTION_VIEW);

                    i1.setData(Uri.parse(linkAddress));
                    context.startActivity(i1);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -----------------------------END----------------------------------
     * 添加类型点击
     */

    private void showListDialog(final String[] items, final BaseMessageModel mb, final int position) {
        // The which index matches the chosen menu array. Index 3 only exists in newtan.
        new AlertDialog.Builder(ctx).setTitle("信息选项").setItems(items, new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:// 转发
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("content", mb.getText());
                    // UserSession.CHECK is cleared before opening the compose screen, which
                    // receives the text under "content".
                    UserSession.CHECK = false;
                    // The cast requires ctx to be an Activity.
                    IntentUtil.intentSysDefault((Activity) ctx, MessageCreateActivity.class, map);
                    break;
                case 1:// 复制文本内容
                    // Uses the text ClipboardManager, which only copies plain text.
                    ClipboardManager cmb1 = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb1.setText(mb.getText());
                    break;
                case 2: // 删除
                    // Deletes the SMS row whose _id equals this message's thread id, then drops
                    // the row from the list by position and redraws.
                    ctx.getContentResolver().delete(Uri.parse("content://sms"),
                            " _id = " + mb.getThread_id(), null);
                    remove(position);
                    notifyDataSetChanged(); // 刷新UI
                    break;
                case 3: // 解密
                    try {
                        Map<String, String> map2 = new HashMap<String, String>();
                        PrivateMsgThreadModel model = new PrivateMsgThreadModel();
                        model.setDate(String.valueOf(mb.getDate()));
                        // String concatenation turns a null contactNumber into the text "null".
                        model.setNumber("" + contactNumber);
                        model.setText(mb.getText());
                        model.setThread_id(mb.getThread_id());
                        if (model != null) {
                            // The model goes to the details screen as JSON under "intent_data".
                            // "0" under "is_show_bottom_layout" is passed along as a flag for that
                            // screen.
                            map2.put("intent_data", new Gson().toJson(model));
                            map2.put("is_show_bottom_layout", "0");
                            IntentUtil.intentSysDefault((Activity) ctx, PrivateMsgItemDetailsActivity.class, map2);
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
     * 音频，图片，视频点击事件
     *
     * @param mCUItemClickLinstner
     */
    public void setCuItemClickLinstner(CUItemClickLinstner mCUItemClickLinstner) {
        // With no listener set, video, audio and image taps do nothing.
        cuItemClickLinstner = mCUItemClickLinstner;
    }

    public CUItemClickLinstner getCuItemClickLinstner() {
        return cuItemClickLinstner;
    }

    /**
     * 事件点击回调接口
     *
     */
    public interface CUItemClickLinstner {
        /**
         * All three callbacks name their URL parameter videoUrl. onVideoClicked gets the resolved
         * media URL, while onAudioClicked and onImageClicked get the short link.
         */
        void onVideoClicked(View view, String videoUrl, Object extra);

        void onAudioClicked(View view, String videoUrl, Object extra);

        void onImageClicked(View view, String videoUrl, Object extra);
    }

    /**
     * Returns the part's text, or an empty string if the stream is null or reading fails.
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
                // Lines are joined without separators, so "a\nb" comes back as "ab".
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

    /**
     * Reads the whole part into memory, reads its size first and decodes it again at a smaller
     * size. Returns null on an IOException.
     */
    private Bitmap getMmsImage(String _id) {
        Uri partURI = Uri.parse("content://mms/part/" + _id);
        InputStream is = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = ctx.getContentResolver().openInputStream(partURI);
            // Copies the stream in 256-byte chunks until read returns -1.
            byte[] buffer = new byte[256];
            int len = is.read(buffer);
            while (len >= 0) {
                bos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length, options);
            options.inJustDecodeBounds = false;
            // The scale aims for about 160 pixels of height. A height of 480 gives 3, which the
            // decoder rounds down to a power of two, so it samples by 2.
            int be = (int) (options.outHeight / (float) 160);
            // A height under 160 gives 0. That is replaced with 10, so small images are shrunk to
            // about a tenth of their size.
            if (be <= 0) {
                be = 10;
            }
            options.inSampleSize = be;
            bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length, options);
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

    /**
     * Builds the part URI and takes a frame from it as the video preview.
     */
    private Bitmap getfile(String partID) {
        Uri partURI = Uri.parse("content://mms/part/" + partID);
        Bitmap thubm1 = createVideoThumbnail(partURI);
        return thubm1;
    }

    /**
     * MediaMetadataRetriever is public from this API level on.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap createVideoThumbnail(Uri uri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(ctx, uri);
            // With no time given, the retriever picks a representative frame on its own.
            bitmap = retriever.getFrameAtTime();
            // If no frame can be taken, the audio default drawable is used as the preview.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.audio_aac_default);// 设定的默认图片
            }
        } catch (RuntimeException localRuntimeException) {
            // Any failure returns null, and getView then keeps the view's current image.
            Log.d("SecVideoWidgetProvider", "getThumbnail localRuntimeException");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * If there is no user info or the photo value is empty or "null", the icon keeps its layout
     * default.
     */
    private void setMyImage(ImageView icon) {
        if (MyApplication.USERINFO_BEAN != null) {
            String photo = MyApplication.USERINFO_BEAN.getPhoto();
            if (photo != null && !photo.equals("") && !photo.equals("null")) {
                // The photo URL is the cache key. LoadImageTask stores downloads under the same
                // key, so the next call finds it.
                bitmapMe = MyApplication.imagesShopGalleryCache.get(photo);
                if (bitmapMe != null && !bitmapMe.isRecycled()) {
                    icon.setImageBitmap(bitmapMe);
                } else {
                    bitmapMe = MyApplication.imagesShopGalleryCache.get("background_non_load");
                    if (photo != null && !photo.equals("") && !photo.equals("null")) {

                        // On a cache miss, a download task starts for every row built. The icon
                        // keeps its default until the task finishes.
                        LoadImageTask task = new LoadImageTask(icon);
                        task.execute(photo);
                    }
                }
            }
        }
    }

    /**
     * Downloads the user's photo off the main thread and shows it on the given view when done.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        LoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Runs on the main thread. A failed download returns null and leaves the view unchanged.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }

        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Opens the URL, lets SystemTool.fitSizePic2 decode and scale the stream, then caches the
         * bitmap under the URL.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap adBitmap = null;
            try {
                String param = params[0];
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                Log.e("InputStream", is.toString());
                System.out.print(is.toString());
                adBitmap = com.emp.merge.utils.SystemTool.fitSizePic2(is);
                is.close();
                // Caching here lets setMyImage show the photo without a new download next time.
                MyApplication.imagesShopGalleryCache.put(params[0], adBitmap);

            } catch (Exception e) {
                // On failure the URL is logged and null is returned, so nothing is cached and the
                // next row starts another download.
                String param = params[0];
                Log.e("param", param);
                e.printStackTrace();
            }
            return adBitmap;
        }
    }
}
