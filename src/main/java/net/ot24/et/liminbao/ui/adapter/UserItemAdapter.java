/*
 * Builds a fixed four-row menu whose rows are made once and then reused. Each entry of list holds
 * an icon id, a title, an Activity class and the row View. createView inflates a header view for
 * row 0 and item views for the other rows, and getView ignores convertView, returning the stored
 * view after refreshing its content. On the first bind of the header after the list view has a
 * height, the header is shrunk so that all rows fit, and setQiQuiHeight then adjusts the stored
 * height. The last row shows a count of unread messages for the current uid.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.view.ScrollListView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.D;
import net.ot24.et.utils.UnitTransformUtil;

public class UserItemAdapter extends BaseAdapter {

	Activity context;
	/**
	 * Height left for the header after the other rows are placed; while it is zero or less,
	 * getView recomputes it on each header bind.
	 */
	int freeH;
	int leftRightOffset;
	View views[];
	ScrollListView mUiListView;
	Object[][] list;
	TextView userPhone;

	/**
	 * Header height in pixels, set to 280dp at first and then adjusted by setQiQuiHeight; other
	 * code reads it through getQiQuiHeight.
	 */
	int qiQuiHeight;

	public UserItemAdapter(Activity context, ScrollListView uiListView) {
		super();
		this.context = context;
		mUiListView = uiListView;
		// The columns are the icon resource, the title, the Activity class returned by getItem,
		// and the row View that createView fills in. Row 0 is the header and has no icon or class.
		list = new Object[][] {
				{ 0, "", null, null },
				{
						R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null },
				{
						R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null },

				{
						R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null } };

		createView(list);
	}

	private void createView(Object[][] list) {
		// Starts at 1 because row 0 uses the header layout, which is built after the loop.
		for (int i = 1; i < list.length; i++) {
			Tag tag = new Tag();
			View v = View.inflate(context, R.layout.view_right_user_item, null);
			tag.navigation_RelativeLayout = (RelativeLayout) v
					.findViewById(R.id.navigation_RelativeLayout);
			tag.navigationItemImg = (ImageView) v
					.findViewById(R.id.navigation_item_img);
			tag.navigationItemTextView = (TextView) v
					.findViewById(R.id.navigation_item_textView);
			tag.navigation_item_textView2 = (TextView) v
					.findViewById(R.id.navigation_item_textView2);
			tag.navigation_item_divider = (TextView) v
					.findViewById(R.id.navigation_item_divider);
			tag.navigation_item_msgnew = (TextView) v
					.findViewById(R.id.navigation_item_msgnew);
			v.setTag(tag);
			// refetchTag reads the tag, so it has to come after setTag.
			refetchTag(v, i);
			list[i][3] = v;
		}
		View v = View.inflate(context, R.layout.view_right_user_first_item,
				null);
		userPhone = (TextView) v.findViewById(R.id.user_first_item_phone);
		refetchPhone();
		qiQuiHeight = UnitTransformUtil.dip2px(context, 280);
		v.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, qiQuiHeight));
		list[0][3] = v;
		// Reads the header from list[0][3], so it must run after that slot is set.
		setQiQuiHeight(qiQuiHeight);
	}

	public int getQiQuiHeight() {
		return qiQuiHeight;
	}

	/**
	 * measure(0, 0) measures the background view with no size limit. If the space below it
	 * (firstItemH minus its height) is at least 100, qiQuiHeight becomes that space. Otherwise a
	 * value under 100 is raised to 100, and a value above the space drops by a third of the
	 * excess. For example, firstItemH 300, a measured height of 250 and qiQuiHeight 280 give a
	 * space of 50, so the result is 280 - 230/3 = 204.
	 */
	private void setQiQuiHeight(int firstItemH) {
		View qiqui = (View) ((View) list[0][3])
				.findViewById(R.id.user_first_item_first_bg);
		qiqui.measure(0, 0);
		D.i(firstItemH, qiqui.getMeasuredHeight(), qiQuiHeight);
		if (firstItemH - qiqui.getMeasuredHeight() < 100) {
			if (qiQuiHeight < 100) {
				qiQuiHeight = 100;
			} else if (qiQuiHeight > firstItemH - qiqui.getMeasuredHeight()) {
				qiQuiHeight -= (qiQuiHeight - (firstItemH - qiqui
						.getMeasuredHeight())) / 3;
			}
		} else {
			qiQuiHeight = firstItemH - qiqui.getMeasuredHeight();
		}
		D.i("setQiQuiHeight:" + qiQuiHeight);
	}

	private void refetchPhone() {
		String phone = User.getFromDB().getPhone();
		if (phone == null || phone.trim().equals("")) {
			userPhone.setText(R.string.setting_callback_title);
		} else {
			userPhone.setText(phone);
		}
	}

	/**
	 * Resets the icon, title, value text, background, divider and badge on each call, so the row
	 * shows current data whatever it showed before.
	 */
	private void refetchTag(View convertView, int i) {
		Tag tag = (Tag) convertView.getTag();
		tag.navigationItemImg.setImageResource(((Integer) list[i][0]));
		tag.navigationItemTextView.setText((String) list[i][1]);
		tag.navigation_item_textView2.setText(getText(i));
		convertView.setBackgroundResource(R.drawable.setting_auto_call_click);
		tag.navigation_item_divider.setVisibility(View.VISIBLE);
		tag.navigation_item_msgnew.setVisibility(View.GONE);
		if (i == list.length - 1) {
			// quotes in the uid are doubled so it stays inside the SQL literal
			int num = Et.DB.countByWhere(
					Msg.class,
					"uid like '" + LogicSetting.getUid().replace("'", "''")
							+ "' and isread='false'");
			if (num > 0) {
				tag.navigation_item_msgnew.setText("" + num);
				tag.navigation_item_msgnew.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Class getItem(int position) {
		return (Class) list[position][2];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each position has its own stored view, so convertView is ignored and views never move
		// between positions.
		convertView = (View) list[position][3];
		if (position == 0) {
			refetchPhone();
			if (freeH <= 0) {
				// The last row's badge is hidden while its height is measured and then restored,
				// so the badge does not change the measured height.
				View v1 = (View) list[list.length - 1][3];
				View vv = v1.findViewById(R.id.navigation_item_msgnew);
				int msgVisibility = vv.getVisibility();
				vv.setVisibility(View.GONE);
				// Uses the laid-out height and falls back to a measure with no size limit before
				// layout.
				int itemHeight = v1.getHeight() > 0 ? v1.getHeight() : 0;
				if (itemHeight == 0) {
					v1.measure(0, 0);
					itemHeight = v1.getMeasuredHeight();
				}
				vv.setVisibility(msgVisibility);

				D.i(mUiListView.getHeight(), itemHeight);

				View firstView = (View) list[0][3];
				int nowfirstH = firstView.getLayoutParams().height;
				// For example, a list height of 1000 and an item height of 150 give freeH = 1000 -
				// 3 * 150 = 550, and a header taller than that is resized to 550. Before layout
				// the list height is 0, so freeH stays negative and is recomputed on the next
				// bind.
				freeH = mUiListView.getHeight() - (list.length - 1)
						* itemHeight;
				if ((freeH > 0) && nowfirstH > freeH) {
					firstView.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, freeH));
					setQiQuiHeight(freeH);
				}
				D.i(nowfirstH, freeH);
			}
		} else {
			refetchTag(convertView, position);
		}
		if (position == 1) {
			// Once the uid is longer than one character, row 1 hides its right arrow.
			if (LogicSetting.getUid().length() > 1) {
				ImageView nav_right = (ImageView) convertView
						.findViewById(R.id.navigation_item_right);
				nav_right.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Row 1 shows the uid and row 2 the balance from the stored user; all other rows get an empty
	 * string.
	 */
	private String getText(int position) {
		String re = "";
		switch (position) {
		case 1:
			re = LogicSetting.getUid();
			break;
		case 2:
			re = User.getFromDB().getBalance();
			break;
		}
		return re;
	}

	/**
	 * Adds offset to the current left padding of each item layout and of the header balloon, so
	 * repeated calls add up instead of replacing each other.
	 */
	public void setLeftRightOffset(int offset) {
		leftRightOffset = offset;
		for (int i = 1; i < list.length; i++) {
			View v = (View) list[i][3];
			Tag tag = (Tag) v.getTag();
			tag.navigation_RelativeLayout.setPadding(
					tag.navigation_RelativeLayout.getPaddingLeft()
							+ leftRightOffset,
					tag.navigation_RelativeLayout.getPaddingTop(),
					tag.navigation_RelativeLayout.getPaddingRight(),
					tag.navigation_RelativeLayout.getPaddingBottom());
		}

		ImageView qiqui = (ImageView) (ImageView) ((View) list[0][3])
				.findViewById(R.id.user_first_item_balloon);
		qiqui.setPadding(qiqui.getPaddingLeft() + leftRightOffset,
				qiqui.getPaddingTop(), qiqui.getPaddingRight(),
				qiqui.getPaddingBottom());
	}

	/**
	 * Views of one item row, kept as that row's tag.
	 */
	class Tag {
		ImageView navigationItemImg;
		TextView navigationItemTextView;
		TextView navigation_item_divider;
		TextView navigation_item_textView2;
		TextView navigation_item_msgnew;
		RelativeLayout navigation_RelativeLayout;
	}

}
