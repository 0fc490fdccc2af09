/*
 * Adapts a list of download records into list rows, each showing a name, format, size progress, a
 * status label, a type icon and two action buttons. getView reuses rows through a ViewHolder and
 * chooses labels, icons and click handlers from the numeric download status and file type. The
 * click handlers act on shared state outside the adapter: the running-task map in MyApplication,
 * the wait queue and global list in DownloadParams, the saved file and the database row, then
 * redraw the list. setAdapterData swaps the backing list and holds back a redraw while
 * DownloadParams.isTouchListView is set.
 */
package com.selvonix.download.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.emp.merge.application.MyApplication;
import com.google.gson.Gson;
import com.selvonix.download.model.DownloadInfo;
import com.selvonix.download.model.DownloadParams;
import com.selvonix.download.service.DownloadService;
import com.selvonix.download.util.Utils;

import emp.view.Login.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

/**
 * 下载数据适配器
 */
public class DownloadTaskListAdapter extends ArrayAdapter<DownloadInfo> {

    public static final String tag = DownloadTaskListAdapter.class
            .getSimpleName();

    private LayoutInflater layoutInflater = null;
    private List<DownloadInfo> list = null;
    /**
     * Overwritten by each getView call, so it holds only the last row bound; the click handlers
     * use their own captured parameter instead.
     */
    private DownloadInfo downloadInfo = null;
    private Context mContext = null;

    /**
     * The textViewResourceId goes only to the superclass; getView inflates its own row layout and
     * never uses it.
     */
    public DownloadTaskListAdapter(Context context, int textViewResourceId,
                                   List<DownloadInfo> objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.list = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return list != null ? list.size() : 0;
    }

    @Override
    public DownloadInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // A null view means no recycled row, so the layout is inflated and its child views are
        // looked up once and cached in the tag; recycled rows read them back from the tag.
        if (view == null) {

            holder = new ViewHolder();
            // 得到各个控件的对象

            view = layoutInflater.inflate(R.layout.download_task_list_adapter,
                    null);

            holder.name = (TextView) view.findViewById(R.id.item_name);
            holder.fileFormat = (TextView) view.findViewById(R.id.file_format);
            holder.downlaodSizeRate = (TextView) view
                    .findViewById(R.id.download_size_rate);
            holder.downlaodPercent = (TextView) view
                    .findViewById(R.id.downloading_percent);
            holder.startPauseIcon = (ImageView) view
                    .findViewById(R.id.item_start_icon);
            holder.itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar1);
            holder.downloadCancel = (ImageView) view
                    .findViewById(R.id.download_cancel_icon);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Row data comes from the adapter's own list, which setAdapterData can replace.
        downloadInfo = list.get(position);

        Log.e(tag, "------ " + (new Gson()).toJson(downloadInfo));

        // 绑定点击监听
        if (downloadInfo.getDownloadStatus() == 4) {
            bindDeleteListenerForDonwloadFinished(holder.downloadCancel,
                    downloadInfo);
        } else {
            bindCancelListener(holder.downloadCancel, downloadInfo);
        }

        // 设置暂停/继续监听
        bindDownloadPauseListener(holder.startPauseIcon, downloadInfo);

        holder.fileFormat.setText("格式："+Utils.getFileSuffix(downloadInfo.getFileName()));
        holder.name.setText(Utils.getFileName(downloadInfo.getFileName()));

        // Status 1 shows a computed percent; for example 512 of 2048 bytes gives 0.25, formatted
        // by getPercent as "25%" in a US-style locale.
        if (downloadInfo.getDownloadStatus() == 1) {
            String mprogress = getPercent(
                    Double.parseDouble(String.valueOf(downloadInfo
                            .getHaveReadSize())),
                    Double.parseDouble(String.valueOf(downloadInfo
                            .getFileSize())));

            holder.downlaodPercent.setVisibility(View.VISIBLE);
            holder.downlaodPercent.setText(""+mprogress);
        } else if (downloadInfo.getDownloadStatus() == 2) {
            holder.downlaodPercent.setVisibility(View.VISIBLE);
            holder.downlaodPercent.setText("等待");
        } else if (downloadInfo.getDownloadStatus() == 3) {
            holder.downlaodPercent.setVisibility(View.VISIBLE);
            holder.downlaodPercent.setText("暂停");
        } else {
            holder.downlaodPercent.setText("完成");
            holder.downlaodPercent.setVisibility(View.VISIBLE);
        }

