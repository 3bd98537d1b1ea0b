/*
 * Backs a download-manager list that shows one shared list of download records as two sections:
 * items still downloading come first and finished downloads follow, split at the count that
 * DownloadList reports. getView recycles row views through a ViewHolder, setItem picks the section
 * and its header, and the state-specific binders fill the row and attach the button listeners.
 * Those listeners pause or resume through DownloadLoader, install through InstallerManager, or
 * open confirm dialogs that delete the record, the local APK file and the list entry, then
 * broadcast the change through EventHandleManager and refresh the list. Icons load asynchronously
 * through ImageLoader and are applied on the handler's thread.
 */
package net.ot24.mwall.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.InstallerManager;
import net.ot24.mwall.R;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.download.DownloadHolder;
import net.ot24.mwall.util.download.DownloadLoader;
import net.ot24.mwall.util.download.DownloadUtils;
import net.ot24.mwall.util.imageloader.ImageLoader;

public class DownloadAdapter extends BaseAdapter implements ImageLoader.OnImageLoaderListener {

    /**
     * The list shown, held by reference. showDeleteDialog removes items from it directly, so the
     * caller's list shrinks as well.
     */
    private List<DownloadInfo> appList;
    /**
     * Application context, used for inflation, resources and the download helpers. Dialogs use
     * mActivity instead, because an AlertDialog needs an activity window.
     */
    private Context            mContext;
    private Activity           mActivity;
    /**
     * Created along with the adapter, so it posts to the looper of the thread that built the
     * adapter. onLoadingComplete relies on it to touch image views there.
     */
    private Handler            mHandler = new Handler();

    public DownloadAdapter(Activity activity, List<DownloadInfo> downLoadList) {
        super();
        this.appList = downLoadList;
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }

    public int getCount() {
        return appList.size();
    }

