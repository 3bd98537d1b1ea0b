/*
 * Shows the details of one app and drives its install, open and download button. onCreate takes an
 * AppInfo from the "appinfo_data" extra, or else fetches one with GetAppInfoTask from the
 * "appinfo_packagename" extra. Either path ends in initData, which fills the views and wires the
 * button. A click acts on the state the AppInfo holds at that moment: it installs the stored apk,
 * launches the app, starts or resumes a download through DownloadLoader, or shows a toast. Status
 * events from EventHandleManager are posted to the UI thread and relabel the button when their
 * package matches. The badge counting active downloads is refreshed on resume and after each
 * click.
 */
package net.ot24.mwall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.InstallerManager;
import net.ot24.mwall.R;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.listener.SimpleEventListener;
import net.ot24.mwall.task.EventTask;
import net.ot24.mwall.task.GetAppInfoTask;
import net.ot24.mwall.ui.adapter.GridViewAdapter;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.PackageUtils;
import net.ot24.mwall.util.ViewSize;
import net.ot24.mwall.util.download.DownloadHolder;
import net.ot24.mwall.util.download.DownloadLoader;
import net.ot24.mwall.util.download.DownloadUtils;
import net.ot24.mwall.util.imageloader.ImageLoader;

/**
 * app详细信息界面
 */
