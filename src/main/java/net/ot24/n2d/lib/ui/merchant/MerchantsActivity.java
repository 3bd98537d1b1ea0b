/*
 * Shows the merchants stored in the local database in a pull-to-refresh list and opens a tapped
 * merchant's home page. onCreate fills the list from the database straight away, then starts
 * MerchantsSubTask and rebuilds the list through initList when the task reports success. A refresh
 * never loads new data: onRefresh only stops the refresh indicator, and the isLoad and over flags
 * choose whether it stops at once or after a delay. When the soft keyboard appears, the list
 * scrolls to its last row.
 */
package net.ot24.n2d.lib.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.MerchantsSubTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.MerchantAdapter;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.view.MyDrawFragment;
import net.ot24.n2d.lib.ui.view.XListView;

/**
 * The account's subscribed merchants (merchant/sub), kept in the local database. Tapping one
 * opens its home page in WebMessage with sharing turned on.
 */
public class MerchantsActivity extends BaseActivity implements View.OnClickListener,
		MerchantAdapter.onItem, XListView.IXListViewListener {
	/**
	 * Replaced by a new list on each initList call; the adapter holds this same list, so addPage's
	 * insertions show after notifyDataSetChanged.
	 */
	private List<Merchant> merchantlist;
	MerchantAdapter mDapter;
	XListView mMerchantView;
	ProgressBar pro;
	N2D_User mUser;
	private Handler mHandler;
	/**
	 * Every onLoad sets isLoad to true. The first refresh of a non-empty list sets it to false and
	 * sets over to true, and over is never cleared.
	 */
	boolean isLoad = true;
	boolean over = false;
	MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;
	MyDrawFragment draw;
	int screenHeight;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchant);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		mMerchantView = (XListView) findViewById(R.id.merchant_listview);
		// Pull-up loading is turned off, so onLoadMore is never needed and stays empty.
		mMerchantView.setPullLoadEnable(false);
		mMerchantView.setXListViewListener(this);
		pro = (ProgressBar) findViewById(R.id.page_message_pro);

		mUser = N2D_User.getFromDB();

		Button mBack = (Button) findViewById(R.id.view_title_back_msg);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHandler = new Handler();
		// Rows already stored show at once, before the task finishes. The task's onSuccess builds
		// a fresh list and adapter from the database.
		initList();
		// 同步商户，成功后重新加载列表
		new MerchantsSubTask(mContext, false).execute(new MerchantsSubTask.NetListener() {
			@Override
			public void onError(String code, String title, String msg) {
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onSuccess() {
				initList();
			}
		});
		draw = (MyDrawFragment) findViewById(R.id.merchant_relativelayout);

		draw.setOnSoftInputTypeChangeListener(screenHeight,
				new MyDrawFragment.OnSoftInputTypeChange() {

					@Override
					public void change(MyDrawFragment.SoftInputType softInputType) {
						mSoftInputType = softInputType;
						D.i(softInputType);
						switch (softInputType) {
						case show:
							// scroll to the last item once the keyboard is shown
							mHandler.post(new Runnable() {

								// Posting to the handler runs the scroll on a later pass of the
								// main message loop rather than inside the change callback.
								public void run() {

									select(mMerchantView.getCount() - 1);
								}
							});
							break;

						}
					}
				});
	}

	private void select(int con) {

		mMerchantView.setSelection(con);
	}

	/**
	 * New rows go in at the front, and the list then selects index pageList.size() so the row that
	 * was on top stays in view; with 5 new rows, index 5 is selected.
	 */
	void addPage(List<Merchant> pageList) {

		merchantlist.addAll(0, pageList);

		onLoad();
		mDapter.notifyDataSetChanged();
		mMerchantView.setSelection(pageList.size());
	}

	private void initList() {
		merchantlist = new ArrayList<Merchant>();
		List<N2D_User> userlist = new ArrayList<N2D_User>();
		// A null where clause reads every stored merchant; a null result leaves the list empty.
		List<Merchant> List = Et.DB.findAllByWhere(Merchant.class, null);
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				Merchant entity = List.get(i);
				merchantlist.add(entity);
			}
		}
		mDapter = new MerchantAdapter(this, merchantlist);
		mMerchantView.setAdapter(mDapter);
	}

	@Override
	public void onLoadNew() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {

		// For an empty list, or after an earlier refresh, refresh is disabled and the indicator
		// stops after 1000 ms; then over is set and refresh is enabled again.
		if (over || merchantlist.size() <= 0) {

			mMerchantView.isRefresh = false;

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					onLoad();

					over = true;
					mMerchantView.isRefresh = true;
				}
			}, 1000);
		} else {

			// The first refresh of a non-empty list stops at once; setting over sends every later
			// refresh to the delayed branch.
			if (isLoad) {

				mMerchantView.isRefresh = false;

				onLoad();

				over = true;
				isLoad = false;
			}

		}
	}

	/**
	 * Sets the refresh time label, stops both list indicators and hides the progress bar.
	 */
	private void onLoad() {
		mMerchantView.setRefreshTime(getString(R.string.customer_just));
		mMerchantView.stopRefresh();
		mMerchantView.stopLoadMore();
		pro.setVisibility(View.GONE);
		isLoad = true;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onOnClickItem(Merchant msg) {
		String uid = LogicSetting.getUid();
		Intent in = new Intent(this, WebMessage.class);
		in.putExtra("url", msg.getHome());
		// ISSHARE is sent as the string "true"; the home page URL fills url, SHAREURL and
		// SHAREINFO.
		in.putExtra("ISSHARE", "true");
		in.putExtra("SHAREURL", msg.getHome());
		in.putExtra("SHARELOGOURL", msg.getLogo());
		in.putExtra("SHARETITLE", msg.getCompany());
		in.putExtra("SHAREINFO", msg.getHome());
		startActivity(in);

	}

	@Override
	public void onLongClickItem(Merchant msg) {

	}

}
