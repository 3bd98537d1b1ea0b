/*
 * Shows a paged list of apps and a header carousel of top items, and lets the user start, resume,
 * install, launch or update each app from its row. onCreate builds the title bar, the header and
 * footer, then the list, fills the list with cached page 1 rows and the carousel from the
 * database, and asks GetListTask for the first page from the server. Scrolling to the bottom
 * requests the next page, and the task callbacks update appList, the footer and the no-network
 * panel. Download and install events from EventHandleManager refresh the badge, each row's state
 * and the cached rows. Listener registration in onCreate is paired with removal in onDestroy.
 */
package net.ot24.mwall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.InstallerManager;
import net.ot24.mwall.R;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.entity.TopItem;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.listener.SimpleEventListener;
import net.ot24.mwall.task.EventTask;
import net.ot24.mwall.task.GetListTask;
import net.ot24.mwall.ui.adapter.HeaderImgAdapter;
import net.ot24.mwall.ui.adapter.IntergationWallAdapter;
import net.ot24.mwall.ui.view.ImageHeaderListView;
import net.ot24.mwall.ui.widget.CircleFlowIndicator;
import net.ot24.mwall.ui.widget.ViewFlow;
import net.ot24.mwall.util.AppInfoUtils;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.FailReason;
import net.ot24.mwall.util.PackageUtils;
import net.ot24.mwall.util.ViewSize;
import net.ot24.mwall.util.download.DownloadHolder;
import net.ot24.mwall.util.download.DownloadLoader;
import net.ot24.mwall.util.download.DownloadUtils;
import net.ot24.mwall.util.imageloader.ImageLoader;

/**
 * 综合墙
 * 
 */