        holder.downlaodSizeRate.setText(Utils.convertByteToMB(downloadInfo
                .getHaveReadSize())
                + "/"
                + Utils.convertByteToMB(downloadInfo.getFileSize()));

        // Both sizes must be positive before dividing, so a zero file size leaves the bar at 0
        // instead of yielding an infinite or NaN ratio.
        if (Double.parseDouble(String.valueOf(downloadInfo.getHaveReadSize())) <= 0
                || downloadInfo.getFileSize() <= 0) {
            holder.progressBar.setProgress(0);
        } else {
            double progress = Double.parseDouble(String.valueOf(downloadInfo
                    .getHaveReadSize()))
                    / Double.parseDouble(String.valueOf(downloadInfo
                    .getFileSize()));
            // The ratio is scaled to 0..100 and truncated, e.g. 1000 of 3000 bytes gives 0.333 and
            // progress 33.
            holder.progressBar.setProgress((int) (progress * 100));
        }

        // With no thumbnail URL every file type gets the same placeholder; the type switch below
        // then replaces it for types 1 to 4.
        if (TextUtils.isEmpty(downloadInfo.getThumbUrl())) {

            switch (downloadInfo.getFileType()) {

                case 1:

                    holder.itemIcon.setImageResource(R.drawable.noimage);

                    break;

                case 2:

                    holder.itemIcon.setImageResource(R.drawable.noimage);

                    break;

                case 3:

                    holder.itemIcon.setImageResource(R.drawable.noimage);

                    break;

                case 4:

                    holder.itemIcon.setImageResource(R.drawable.noimage);

                    break;

                default:
                    holder.itemIcon.setImageResource(R.drawable.noimage);
                    break;
            }
        }

        // Types 1 to 4 map to their attachment icons; when the thumbnail URL is set and the type
        // is 0 or below, neither block sets an icon, so a reused row keeps its earlier one.
        if (downloadInfo.getFileType() > 0) {

            try {

                int type = downloadInfo.getFileType();
                switch (type) {

                    case 1:

                        holder.itemIcon
                                .setImageResource(R.drawable.msg_attachment_2);

                        break;

                    case 2:

                        holder.itemIcon
                                .setImageResource(R.drawable.msg_attachment_8);

                        break;

                    case 3:

                        holder.itemIcon
                                .setImageResource(R.drawable.msg_attachment_1);

                        break;

                    case 4:

                        holder.itemIcon
                                .setImageResource(R.drawable.msg_attachment_3);

                        break;
                    default:
                        holder.itemIcon.setImageResource(R.drawable.noimage);
                        break;
                }

            } catch (Exception e) {
                holder.itemIcon.setImageResource(R.drawable.noimage);
                e.printStackTrace();
            }

        }

