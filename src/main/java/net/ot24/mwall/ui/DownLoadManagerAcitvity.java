/*
 * Lists the downloads held by the DownloadList singleton and updates their rows in place as the
 * loader reports. The activity registers with EventHandleManager in onCreate and unregisters in
 * onDestroy. Progress events locate a row by a view tag equal to its DownloadInfo and set its bar,
 * size and percentage text. A status event for LOADING switches that row into progress mode, and
 * any other state redraws all rows through the adapter and rechecks whether the list is empty.
 * Rows that have no such tag on screen get no direct update.
 */
package net.ot24.mwall.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import net.ot24.et.utils.D;
import net.ot24.mwall.R;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.listener.SimpleEventListener;
import net.ot24.mwall.ui.adapter.DownloadAdapter;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.download.DownloadHolder;

/**
 * 下载管理界面
 */
public class DownLoadManagerAcitvity extends Activity implements SimpleEventListener.onDownloadListener {

    private ListView mDownloadListView = null;
    private TextView mTitleTextView = null;
    /**
     * The same list handed to the adapter and checked by updateEmptyStatus.
     */
    private List<DownloadInfo> mDownLoadList = null;
    private DownloadAdapter mDownloadAdapter = null;
    private Context mContext = null;
    private TextView tv_empty = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mwall_activity_download);
        mContext = getApplicationContext();
        initListView();

        D.i("mDownLoadList" + mDownLoadList);
        // 添加异步下载任务监听
        EventHandleManager.getInstance().registerEventHandleListener(this);
    }

    private void initListView() {
        ImageView image = (ImageView)findViewById(R.id.intergation_wall_download);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the download icon on this screen closes the manager.
                finish();
            }
        });
        tv_empty = (TextView)findViewById(R.id.none_download);
        mDownLoadList = DownloadList.getInstance().getDownloadList();
        mDownloadListView = (ListView)findViewById(R.id.download_list);
        mDownloadAdapter = new DownloadAdapter(this, mDownLoadList);
        mDownloadListView.setAdapter(mDownloadAdapter);
        updateEmptyStatus();
    }

    private void refreshAdapter() {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.notifyDataSetChanged();
            updateEmptyStatus();
        }
    }

    /**
     * A null or empty list hides the ListView and shows the empty-state text instead.
     */
    private void updateEmptyStatus() {
        if(tv_empty != null) {
            if (mDownLoadList == null || mDownLoadList.size() <= 0) {
                mDownloadListView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                mDownloadListView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDownloadProgressUpdate(final DownloadHolder downloadHolder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DownloadInfo downloadInfo = downloadHolder.downloadInfo;
                // Null when the row is not on screen, in which case all three views stay null and
                // nothing is changed.
                View mainView = mDownloadListView.findViewWithTag(downloadInfo);

                ProgressBar progressBar = null;
                TextView percentage = null;
                TextView size = null;
                if (mainView != null) {
                    size = (TextView)mainView.findViewById(R.id.download_item_size);// 下载大小
                    percentage = (TextView)mainView.findViewById(R.id.download_item_percentage);// 百分比
                    progressBar = (ProgressBar)mainView.findViewById(R.id.pic_progressbar);// 进度条
                }

                if (progressBar != null) {
                    // The float percentage is truncated, so 45.7 becomes 45.
                    progressBar.setProgress((int)downloadInfo.getPercentage());
                }

                if (size != null) {
                    // Shows local file length over total file length, so 1572864 and 10485760
                    // bytes give "1.50MB/10.00MB".
                    String mbfileLength = byte2Stringwhithtwo(byte2mb(downloadInfo
                            .getLocalFilelength()));
                    String mbdownloadFilelength = byte2Stringwhithtwo(byte2mb(downloadInfo
                            .getFilelength()));
                    size.setText(mbfileLength + "MB" + "/" + mbdownloadFilelength
                            + "MB");
                }
                if (percentage != null) {

                    percentage.setText(byte2Stringwhithtwo(downloadInfo.getPercentage()) + "%");

                }
            }
        });

    }

    /**
     * Divides by 1024 twice, so 1048576 bytes gives 1.0.
     */
    private float byte2mb(long filelength) {
        return (float)(filelength / 1024f / 1024f);
    }

    private String byte2Stringwhithtwo(float bytecount) {
        // The "##0.00" pattern always gives two decimals and at least one integer digit, so
        // 3.14159 gives "3.14" and 0.5 gives "0.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(bytecount);
        return dd;
    }

    @Override
    protected void onDestroy() {
        // 取消异步下载任务监听
        EventHandleManager.getInstance().unregisterEventHandleListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadStatusUpdate(final DownloadHolder downloadHolder) {
        // 在主线程更新UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadInfo downloadInfo = downloadHolder.downloadInfo;
                // LOADING changes only the visible row: the progress layout is shown, the left
                // button becomes an enabled pause button, and the status text is hidden.
                if (downloadInfo.getState() == DownloadState.LOADING) {
                    // 正在下载
                    View mainView = mDownloadListView.findViewWithTag(downloadInfo);
                    RelativeLayout progressBarlayout = null;
                    TextView statTextView = null;
                    Button download_item_left = null;
                    if (mainView != null) {
                        progressBarlayout = (RelativeLayout)mainView
                                .findViewById(R.id.download_item_progressbar_layout);
                        statTextView = (TextView)mainView.findViewById(R.id.download_item_stat);
                        download_item_left = (Button)mainView.findViewById(R.id.download_item_left);
                    }
                    if (progressBarlayout != null) {
                        progressBarlayout.setVisibility(View.VISIBLE);
                    }
                    if (download_item_left != null) {
                        download_item_left.setText(R.string.mwall_pause);
                        download_item_left.setEnabled(true);
                    }
                    if (statTextView != null) {
                        statTextView.setVisibility(View.GONE);
                    }
                } else {
                    // 安装，打开，更新，下载
                    refreshAdapter();
                }
            }
        });
    }
}