public class AppDetialActivity extends Activity implements ImageLoader.OnImageLoaderListener,
        SimpleEventListener.onDownloadListener {

    /**
     * Set by initData and null until details arrive, which is why onDownloadStatusUpdate checks it
     * before comparing package names.
     */
    private AppInfo appInfo;
    /**
     * Assigned only in initData, so status events before then skip the button.
     */
    private Button downloadButton;

    private Context mContext = null;

    /**
     * Badge with the number of downloads in progress, hidden when that number is zero.
     */
    private TextView mDownloadMark;// 下载管理标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mwall_activity_appdetial);
        // Application context, used for launching an installed app and for the waiting toast.
        mContext = getApplicationContext();
        mDownloadMark = (TextView)findViewById(R.id.intergation_wall_download_number);
        // The back and download-manager icons are wired before any data exists, so they work even
        // if details never load.
        initBackAndDownlaod();
        AppInfo appdata = (AppInfo)getIntent().getSerializableExtra("appinfo_data");
        String packageName = getIntent().getStringExtra("appinfo_packagename");

        // 添加监听
        if (appdata != null || !TextUtils.isEmpty(packageName)) {
            // Registration happens only when there is something to show; with neither extra the
            // screen receives no download events. onDestroy unregisters in every case.
            EventHandleManager.getInstance().registerEventHandleListener(this);

            // An AppInfo passed in takes priority, and the package name is used only to fetch
            // details when no AppInfo was given.
            if (appdata != null) {
                initData(appdata);
            } else if (!TextUtils.isEmpty(packageName)) {
                loadingData(packageName);
            }
        }
    }

    @Override
    protected void onResume() {
        // Recomputed each time the activity returns to the front, because downloads can start or
        // finish while another screen is shown.
        initDownloadMark();
        super.onResume();
    }

    /**
     * 初始化标识
     */
    private void initDownloadMark() {
        DownloadList dl = DownloadList.getInstance();
        D.i("initDownloadMark === " + dl.getDownloadingSize());
        updateDownloadmark(dl.getDownloadingSize());
    }

    /**
     * For example, size 3 shows " 3 ", while 0 or a negative size hides the badge.
     */
    private void updateDownloadmark(int size) {
        if (size > 0) {
            mDownloadMark.setText(" " + size +" ");
            mDownloadMark.setVisibility(View.VISIBLE);
        } else {
            mDownloadMark.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadingData(String packageName) {
        loadingFromNetwork(packageName);
    }

    private boolean loadingFormDB(String packageName) {
        boolean success = false;
        List<AppInfo> datas = Mwall.DB.findAllByWhere(AppInfo.class, "apkpack = '" + packageName
                + "'");
        if (datas != null && datas.size() > 0) {
            AppInfo data = datas.get(0);
            initData(data);
            success = true;
        }
        return success;
    }

    private void loadingFromNetwork(String packageName) {
        // Only onSuccess acts; on cancel or error initData is never called, so the main view is
        // not made visible.
        new GetAppInfoTask(this, packageName)
                .execute(new GetAppInfoTask.onGetAppInfoTaskListener() {

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String responseCode, String errorCode, String msg) {
                    }

                    @Override
                    public void onSuccess(final AppInfo appinfo) {
                        initData(appinfo);
                    }
                });
    }

    private void initBackAndDownlaod() {
        ImageView backimage = (ImageView)findViewById(R.id.intergation_wall_back);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView downloadimage = (ImageView)findViewById(R.id.intergation_wall_download);
        downloadimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download manager and finishes this screen, so going back from the
                // manager does not return here.
                Intent intent = new Intent(getApplicationContext(), DownLoadManagerAcitvity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Stores appinfo as the current app and fills every detail view from it; reached from onCreate
     * or from a successful network fetch.
     */
    private void initData(final AppInfo appinfo) {
        this.appInfo = appinfo;
        // The main view becomes visible only here, so content appears once data is available.
        findViewById(R.id.mainview).setVisibility(View.VISIBLE);
        // icon
        ImageView iv_icon = (ImageView)findViewById(R.id.icon);
        String iconurl = appinfo.getIconurl();
        if (!TextUtils.isEmpty(iconurl)) {
            // ImageLoader shows the launcher icon as a placeholder and hands the loaded bitmap to
            // onLoadingComplete.
            ImageLoader.getInstance().displayImage(appinfo.getIconurl(), iv_icon,
                    getResources().getDrawable(R.drawable.ic_launcher), this);
        }

        // 标题
        TextView tv_title = (TextView)findViewById(R.id.title);
        tv_title.setText(appinfo.getAppName());
        // 版本文件大小
        TextView tv_info = (TextView)findViewById(R.id.infos);
        tv_info.setText(getString(R.string.mwall_appinfoitem_info, appinfo.getAppVer(),
                appinfo.getAppSize()));

        // 描述
        TextView tv_content = (TextView)findViewById(R.id.description_content);
        tv_content.setText(appinfo.getAppContent());
        downloadButton = (Button)findViewById(R.id.download);
        // The label reflects the state at this moment; later changes arrive through
        // onDownloadStatusUpdate.
        setDownloadState(downloadButton, appinfo.getState());
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View download) {
                // Uses the appinfo captured here, and setDownloadButtonEvent reads its state at
                // click time rather than at setup.
                setDownloadButtonEvent(appinfo, (Button)download);
            }
        });
        // 多张图片
        GridView gridView = (GridView)findViewById(R.id.gridview);
        String[] images = null;
        String arg = appinfo.getImages();
        if (!TextUtils.isEmpty(arg)) {
            // Entries are separated by ';', so for example "a;b;c" yields three images.
            images = arg.split(";");
        }
        if (images == null) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);

            /** Calculating Grid size */
            int imageWidth = (int)getResources().getDimension(R.dimen.mwall_gridview_width);
            int imageHeight = (int)getResources().getDimension(R.dimen.mwall_gridview_height);
            int spacingHeight = 10;
            int count = images.length;
            // Sizes the grid to hold every image in one row: three images 200 px wide give 3 *
            // (200 + 10) = 630 px wide and imageHeight tall.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(count * (imageWidth
                    + spacingHeight), imageHeight);
            gridView.setLayoutParams(lParams);

            /** Setting number of grid columns */
            gridView.setColumnWidth(imageWidth);
            gridView.setHorizontalSpacing(spacingHeight);
            gridView.setStretchMode(GridView.NO_STRETCH);
            // One column per image keeps the grid to a single horizontal row.
            gridView.setNumColumns(count);
            gridView.setAdapter(new GridViewAdapter(this, images, new ViewSize(imageWidth,
                    imageHeight)));
        }
    }

    /**
     * Maps a download state to a button label; FAILED shows the same label as DOWNLOAD, offering a
     * fresh start.
     */
    private void setDownloadState(Button btn_download, DownloadState state) {
        switch (state) {
            case INSTALL:
                btn_download.setText(R.string.mwall_install);
                break;
            case INSTALLED:
                btn_download.setText(R.string.mwall_open);
                break;
            case UPDATE:
                btn_download.setText(R.string.mwall_update);
                break;
            case DOWNLOAD:
                btn_download.setText(R.string.mwall_download);
                break;
            case LOADING:
                btn_download.setText(R.string.mwall_downloading);
                break;
            case CONTINUE:
                btn_download.setText(R.string.mwall_resume);
                break;
            case FAILED:
                btn_download.setText(R.string.mwall_download);
                break;
            case WAITING:
                btn_download.setText(R.string.mwall_waiting);
            default:
                break;
        }
    }

    /**
     * UPDATE, DOWNLOAD, FAILED and CONTINUE all go through downloadapp, which decides by state
     * whether to notify the backend.
     */
    private void setDownloadButtonEvent(final AppInfo item, final Button download) {
        switch (item.getState()) {
            case INSTALL:
                installapp(item);
                break;
            case INSTALLED:
                PackageUtils.startAppByPackName(mContext, item.getApkpack());
                break;
            case UPDATE:
                downloadapp(item, download, item.getState());
                break;
            case DOWNLOAD:
                downloadapp(item, download, item.getState());
                break;
            case FAILED:
                downloadapp(item, download, item.getState());
                break;
            case LOADING:
                showDownloading();
                break;
            case CONTINUE:
                downloadapp(item, download, item.getState());
                break;
            case WAITING:
                Toast.makeText(mContext, R.string.mwall_download_waiting, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // After the action, waits 500 ms and then re-reads the download count for the badge.
        SystemClock.sleep(500);
        initDownloadMark();
    }

    /**
     * 已经正在下载
     */
    private void showDownloading() {
        Toast.makeText(this, R.string.mwall_download_downloading, Toast.LENGTH_SHORT).show();
    }

    /**
     * 下载App
     */
    private void downloadapp(final AppInfo appinfo, Button download, DownloadState state) {

        // If DownloadUtils.checkDownloadEnable refuses, nothing changes, including the button
        // label.
        if (DownloadUtils.checkDownloadEnable(this)) {
            // Only new downloads and updates are reported to the backend; FAILED and CONTINUE
            // restart without a report.
            if (state == DownloadState.DOWNLOAD || state == DownloadState.UPDATE) {
                sendDownloadMsg(appinfo);
            }

            // The label switches to downloading before the loader reports any state.
            download.setText(R.string.mwall_downloading);
            DownloadLoader.getInstance().onStartDownload(new DownloadHolder(this, appinfo));
        }
    }

    /**
     * 安装软件
     */
    private void installapp(final AppInfo appinfo) {
        // Installs only when DownloadUtils returns a non-empty path for the apk file name.
        String file = DownloadUtils.getApkFilePath(this, appinfo.getAppFileName());
        if (!TextUtils.isEmpty(file)) {
            InstallerManager.getInstance().installPackage(this, file, appinfo.getApkpack());
        }
    }

    @Override
    public void onLoadingComplete(final Bitmap bmp, final ImageView imageView) {
        // runOnUiThread ensures the bitmap is set on the main thread whichever thread the loader
        // calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bmp);
            }
        });
    }

    /**
     * 发消息给后台
     */
    private void sendDownloadMsg(AppInfo appinfo) {
        String packageName = appinfo.getApkpack();
        if (!TextUtils.isEmpty(packageName)) {
            // Every callback ignores its result, so the outcome of this report does not affect the
            // download.
            new EventTask(this, "0", packageName).execute(new EventTask.NetListener() {
                @Override
                public void onError(String responseCode, String errorCode, String msg) {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onSuccess(String action, String data) {
                }
            });
        }
    }

    // ------------------------------------------下载部分----------------------------------------------------------------

    @Override
    public void onDownloadProgressUpdate(DownloadHolder downloadHolder) {
    }

    /**
     * Events for every download reach each registered listener; only the one whose package matches
     * the displayed app updates the button.
     */
    @Override
    public void onDownloadStatusUpdate(final DownloadHolder downloadHolder) {
        // 更新状态
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 详情可能尚未从网络加载完成
                if (appInfo != null && appInfo.getApkpack().equals(downloadHolder.downloadInfo.getApkpack())) {
                    setDownloadState(downloadButton, downloadHolder.downloadInfo.getState());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // 取消监听
        EventHandleManager.getInstance().unregisterEventHandleListener(this);
        // Unregistering here stops events from touching views of a finished activity.
        super.onDestroy();
    }

}