    public Object getItem(int position) {
        return appList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        D.i("getView download0");

        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext, R.layout.mwall_item_download, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.download_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.download_item_name);
            holder.style = (TextView) convertView.findViewById(R.id.download_item_style);
            holder.stat = (TextView) convertView.findViewById(R.id.download_item_stat);
            holder.size = (TextView) convertView.findViewById(R.id.download_item_size);
            holder.percentage = (TextView) convertView.findViewById(R.id.download_item_percentage);
            holder.left = (Button) convertView.findViewById(R.id.download_item_left);
            holder.right = (Button) convertView.findViewById(R.id.download_item_right);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pic_progressbar);
            holder.stylelayout = (RelativeLayout) convertView.findViewById(R.id.download_item_style_layout);
            holder.progressBarlayout = (RelativeLayout) convertView.findViewById(R.id.download_item_progressbar_layout);
            // The holder is stored under a keyed tag so that the plain tag set below for the
            // DownloadInfo cannot overwrite it. The key is a resource id, which keyed tags
            // require.
            convertView.setTag(R.layout.mwall_item_download, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.mwall_item_download);
        }

        final DownloadInfo item = appList.get(position);
        // The plain tag carries the current record and is replaced on every bind, because rows are
        // recycled.
        convertView.setTag(item);
        setItem(holder, item, position);

        String iconUrl = item.getIconurl();
        if (!TextUtils.isEmpty(iconUrl)) {
            loadImage(iconUrl, holder.icon);
        }
        return convertView;
    }

    private void setItem(ViewHolder holder, DownloadInfo item, int position) {
        // Positions below this count belong to the downloading section and the rest to the
        // downloaded section, so the list must hold downloading items first. Example: with size 2,
        // positions 0 and 1 bind as downloading with the header on 0, and position 2 gets the
        // downloaded header. With size 0, position 0 carries the downloaded header.
        int size = DownloadList.getInstance().getDownloadingSize();
        D.i("getDownloadingSize" + size);

        if (position < size) {
            if (position == 0) {
                holder.style.setText(R.string.mwall_download);
                holder.stylelayout.setVisibility(View.VISIBLE);
            } else {
                // Headers are hidden explicitly for all other rows, because a recycled view may
                // still have its header visible.
                holder.stylelayout.setVisibility(View.GONE);
            }
            setItemDownloading(holder, item);
        } else {
            if (position == size) {
                holder.style.setText(R.string.mwall_downloaded);
                holder.stylelayout.setVisibility(View.VISIBLE);
            } else {
                holder.stylelayout.setVisibility(View.GONE);
            }
            setItemDownloaded(holder, item);
        }
    }

    /**
     * Picks one of three layouts: failed shows the error message, waiting disables the left
     * button, and any other state shows the progress bar with sizes and percentage. All three end
     * by attaching the pause/resume and delete listeners.
     */
    private void setItemDownloading(ViewHolder holder, DownloadInfo item) {
        if (item.getState() == DownloadState.FAILED) {
            holder.title.setText(item.getAppName());
            holder.progressBarlayout.setVisibility(View.GONE);
            holder.stat.setVisibility(View.VISIBLE);
            holder.stat.setText(item.getFailedMsg());

            holder.left.setText(getleftButtonText(item));
            holder.right.setText(R.string.mwall_delete);

            // Enabled explicitly because a recycled row may come from a waiting item whose button
            // was disabled.
            holder.left.setEnabled(true);
        } else if (item.getState() == DownloadState.WAITING) {
            holder.title.setText(item.getAppName());
            holder.progressBarlayout.setVisibility(View.GONE);
            holder.stat.setVisibility(View.VISIBLE);
            holder.stat.setText(R.string.mwall_download_waiting);

            holder.left.setText(R.string.mwall_waiting);
            holder.right.setText(R.string.mwall_delete);
            holder.left.setEnabled(false);
        } else {
            // downloading
            holder.title.setText(item.getAppName());
            holder.progressBarlayout.setVisibility(View.VISIBLE);
            holder.stat.setVisibility(View.GONE);

            holder.left.setText(getleftButtonText(item));
            holder.right.setText(R.string.mwall_delete);

            // Example: 5,242,880 of 10,485,760 bytes reads "5.00MB/10.00MB".
            holder.size.setText(byte2Stringwhithtwo(byte2mb(item.getLocalFilelength())) + "MB/"
                                + byte2Stringwhithtwo(byte2mb(item.getFilelength())) + "MB");
            // The bar gets the percentage truncated to an int, so 37.5 becomes 37, while the text
            // keeps two decimals and shows "37.50%".
            holder.progressBar.setProgress((int) item.getPercentage());
            holder.percentage.setText(byte2Stringwhithtwo(item.getPercentage()) + "%");

            holder.left.setEnabled(true);
        }
        setCancelAndPauseListener(holder, item);
    }

    /**
     * Finished rows offer install on the left and local-file deletion on the right, replacing the
     * listeners a recycled downloading row may still hold.
     */
    private void setItemDownloaded(ViewHolder holder, DownloadInfo item) {
        holder.title.setText(item.getAppName());
        holder.progressBarlayout.setVisibility(View.GONE);
        holder.stat.setVisibility(View.VISIBLE);
        holder.stat.setText(R.string.mwall_download_finsh);

        holder.left.setText(R.string.mwall_install);
        holder.right.setText(R.string.mwall_delete);

        holder.left.setEnabled(true);
        setInstallAndDeleteListener(holder, item);
    }

    /**
     * 设置暂停片源字体 <br>
     * 首先获得字符串的资源id，然后调用setText(id)设置按钮文本
     * 
     * @param item
     * @return
     */
    private int getleftButtonText(DownloadInfo item) {
        // A true stop flag means the download is paused, so the button offers resume; otherwise it
        // offers pause.
        return item.isStopDownload() ? R.string.mwall_resume : R.string.mwall_pause;
    }

    // 将字节转换为MB
    private float byte2mb(long length) {
        // Divides by 1024 twice in float, so 1,572,864 bytes gives 1.5.
        return length / 1024.0F / 1024.0F;
    }

    // 将字节转为String格式
    private String byte2Stringwhithtwo(float number) {
        // The pattern always prints two decimals and at least one integer digit, using the default
        // locale's separator: 0.5 gives "0.50" and 1234.567 gives "1234.57".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(number);
        return dd;
    }

    /**
     * 设置暂停/恢复和删除下载的监听<br>
     * 
     * @param holder
     * @param item
     */
    private void setCancelAndPauseListener(final ViewHolder holder, final DownloadInfo item) {

        // 暂停和恢复
        holder.left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPauseOrResume(holder, item);
            }
        });

        // 删除下载
        holder.right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
            }
        });
    }

    /**
     * <br>
     * 删除下载弹出提示<br>
     * 
     * @param item
     */
    private void showDeleteDialog(final DownloadInfo item) {

        D.i("item" + item);
        // Confirming removes an in-progress item from the stored data, from this adapter's list
        // and from the downloading list, then stops it, broadcasts the change, refreshes the list
        // and finally deletes the partial file.
        new AlertDialog.Builder(mActivity)
            .setMessage(R.string.mwall_download_delete)
            .setPositiveButton(R.string.mwall_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // 先逻辑删除
                    Mwall.DB.delete(item);
                    // 移除列表
                    appList.remove(item);

                    DownloadList.getInstance().removeDownloading(item);
                    // The item is marked deleted and stopped before the task is cancelled, so the
                    // DownloadHolder broadcast afterwards is built from an item already in the
                    // DELETED state.
                    item.setState(DownloadState.DELETED);
                    item.setStopDownload(true);
                    DownloadLoader.getInstance().cancelTask(item); // 如果在下载中，则取消下载

                    EventHandleManager.getInstance().notifyDownloadStatusUpdate(new DownloadHolder(mContext, item));
                    DownloadAdapter.this.notifyDataSetChanged();
                    // The file is removed last, after the cancel. deleteLocalFile does nothing
                    // when no file exists yet.
                    deleteLocalFile(item);
                }
            })
            .setNeutralButton(R.string.mwall_cancel, new DialogInterface.OnClickListener() {

                // An AlertDialog closes itself on any button press, so cancel needs no code.
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 取消按钮
                }
            })
            .create()
            .show();
    }

    /**
     * <br>
     * 设置暂停和恢复<br>
     * 
     * @param holder
     * @param item
     */
    private void setPauseOrResume(final ViewHolder holder, final DownloadInfo item) {
        // The stop flag decides the direction: true means paused, so the click resumes; false
        // means running, so the click pauses.
        if (item.isStopDownload()) {
            // 处于暂停状态
        	
        	// 检测是否能够正常下载
        	boolean flag = DownloadUtils.checkDownloadEnable(mContext);
        	
        	// When checkDownloadEnable returns false, the item stays paused and the button keeps
        	// its resume text.
        	if (flag) {
        		item.setStopDownload(false);
	            holder.left.setText(R.string.mwall_pause);
	            // The stop flag is cleared before a new DownloadHolder is handed to the loader to
	            // restart the task.
	            DownloadLoader.getInstance().onStartDownload(new DownloadHolder(mContext, item));
			}
        } else {
            // 处于下载状态, 改变为暂停
            // 重置为继续任务的标志
            item.setStopDownload(true);
            // 则取消下载
            DownloadLoader.getInstance().cancelTask(item);
            // Only the button text changes here. The rest of the row keeps its content until the
            // next rebind.
            holder.left.setText(R.string.mwall_resume);
        }
    }

    /**
     * <br>
     * 安装和删除<br>
     * 
     * @param holder
     * @param item
     */
    private void setInstallAndDeleteListener(final ViewHolder holder, final DownloadInfo item) {
        // 安装
        holder.left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Installs only when DownloadUtils returns a non-empty path for the stored file
                // name. The package name is passed along with that path.
                String filePath = DownloadUtils.getApkFilePath(mContext, item.getAppFileName());
                if (!TextUtils.isEmpty(filePath)) {
                    InstallerManager.getInstance().installPackage(mContext, filePath, item.getApkpack());
                }
            }
        });

        // 删除本地下载文件
        holder.right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog2(item);
            }
        });
    }

    /**
     * 删除本地文件<br>
     * 
     * @param item
     */
    private void deleteLocalFile(DownloadInfo item) {
        // The file path is rebuilt from the download directory plus the record's file name.
        File dir = DownloadUtils.getdownPath(mContext);
        // 获取文件名
        File file = new File(dir.getAbsolutePath() + File.separator + item.getAppFileName());
        // 删除文件
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除下载完成弹出提示<br>
     * 
     * @param item
     */
    private void showDeleteDialog2(final DownloadInfo item) {

        D.i("item2" + item);
        // For finished items, the file is deleted first, then the item is removed from the
        // downloaded list and the stored data, marked deleted, broadcast and the list refreshed.
        new AlertDialog.Builder(mActivity)
            .setMessage(R.string.mwall_download_delete_local)
            .setPositiveButton(R.string.mwall_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // 删除本地文件
                    deleteLocalFile(item);
                    // 移除列表
                    DownloadList.getInstance().removeDownloaded(item);
                    // 逻辑删除数据
                    Mwall.DB.delete(item);
                    item.setState(DownloadState.DELETED);
                    EventHandleManager.getInstance().notifyDownloadStatusUpdate(new DownloadHolder(mContext, item));
                    DownloadAdapter.this.notifyDataSetChanged();
                }
            })
            .setNeutralButton(R.string.mwall_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // 取消按钮
                }
            })
            .create()
            .show();
    }

    /**
     * The default app icon is shown while loading, and this adapter receives the finished bitmap
     * as the callback.
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView,
                                               mContext.getResources().getDrawable(R.drawable.mwall_appicon_default),
                                               this);
    }

    @Override
    public void onLoadingComplete(final Bitmap bitmap, final ImageView imageView) {
        // The bitmap is applied through mHandler, so the view is touched on the thread that
        // created the adapter, whatever thread the loader calls back on.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row. Each row keeps
     * one holder in its keyed tag.
     */
    class ViewHolder {

        // 下载相关属性
        ImageView  icon;
        TextView   title;
        ProgressBar progressBar;
        TextView   stat;
        Button     left;
        Button     right;
        TextView   size;
        TextView   percentage;

        TextView style;         // 类型(正在下载和已下载)
        RelativeLayout progressBarlayout; // 进度条布局
        RelativeLayout stylelayout;       // 类型布局
    }
}