public class MainActivity extends Activity implements IntergationWallAdapter.OnDownloadClickListener,
		SimpleEventListener.onInstallListener, SimpleEventListener.onDownloadListener {
	// 广告列表
	private IntergationWallAdapter adapter;

	/**
	 * Created by initListView, which must run after initHeaderView and initFooterView because it
	 * adds those two views to the list.
	 */
	private ImageHeaderListView mListView = null;
	private View mHeaderImgView = null;
	private View mFooterView = null;
	/**
	 * Footer states passed to updateFooterStatus; any other value, such as FOOTER_STATUS_UPDATED,
	 * keeps the default load-more text with the spinner hidden.
	 */
	private static final int FOOTER_STATUS_UPDATE_FAILED = 1;
	private static final int FOOTER_STATUS_UPDATEING = 2;
	private static final int FOOTER_STATUS_UPDATED = 3;
	private static final int FOOTER_STATUS_LASTPAGE = 4;
	private TextView mDownloadMark;

	/**
	 * Shared by reference with the list adapter and changed by the task callbacks and the download
	 * events, so it is wrapped as a synchronized list and never replaced.
	 */
	private final List<AppInfo> appList = Collections.synchronizedList(new ArrayList<AppInfo>());
	/**
	 * The carousel adapter holds this same list, so loadTopListFroDB refills it in place instead
	 * of assigning a new list.
	 */
	private final List<TopItem> mTopList = Collections.synchronizedList(new ArrayList<TopItem>());
	/**
	 * Last page loaded from the server, -1 once the server reports the last page (which stops
	 * scroll loading), and reset to 1 on error code "301".
	 */
	private int localPage = 1;
	/**
	 * Kept so getListTask can skip a new request while one is still running.
	 */
	private GetListTask mGetListTask;
	private HeaderImgAdapter mTopAdapter;

	private TextView mHeaderTitle;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mCircleFlowIndicator;
	private Context mContext;

	// no network
	private View noNetworkView;
	private Button btnRefresh;
	private ImageView downloadmanger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localPage = 1;

		mContext = getApplicationContext();
		setContentView(R.layout.mwall_activity_mwall);
		initTitle();
		initHeaderView();
		initFooterView();

		initAppListViewByAppData();
		loadTopListFroDB();

		getListTask(localPage);

		// 设置下载监听
		EventHandleManager.getInstance().registerEventHandleListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The badge is recomputed each time the screen returns to the front, for example after leaving
	 * the download manager.
	 */
	@Override
	protected void onResume() {
		initDownloadMark();
		super.onResume();
	}

	private void initDownloadMark() {
		DownloadList downloadList = DownloadList.getInstance();
		updateDownloadmark(downloadList.getDownloadingSize());
	}

	private void initTitle() {
		// 下载管理
		downloadmanger = (ImageView) findViewById(R.id.intergation_wall_download);
		downloadmanger.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this.getApplicationContext(), DownLoadManagerAcitvity.class);
				startActivity(intent);
			}
		});

		mDownloadMark = (TextView) findViewById(R.id.intergation_wall_download_number);

		// no network
		noNetworkView = findViewById(R.id.nonetwork);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Always reloads page 1, which also replaces the cached rows once it succeeds.
				getListTask(1);

			}
		});

	}

	private void initListView() {
		mListView = (ImageHeaderListView) findViewById(R.id.intergation_wall_listview);
		mListView.addHeaderView(mHeaderImgView, null, false);
		mListView.addFooterView(mFooterView, null, false);
		// Added with isSelectable false, so the header and footer never reach the item click
		// listener.
		mListView.setFilterTouchView(mHeaderImgView);

		// 滚动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private ImageLoader imageLoader = ImageLoader.getInstance();

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during fling and touch scrolling and resumes only when the
				// list comes to rest.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					imageLoader.pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					imageLoader.resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					imageLoader.pause();
					break;
				}

				// 滚动到最后getcount()-1 ，第一个headerview 为0
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// After the last page, localPage is -1 and scrolling requests nothing more
					// until a page 1 reload succeeds.
					if (localPage != -1) {
						updateFooterStatus(FOOTER_STATUS_UPDATEING);
						getListTask(localPage + 1);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		// 点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition works through the list's own position numbering, which counts
				// the header view, so the tapped row maps to its AppInfo.
				AppInfo appInfo = (AppInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(view.getContext(), AppDetialActivity.class);
				intent.putExtra("appinfo_data", appInfo);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化 从DB 获取缓存数据
	 */
	private List<AppInfo> initAppList() {
		// Only cached rows for page 1 are read, so the screen has content before the first server
		// reply arrives.
		List<AppInfo> db_appList = Mwall.DB.findAllByWhere(AppInfo.class, "pageNo = 1");

		if (db_appList != null && db_appList.size() > 0) {
			// Appended into the shared list the adapter is given in setListAdapter.
			appList.addAll(db_appList);
		}

		return appList;
	}

	private void initAppListViewByAppData() {
		initListView();
		initAppList();
		setListAdapter();
	}

	private void loadTopListFroDB() {
		// 专题
		mTopList.clear();
		List<TopItem> topList = Mwall.DB.findAll(TopItem.class);
		if (topList != null) {
			for (TopItem topitem : topList) {
				mTopList.add(topitem);
			}
		}
		if (mTopAdapter != null) {
			// 通知UI更新;
			mTopAdapter.notifyDataSetChanged();
		}

		// mHeaderTitle is null only when initHeaderView has not run yet; the range check covers a
		// carousel position past the end of a shorter list.
		if (mHeaderTitle != null) {
			// 刚进来,topitem position 为 0
			int position = mViewFlow.getSelectedItemPosition();
			int size = mTopList.size();
			if (position >= 0 && position < size) {
				TopItem topItem = mTopList.get(position);
				updateHeaderTitle(topItem);
			}
		}

		if (mCircleFlowIndicator != null) {
			// Measures the indicator again with unspecified size constraints after the item count
			// has changed.
			mCircleFlowIndicator.measure(0, 0);
		}

		// The header starts GONE and is shown once there is at least one top item; this method
		// never hides it again.
		if (mTopList.size() > 0) {
			mHeaderImgView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * init HeaderImgView
	 */
	private void initHeaderView() {
		mHeaderImgView = View.inflate(this, R.layout.mwall_header_main, null);
		FrameLayout imageLayout = (FrameLayout) mHeaderImgView.findViewById(R.id.image_fy);
		mViewFlow = (ViewFlow) mHeaderImgView.findViewById(R.id.viewflow);
		ViewSize imageSize = initLayoutParams(imageLayout);
		mHeaderTitle = (TextView) mHeaderImgView.findViewById(R.id.header_title);
		mCircleFlowIndicator = (CircleFlowIndicator) mHeaderImgView.findViewById(R.id.viewflowindic);
		mTopAdapter = new HeaderImgAdapter(this, mTopList, imageSize);
		mViewFlow.setAdapter(mTopAdapter);
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			// 监听图片轮换后对应的专题标题
			@Override
			public void onSwitched(View view, int position) {
				TopItem topItem = mTopList.get(position);
				updateHeaderTitle(topItem);
			}
		});
		mViewFlow.setFlowIndicator(mCircleFlowIndicator);
		// Hidden until loadTopListFroDB finds top items.
		mHeaderImgView.setVisibility(View.GONE);
	}

	/**
	 * init FooterView
	 */
	private void initFooterView() {
		mFooterView = View.inflate(this, R.layout.mwall_item_applist_footer, null);
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Resets the text and hides the spinner before applying the given status, so no earlier state
	 * carries over.
	 */
	private void updateFooterStatus(int status) {
		mFooterView.setVisibility(View.VISIBLE);
		TextView textview = (TextView) mFooterView.findViewById(R.id.applist_footer_text);
		textview.setText(R.string.mwall_loadmore);
		ProgressBar progressBar = (ProgressBar) mFooterView.findViewById(R.id.loadingProgress);
		progressBar.setVisibility(View.INVISIBLE);
		if (status == FOOTER_STATUS_UPDATE_FAILED) {
			textview.setText(R.string.mwall_loadmore_failed);
		} else if (status == FOOTER_STATUS_LASTPAGE) {
			// GONE here, unlike INVISIBLE for the other states, so the last-page text does not
			// leave room for a spinner.
			progressBar.setVisibility(View.GONE);
			textview.setText(R.string.mwall_islastpage);
		} else if (status == FOOTER_STATUS_UPDATEING) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private void updateHeaderTitle(TopItem topItem) {
		if (topItem != null) {
			String title = topItem.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mHeaderTitle.setText(title);
			}
		}
	}

	private ViewSize initLayoutParams(View view) {
		int width_px = this.getResources().getDisplayMetrics().widthPixels;
		// Keeps a 740:200 aspect ratio with integer division; a 1080 px wide screen gives 1080 *
		// 200 / 740 = 291 px.
		int height_px = width_px * 200 / 740;

		// The cast requires the view's parent to be a LinearLayout, otherwise a ClassCastException
		// is thrown.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = width_px;
		layoutParams.height = height_px;
		view.setLayoutParams(layoutParams);

		return new ViewSize(width_px, height_px);
	}

	/**
	 * 从服务端加载AppList, 异步执行
	 * 
	 * @param pagenumber
	 */
	private void getListTask(int pagenumber) {

		// 进度对话框
		if (mGetListTask == null || !mGetListTask.isRunning() || mGetListTask.isCancelled()) {
			// A request made while another task is running is dropped rather than queued.
			boolean isShowProcess = false;
			// The progress dialog appears only on the first load with no cached rows, so scrolling
			// for later pages shows just the footer spinner.
			if (pagenumber == 1 && appList.size() == 0) {
				isShowProcess = true;
			}

			mGetListTask = (GetListTask) (new GetListTask(MainActivity.this, pagenumber, isShowProcess)
					.execute(new GetListTask.onGetListTaskListener() {
						@Override
						public void onSuccess(List<AppInfo> appinfos, int pageNo) {
							updateFooterStatus(FOOTER_STATUS_UPDATED);
							// Page 1 replaces the list, including rows loaded from the cache;
							// later pages are appended.
							if (pageNo == 1) {
								appList.clear();
							}
							appList.addAll(appinfos);
							// An empty result still shows the no-network panel, because noNetwork
							// also checks whether the list is empty.
							noNetwork(false);
							refeshAdapter();
							localPage = pageNo;
						}

						@Override
						public void onTopUpdated() {
							loadTopListFroDB();
						}

						@Override
						public void onError(String code, String title, String msg) {
							D.i("GetListTask  onError code=" + code + ",title=" + title + ",msg=" + msg);

							// 最后一页
							if (code.equalsIgnoreCase("302")) {
								updateFooterStatus(FOOTER_STATUS_LASTPAGE);
								localPage = -1;
							} else {
								if (code.equalsIgnoreCase("301")) {
									localPage = 1;
								}
								updateFooterStatus(FOOTER_STATUS_UPDATE_FAILED);
								noNetwork(false);
								try {
									// The code is parsed as a number for the toast, and a code
									// that is not a number only prints a stack trace.
									FailReason.showToastError(MainActivity.this, Integer.parseInt(code));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onCancelled() {
							noNetwork(true);
						}
					}));
		}

	}

	/***********************************************************************************************************************************/

	private void setListAdapter() {
		// The adapter is created once over appList and later changes only call
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new IntergationWallAdapter(getApplicationContext(), appList, this);
			mListView.setAdapter(adapter);
		}
		refeshAdapter();
	}

	@Override
	public void OnDownloadClick(final AppInfo appInfo, final Button btn) {
		DownloadState state = appInfo.getState();

		// DOWNLOAD, FAILED and CONTINUE all start a download, but only DOWNLOAD and UPDATE report
		// a download event inside downloadApp.
		switch (state) {
		case LOADING:
			showDownloading();
			break;
		case DOWNLOAD:
		case FAILED:
			downloadApp(appInfo, btn);
			break;
		case WAITING:
			Toast.makeText(mContext, R.string.mwall_download_waiting, Toast.LENGTH_SHORT).show();
			break;
		case CONTINUE:
			downloadApp(appInfo, btn);
			break;
		case INSTALLED:
			PackageUtils.startAppByPackName(mContext, appInfo.getApkpack());
			break;
		case INSTALL:
			installApp(appInfo);
			break;
		case UPDATE:
			updateApp(appInfo, btn);
			break;
		default:
			break;
		}
	}

	private void installApp(AppInfo appInfo) {
		// An install is tried only when a non-empty APK file path is returned for the app's file
		// name.
		String filePath = DownloadUtils.getApkFilePath(mContext, appInfo.getAppFileName());
		if (!TextUtils.isEmpty(filePath)) {
			InstallerManager.getInstance().installPackage(mContext, filePath, appInfo.getApkpack());
		}
	}

	private void downloadApp(AppInfo appinfo, final Button button) {
		// Stops before changing the button if DownloadUtils reports downloads are not possible.
		if (!DownloadUtils.checkDownloadEnable(this)) {
			return;
		}

		DownloadState state = appinfo.getState();
		// Only fresh downloads and updates are reported to the server; resuming a failed or paused
		// download is not.
		if (state == DownloadState.DOWNLOAD || state == DownloadState.UPDATE) {
			sendDownloadMsg(appinfo);
		}

		button.setText(R.string.mwall_downloading);
		DownloadLoader.getInstance().onStartDownload(new DownloadHolder(this, appinfo));
	}

	private void updateApp(AppInfo appInfo, final Button btn) {
		// Any stored DownloadInfo row for this appid means the file was already fetched, so the
		// user is sent to install instead of downloading again.
		List<DownloadInfo> item = Mwall.DB.findAllByWhere(DownloadInfo.class, "appid like '" + escapeSql(appInfo.getAppid()) + "'");
		if (item.size() == 0) {// 需要下载
			downloadApp(appInfo, btn);
		} else {// 已经下载, 引导安装
			installApp(appInfo);
		}
	}

	// 转义单引号, 用于拼接 SQL 条件
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, so O'Neil
		// becomes O''Neil; null becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	private void showDownloading() {
		Toast.makeText(this, R.string.mwall_download_downloading, Toast.LENGTH_SHORT).show();
	}

	private void updateDownloadmark(int downloadingSize) {
		if (downloadingSize > 0) {
			// The count is padded with spaces for the badge, so 3 shows as " 3 ".
			mDownloadMark.setText(" " + downloadingSize + " ");
			mDownloadMark.setVisibility(View.VISIBLE);
		} else {
			mDownloadMark.setVisibility(View.GONE);
		}
	}

	private void refeshAdapter() {
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public synchronized void onInstalled(String packageName) {
		// Only the first row with the installed package is marked, since the loop stops at the
		// first match.
		for (AppInfo appinfo : appList) {
			if (packageName.equals(appinfo.getApkpack())) {
				appinfo.setInstall("1");
				appinfo.setState(DownloadState.INSTALLED);
				break;
			}
		}
		refeshAdapter();
	}

	@Override
	protected void onDestroy() {
		// Stops the manager from sending more download and install events to this finished
		// activity.
		EventHandleManager.getInstance().unregisterEventHandleListener(this);
		super.onDestroy();
	}

	@Override
	public void onDownloadProgressUpdate(DownloadHolder holder) {

	}

	@Override
	public synchronized void onDownloadStatusUpdate(final DownloadHolder holder) {
		// The handling runs on the UI thread because it changes views and the adapter.
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadList downloadList = DownloadList.getInstance();
				updateDownloadmark(downloadList.getDownloadingSize());

				DownloadInfo downloadInfo = holder.downloadInfo;

				updateAppInfo(downloadInfo);
				refeshAdapter();

				// A toast is shown only for a failed download that carries a message.
				if (downloadInfo.getState() == DownloadState.FAILED) {
					if (!TextUtils.isEmpty(downloadInfo.getFailedMsg())) {
						Toast.makeText(MainActivity.this, downloadInfo.getFailedMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void updateAppInfo(DownloadInfo downloadInfo) {

		// Every row with the package is updated, with no break, so the same app listed on more
		// than one page is kept in step.
		for (AppInfo appInfo : appList) {
			// 同步下载安装状态
			if (appInfo.getApkpack().equals(downloadInfo.getApkpack())) {

				// 已删除，同步下载安装状态
				if (downloadInfo.getState() == DownloadState.DELETED) {
					// A deleted download has its state worked out again by AppInfoUtils; the
					// returned object is the one written to the database below.
					appInfo = AppInfoUtils.SyncAppDownloadStat(this, appInfo);
				} else {
					appInfo.setState(downloadInfo.getState());
				}
				// The match uses both package and page number, so each cached page row is updated
				// separately.
				Mwall.DB.update(appInfo, "apkpack = '" + escapeSql(appInfo.getApkpack()) + "' and pageNo = " + appInfo.getPageNo());
			}
		}
	}

	private void sendDownloadMsg(AppInfo appinfo) {
		String packageName = appinfo.getApkpack();
		if (!TextUtils.isEmpty(packageName)) {
			// Sends the event with action "0" and ignores the result, since all three callbacks
			// are empty.
			EventTask task = new EventTask(this, "0", packageName);
			task.execute(new EventTask.NetListener() {

				@Override
				public void onSuccess(String action, String packageName) {
				}

				@Override
				public void onError(String code, String title, String msg) {
				}

				@Override
				public void onCancelled() {
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true so the key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void noNetwork(boolean IsNoNetwork) {
		// The panel also appears whenever the list is empty, so a successful but empty reply still
		// offers the refresh button, which is enabled only while the panel shows.
		if (IsNoNetwork || appList.size() == 0) {
			noNetworkView.setVisibility(View.VISIBLE);
			btnRefresh.setEnabled(true);
			mListView.setVisibility(View.GONE);
		} else {
			noNetworkView.setVisibility(View.GONE);
			btnRefresh.setEnabled(false);
			mListView.setVisibility(View.VISIBLE);
		}
	}

}
