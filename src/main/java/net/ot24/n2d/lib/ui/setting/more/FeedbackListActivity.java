/*
 * Lists stored Feedback records as rows in a LinearLayout, each 80dp high at first. Tapping a row
 * switches it between that cap and its full content height. A long press opens a context menu that
 * deletes either that row's record or all records. The row-to-id map links each row view to the
 * database record it shows, and leaving by back sets result -1 so FeedbackActivity clears its
 * input boxes.
 */
package net.ot24.n2d.lib.ui.setting.more;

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
import net.ot24.et.logic.entity.Feedback;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;

public class FeedbackListActivity extends BaseActivity {

	String TAG = "FeedbackListActivity";

	LinearLayout mParent;
	TextView mTitle;
	LinearLayout mBack;
	Button back;
	List<Feedback> mList;

	/**
	 * Holds the id of the record being added during the loop in showSuggestionHistory.
	 */
	int id_2 = 0;
	int clickPos = 0;

	/**
	 * Maps each row view to its record id as a string; filled in showSuggestionHistory and read in
	 * updateHistoryList.
	 */
	Map<View, String> idMapView;

	/**
	 * The row whose context menu was opened most recently; the delete action uses it.
	 */
	View mDeleteView;

	/**
	 * dp
	 */
	int mHeight = 80;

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
		initAndSetListener();
		showSuggestionHistory();
	}

	void initAndSetListener() {

		idMapView = new HashMap<View, String>();

		mTitle.setText(this.getResources().getString(
				R.string.setting_feedback_my_suggestion));

		mBack.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_title_back_lyt
					|| v.getId() == R.id.view_title_back) {
				setResult(-1);
				finish();
			}
		}
	};

	private void showSuggestionHistory() {
		mList = null;
		// Rows appear in the order the records come back from the database.
		mList = Et.DB.findAll(Feedback.class);

		int position = 0;
		int count = mList.size();
		for (; position < count; position++) {
			clickPos = position;
			final LinearLayout child = (LinearLayout) View.inflate(this,
					R.layout.item_feedback_list_single, null);
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int childHeitht = child.getHeight();
					Log.i(TAG, " 原始的child 高度 = " + childHeitht);
					int value = UnitTransformUtil.dip2px(
							FeedbackListActivity.this, mHeight);
					Log.i(TAG, "固定值转 px = " + value);
					// A row at the cap is not taller than it, so a tap switches it to
					// wrap_content; a tapped row taller than the cap is taken out and put back at
					// the same index with a fixed height, so its place in the list does not
					// change.
					if (childHeitht > value) {
						// 固定值 80dip
						int height = UnitTransformUtil.dip2px(
								FeedbackListActivity.this, mHeight);

						Log.i(TAG,
								"mParent.indexOfChild(child)="
										+ mParent.indexOfChild(child));
						int index = mParent.indexOfChild(child);
						mParent.removeView(child);
						mParent.addView(child, index,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										height));
					} else {
						child.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			});

			// Saved in idMapView below, so a delete from the context menu can find this record.
			id_2 = mList.get(position).getId();

			TextView email = (TextView) child
					.findViewById(R.id.feedback_list_item_email);
			TextView info = (TextView) child
					.findViewById(R.id.feedback_list_item_suggesion);
			TextView date = (TextView) child
					.findViewById(R.id.feedback_list_item_date);
			email.setText(mList.get(position).getEmail());
			info.setText(mList.get(position).getSuggestion());
			date.setText(mList.get(position).getData());

			int height = UnitTransformUtil.dip2px(this, mHeight);
			mParent.addView(child, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			idMapView.put(child, String.valueOf(id_2));
			registerForContextMenu(child);

		}

		// A divider view is added after all rows; its color comes from resources.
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
			// A null view leaves the previously remembered row in place.
			mDeleteView = v;
		}

		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(
				R.menu.feedback_context_menu, menu);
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
		String pos = idMapView.get(mDeleteView);
		// The stored string is turned back into a number for the where clause, e.g. "id = 7"; the
		// row leaves the screen only after the delete call returns.
		Et.DB.deleteByWhere(Feedback.class, "id = " + Integer.valueOf(pos));
		mParent.removeView(mDeleteView);
	}

	/**
	 * 清空历史纪录
	 */
	private void clearHistory() {
		Et.DB.deleteByWhere(Feedback.class, null);
		// Removes every child, including the trailing divider.
		mParent.removeAllViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press is handled; repeats from a held key go to
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(-1);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
