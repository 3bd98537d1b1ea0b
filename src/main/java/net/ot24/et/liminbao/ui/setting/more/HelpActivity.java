/*
 * Shows a help FAQ as an expandable list. initHelpView reads a raw JSON array of objects with
 * title and answer fields into two parallel lists. The inner adapter serves each title as a group
 * and its answer as that group's single child, and only one group stays expanded at a time. Rows
 * alternate backgrounds by position, and group rows play an entrance animation whose timing
 * depends on whether the window has had a focus change yet.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.et.utils.UnitTransformUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助提示（文字提示）
 *
 */
public class HelpActivity extends BaseActivity {

	/**
	 * Answers, index-aligned with group: entry i is the answer for title i.
	 */
	private List<String> child;
	private List<String> group;
	/**
	 * Highest group position that has played its post-focus animation; it starts at -1 so that
	 * position 0 still qualifies.
	 */
	private int maxAnimation = -1;
	/**
	 * Stays true until the first window focus change; while true, every group view animates with a
	 * staggered duration.
	 */
	private boolean isAnimation = true;
	private ExpandableListView mExpandableListView;
	private ContactsInfoAdapter mAdapter;

	/* 返回 */
	LinearLayout back;
	/* 返回 */
	Button mBack;

	/* 标题 */
	TextView title;

	public void initUi() {
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		title = (TextView) findViewById(R.id.view_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_help);
		initUi();
		// initView creates mAdapter through initHelpView, so it must run before setAdapter below.
		initView();
		mExpandableListView = (ExpandableListView) findViewById(R.id.help_expandableListView);
		mExpandableListView.setAdapter(mAdapter);

		/*
		 * 设置只允许一个group展开
		 */
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every group other than the one just expanded, so at most one
						// answer is open.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});

	}

	void initView() {
		initHelpView();
		backHandle();
	}

	void backHandle() {
		title.setText(getString(R.string.setting_help_info));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 手机型号
	 * 
	 * @return 手机型号
	 */
	public static final String getPhoneModel() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * 帮助:问题集(静态）
	 */
	private void initHelpView() {

		ResourceUtils mResourceUtils = new ResourceUtils(
				this);
		String help = mResourceUtils
				.getStringFromRawResource(R.raw.help_txt);
		group = new ArrayList<String>();
		child = new ArrayList<String>();

		// A parse error, including an object missing title or answer, ends the loop there, and the
		// entries read before it stay in both lists.
		try {
			JSONArray jarray = new JSONArray(help);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jo = jarray.getJSONObject(i);
				String title = jo.getString("title");
				String answer = jo.getString("answer");

				group.add(title);
				child.add(answer);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		mAdapter = new ContactsInfoAdapter(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any focus change, gained or lost, switches off the staggered load animation for the rest
		// of the activity.
		isAnimation = false;
	}

	class ContactsInfoAdapter extends BaseExpandableListAdapter {
		final LayoutInflater inflater;

		public ContactsInfoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Each group has exactly one child, so the answer is found by group position alone.
			return child.get(groupPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {

			return 1;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String answers = child.get(groupPosition);

			TextView text = new TextView(HelpActivity.this);

			// Even positions get the card colour and odd ones the drawable, matching the group row
			// above them.
			int i = groupPosition%2;
			if (i ==0) {
				text.setBackgroundResource(R.color.support_card_bk);
			} else {
				text.setBackgroundResource(R.drawable.msg_bg);
			}
			text.setTextSize(16);
			text.setTextColor(getResources().getColor(R.color.dark_black));
			// Padding values are raw pixels, not converted from dip like the group row height.
			text.setPadding(25, 0, 15, 10);
			text.setText(answers);

			return text;
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return group.size();
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String titles = group.get(groupPosition);

			TextView text = new TextView(HelpActivity.this);
			// Also repaints the activity's root layout with the background of the group being
			// bound, so the root follows whichever group row was drawn last.
			RelativeLayout mHelp = (RelativeLayout) findViewById(R.id.help_activity_layout);

			int i = groupPosition%2;
			if (i ==0) {
				text.setBackgroundResource(R.color.support_card_bk);
				mHelp.setBackgroundResource(R.color.support_card_bk);
			} else {
				text.setBackgroundResource(R.drawable.msg_bg);
				mHelp.setBackgroundResource(R.drawable.msg_bg);
			}
			// Each group row is a fixed 60 dip tall.
			int height = UnitTransformUtil.dip2px(HelpActivity.this, 60);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			text.setLayoutParams(lp);
			text.setPadding(20, 0, 10, 0);
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			text.setText(titles);
			text.setTextSize(18);

			text.setTextColor(getResources().getColor(R.color.black));

			/* 刚载入的效果 */
			if (groupPosition > maxAnimation || isAnimation) {

				// During initial load, each row animates for 300 ms plus 100 ms per position; for
				// example, position 3 runs for 600 ms. After focus, only positions above
				// maxAnimation animate, each for 500 ms, and maxAnimation moves up to that
				// position so the row does not animate again.
				int durationTime = groupPosition * 100 + 300;

				if (!isAnimation) {
					maxAnimation = groupPosition;
					durationTime = 500;
				}

				Animation shake = AnimationUtils.loadAnimation(HelpActivity.this,
						R.anim.extandble_in);
				shake.setDuration(durationTime);
				text.startAnimation(shake);

			}
			return text;
		}

		/**
		 * Ids are plain positions, so they are not stable across data changes.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
