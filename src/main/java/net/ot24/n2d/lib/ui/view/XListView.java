package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ot24.n2d.lib.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更早内容的列表
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onLoadNew();
	}

	public boolean isRefresh = true;
	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderPro;
	private TextView mFooter;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	private float mPullUp;
	private final int mTrigger;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderPro = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header, null, false);
		mFooter = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadNew();
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderPro.setVisibility(GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		closeFooter();
	}

	public void closeFooter() {
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadNew() {
		if (mLoadEnable && !mLoading) {
			mLoading = true;
			mFooter.setText(R.string.xlistview_header_hint_loading);
			mListener.onLoadNew();
		}
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
				mHeaderHint.setText(headerHeight() > mTrigger ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mPullUp -= dy;
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				if (headerHeight() > mTrigger) {
					mRefreshing = true;
					setHeaderHeight(mTrigger);
					mHeaderPro.setVisibility(VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			} else if (mPullUp > mTrigger) {
				startLoadNew();
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
