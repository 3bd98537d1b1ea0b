/*
 * Shows every stored Feedback record as a row in a vertical container and lets the user delete one
 * row or all rows through a long-press context menu. onCreate binds the views and wires the back
 * controls, then builds the rows from a single database query. Each row starts at a fixed
 * collapsed height and switches between that height and its full content height on tap. A map from
 * row view to record id is filled while the rows are built. It links the view remembered by
 * onCreateContextMenu to the record that updateHistoryList deletes, and both back paths return
 * RESULT_OK and finish.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.entity.Feedback;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.UnitTransformUtil;

/**
 * 意见反馈列表
 */

public class FeedbackListActivity extends BaseActivity {

	String TAG = "FeedbackListActivity";

	/* 显示列表的容器 */
	LinearLayout mParent;

	/* 返回 */
	LinearLayout mBack;
	Button back;

	/* 标题 */
	TextView mTitle;
	/* 反馈用户表查询结果 */
	List<Feedback> mList;
	/* 反馈用户表Id */
	int id = 0;
	/* 获取点击的位置 */
	int clickPos = 0;
	View mDeleteView;

	/* 默认高度 */
	int mHeight = 80;

	/**
	 * Key is the inflated row view and value is the record id as decimal text; a context-menu
	 * delete reads it to find which database row to remove.
	 */
	Map<View, String> idMapView;


	public void initUi() {
		mParent = (LinearLayout) findViewById(R.id.parent_suggesion_lyt);
		mTitle = (TextView) findViewById(R.id.view_title);
		mBack = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		back = (Button) findViewById(R.id.view_title_back);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback_list);
		initUi();

		// Must run before showSuggestionHistory, because that method puts entries into idMapView,
		// which is created here.
		initAndSetListener();
		/* 初始化反馈列表 */
		showSuggestionHistory();

	}

	/**
	 * 初始化
	 */
	void initAndSetListener() {
		idMapView = new HashMap<View, String>();

		mTitle.setText(getResources().getString(R.string.setting_feedback_my_suggestion));
		mBack.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if ((v.getId() == R.id.view_title_back_lyt || v.getId() == R.id.view_title_back)) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};


	/**
	 * 显示编辑框以外的界面,历史记录
	 */
	private void showSuggestionHistory() {
		mList = null;
		mList = Et.DB.findAll(Feedback.class);

		final int count = mList.size();
		for (int pos = 0; pos < count; pos++) {
			clickPos = pos;
			// Each record gets its own inflated row, and the tap listener below captures that row
			// through the final local child, so a tap only resizes the row that was tapped.
			final LinearLayout child = (LinearLayout) View.inflate(FeedbackListActivity.this, R.layout.item_feedback_list_single, null);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's current pixel height is compared with the collapsed height in
					// pixels. If it is taller, the row is treated as expanded and collapsed;
					// otherwise it is set to WRAP_CONTENT to show its full text.
					int childHeitht = child.getHeight();
					Log.i(TAG, " 原始的child 高度 = " + childHeitht);

					/* 得到估计的高度 */
					int value = UnitTransformUtil.dip2px(FeedbackListActivity.this, mHeight);
					Log.i(TAG, "固定值转 px = " + value);
					/*
					 * 用静态资源的高度值作为固定值
					 */
					if (childHeitht > value) {
						/*
						 * 折叠
						 */

						int height = UnitTransformUtil.dip2px(
								FeedbackListActivity.this, mHeight);
						Log.i(TAG, "mParent.indexOfChild(child)="
								+ mParent.indexOfChild(child));
						// Removing the row and adding it back at its old index keeps its place in
						// the list while it takes the fixed collapsed height.
						int index = mParent.indexOfChild(child);
						mParent.removeView(child);
						mParent.addView(child, index,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										height));

					} else {
						/*
						 * 展开
						 */
						child.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

					}

				}
			});
			id = mList.get(pos).getId();

			TextView email = (TextView) child
					.findViewById(R.id.feedback_list_item_email);
			TextView info = (TextView) child
					.findViewById(R.id.feedback_list_item_suggesion);
			TextView date = (TextView) child
					.findViewById(R.id.feedback_list_item_date);

			email.setText(mList.get(pos).getEmail());
			info.setText(mList.get(pos).getSuggestion());
			date.setText(mList.get(pos).getData());

			int height = UnitTransformUtil.dip2px(FeedbackListActivity.this,
					mHeight);

			// New rows start at the collapsed height, so a row sits exactly at that height and its
			// first tap goes to the expand branch.
			mParent.addView(child, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			// id was taken from this record just above; it is stored as text and parsed back with
			// Integer.valueOf on delete.
			idMapView.put(child, id + "");

			// A long press on the row then calls onCreateContextMenu with this row as the view.
			registerForContextMenu(child);

		}

		// Separator view appended after the last row, added without explicit layout params.
		View line = new View(this);
		line.setBackgroundColor(getResources().getColor(R.color.gray_5));
		mParent.addView(line);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mParent.removeAllViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		if (v != null) {
			// Remembers the long-pressed row for a later delete; a null view keeps the previously
			// remembered row.
			mDeleteView = v;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.feedback_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.context_menu_del) {
			handleDelItemClick();

		} else if (item.getItemId() == R.id.context_menu_clear) {
			clearHistory();
		}
		return super.onContextItemSelected(item);
	}

	void handleDelItemClick() {
		updateHistoryList();
	}

	void updateHistoryList() {
		// Looks up the id stored for the long-pressed row, so the database delete and the view
		// removal act on the same entry.
		String itemId = idMapView.get(mDeleteView);
		/* 删除历史记录 */
		Et.DB.deleteByWhere(Feedback.class, "id = " + Integer.valueOf(itemId));
		mParent.removeView(mDeleteView);
	}

	/**
	 * 清空记录
	 */
	private void clearHistory() {
		/* 清空意见反馈记录 */
		Et.DB.deleteByWhere(Feedback.class, null);

		// Clears every row and also the trailing separator, matching the null where clause that
		// deletes all Feedback records.
		mParent.removeAllViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event is handled, and held-key repeats fall through to the
		// default; the result matches the title-bar back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

}