        return view;
    }

    /**
     * 绑定继续暂停的逻辑
     */
    private void bindDownloadPauseListener(ImageView imageView,
                                           final DownloadInfo downloadInfo) {

        // Each case sets both icon and listener, so a recycled row does not keep the previous
        // item's click action; the default case changes neither.
        switch (downloadInfo.getDownloadStatus()) {

            case 1:

                imageView.setImageResource(R.drawable.download_pause);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The task is looked up by URL; if none is registered the click does
                        // nothing.
                        if (MyApplication.downloadTaskMap
                                .containsKey(downloadInfo.getUrl())) {

                            // Passing true to cancel asks the running task to stop even
                            // mid-transfer.
                            MyApplication.downloadTaskMap
                                    .get(downloadInfo.getUrl()).cancel(true);
                        }
                    }
                });
                break;
            case 2:

                imageView.setImageResource(R.drawable.downlaod_start);
                // Waiting items have no pause/resume action, so any listener left from a reused
                // row is cleared.
                imageView.setOnClickListener(null);
                break;
            case 3:

                imageView.setImageResource(R.drawable.downlaod_start);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A paused item is handed back to DownloadService to resume, using this
                        // adapter's context.
                        DownloadService.startDownloadServiceFromDownloadList(
                                mContext, downloadInfo);
                    }
                });
                break;
            case 4:

                imageView.setImageResource(R.drawable.transparent_bg);
                imageView.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定删除逻辑，删除该条下载数据
     */
    private void bindCancelListener(ImageView imageView,
                                    final DownloadInfo downloadInfo) {

        // A null view or record leaves the button without a listener or icon.
        if (imageView == null || downloadInfo == null) {
            return;
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Cancelling runs in a fixed order: stop the running task, drop the item from
                    // the wait queue and global list, delete the partial file, delete its database
                    // row, then redraw.
                    if (MyApplication.downloadTaskMap
                            .containsKey(downloadInfo.getUrl())) {

                        synchronized (MyApplication.downloadTaskMap
                                .get(downloadInfo.getUrl())) {
                            MyApplication.downloadTaskMap
                                    .get(downloadInfo.getUrl()).cancel(true);
                        }
                    }

                    // URLs are compared ignoring case, and only the first match is removed.
                    for (DownloadInfo wInfo : DownloadParams.waitDownloadQueue) {

                        if (!downloadInfo.getUrl().equalsIgnoreCase(
                                wInfo.getUrl())) {
                            continue;
                        }

                        synchronized (DownloadParams.waitDownloadQueue) {
                            // Leaving the loop right after removing avoids continuing to iterate
                            // the queue after it has been modified.
                            DownloadParams.waitDownloadQueue.remove(wInfo);
                            break;
                        }
                    }

                    for (int i = 0; i < DownloadParams.globalDownloadInfos
                            .size(); i++) {

                        if (downloadInfo.getUrl() != null
                                && downloadInfo.getUrl().equalsIgnoreCase(
                                DownloadParams.globalDownloadInfos
                                        .get(i).getUrl())) {

                            // Removing by index then breaking is safe because the loop does not
                            // continue past the removal.
                            DownloadParams.globalDownloadInfos
                                    .remove(i);
                            break;
                        }
                    }

                    // File.delete returns false instead of throwing when the file is absent, so a
                    // missing file does not stop the database cleanup.
                    File file = new File(downloadInfo.getSavePath());

                    file.delete();

                    MyApplication.getInstance().getMasterDBService().deleteDownloadInfoByUrl(downloadInfo
                            .getUrl());

                    notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e(tag, "Error when delete in CANCEL download", e);
                }
            }
        });
        imageView.setImageResource(R.drawable.download_cancel);
    }

    /**
     * 绑定删除逻辑（适用于下载完毕的项）
     */
    private void bindDeleteListenerForDonwloadFinished(ImageView imageView,
                                                       final DownloadInfo downloadInfo) {

        if (imageView == null || downloadInfo == null) {
            return;
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The finished row is removed from this adapter's list directly, since there
                    // is no running task or queue entry to clean up.
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {

                            if (downloadInfo.getUrl() != null
                                    && downloadInfo.getUrl().equalsIgnoreCase(
                                    (list.get(i)).getUrl())) {
                                list.remove(i);
                                break;
                            }
                        }
                    }

                    MyApplication.getInstance().getMasterDBService().deleteDownloadInfoByUrl(downloadInfo
                            .getUrl());
                    // The database row is deleted before the file, the reverse of the cancel
                    // handler's order.
                    File file = new File(downloadInfo.getSavePath());

                    file.delete();

                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(tag,
                            "Error when in bindDeleteListenerForDonwloadFinished",
                            e);
                }
            }
        });
        imageView.setImageResource(R.drawable.download_delete);
    }

    static final class ViewHolder {

        public TextView name;
        public ImageView itemIcon;
        public TextView downlaodSizeRate;
        public TextView downlaodPercent;
        public TextView fileFormat;
        public ImageView startPauseIcon;
        public ProgressBar progressBar;
        public ImageView downloadCancel;
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the adapter.
     */
    private Handler notifyHandler = new Handler();
    Runnable notifyRunnable = new Runnable() {

        @Override
        public void run() {
            // The flag is checked again when the delayed run fires; if the list is still being
            // touched the redraw is skipped and nothing reschedules it here.
            if (!DownloadParams.isTouchListView) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * The new list replaces the old reference; the redraw happens at once unless the user is
     * touching the list, in which case it is tried again 250 ms later.
     */
    public void setAdapterData(List<DownloadInfo> listDownloadInfos) {

        this.list = listDownloadInfos;

        if (!DownloadParams.isTouchListView) {

            notifyDataSetChanged();
        } else {

            notifyHandler.postDelayed(notifyRunnable, 250);
        }

    }

    /**
     * Formats a divided by b as a locale percent string with no required fraction digits; b of
     * zero or below yields the formatted zero percent instead of dividing.
     */
    public String getPercent(double a, double b) {

        String baifenbi;

        NumberFormat nt = NumberFormat.getPercentInstance();

        nt.setMinimumFractionDigits(0);

        if (b > 0) {
            baifenbi = nt.format(a / b);
        } else {
            baifenbi = nt.format(0);
        }

        return baifenbi;
    }
}
