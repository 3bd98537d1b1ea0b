/*
 * Builds a fixed side menu whose row views are created once in the constructor and cached in
 * column 3 of the list table. getView ignores the recycled view and always returns the cached one.
 * Row 0 is a header showing the user's phone. The other rows show an icon, a title, a value from
 * getText and, on the last row, an unread-message badge. getItem returns the class stored for a
 * row. The first time row 0 is bound while the list view has height, the header shrinks so that
 * all rows fit in that height.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.D;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.view.ScrollListView;

public class UserItemAdapter extends BaseAdapter {
	Activity context;
	TextView userPhone;
	/**
	 * Starts as 280dp in pixels and is recomputed by setQiQuiHeight whenever the header height is
	 * set.
	 */
	int qiQuiHeight;
	int leftRightOffset;
	View[] views;
	ScrollListView mUiListView;
	/**
	 * Space left for the header after the other rows. While it stays zero or negative, for example
	 * before the list view is laid out, each bind of row 0 measures again.
	 */
	int freeH;
	/**
	 * Each row holds the icon resource, the title, the class returned by getItem and the cached
	 * row view.
	 */
	Object[][] list;

	public UserItemAdapter(Activity context, ScrollListView mUiListView) {
		this.context = context;
		this.mUiListView = mUiListView;
		// each row: icon, title, target class, item view (filled in createView)
		list = new Object[][] {
				{ 0, "", null, null },
				{ R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null },
				{ R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null },
				{ R.drawable.setting_auto_call,
						context.getString(R.string.setting_callback_title),
						LoginActivity.class, null } };
		createView(list);
	}

	private void createView(Object[][] list) {
		// Starts at 1 because row 0 uses its own header layout, built after the loop.
		for (int i = 1; i < list.length; i++) {
			Tag tag = new Tag();
			View convertView = View.inflate(context,
					R.layout.view_right_user_item, null);
			tag.navigation_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.navigation_RelativeLayout);
			tag.navigationItemImg = (ImageView) convertView
					.findViewById(R.id.navigation_item_img);
			tag.navigationItemTextView = (TextView) convertView
					.findViewById(R.id.navigation_item_textView);
			tag.navigation_item_textView2 = (TextView) convertView
					.findViewById(R.id.navigation_item_textView2);
			tag.navigation_item_divider = (TextView) convertView
					.findViewById(R.id.navigation_item_divider);
			tag.navigation_item_msgnew = (TextView) convertView
					.findViewById(R.id.navigation_item_msgnew);
			convertView.setTag(tag);
			// The Tag must be set before refetchTag, which reads it back to fill the row.
			refetchTag(convertView, i);
			list[i][3] = convertView;
		}
		qiQuiHeight = UnitTransformUtil.dip2px(context, 280);
		View convertView = View
				.inflate(context, R.layout.view_right_user_first_item, null);

		userPhone = (TextView) convertView.findViewById(R.id.user_first_item_phone);
		refetchPhone();
		// -1 is MATCH_PARENT; AbsListView.LayoutParams is used because the view goes straight into
		// a list.
		convertView.setLayoutParams(new AbsListView.LayoutParams(-1, qiQuiHeight));
		list[0][3] = convertView;
		// Here the field itself is passed as the first-item height.
		setQiQuiHeight(qiQuiHeight);
	}

	public int getQiQuiHeight() {
		return qiQuiHeight;
	}

	/**
	 * Sets the gap to the header height passed in minus the measured height of the background
	 * view. For example 400 - 250 gives 150; a gap of 100 or more is used as is. For a smaller
	 * gap, say 300 - 220 = 80, a value under 100 is raised to 100. A value above the gap drops by
	 * a third of the excess, so 280 becomes 280 - (200 / 3) = 214, using integer division.
	 */
	private void setQiQuiHeight(int firstItemH) {

		View bgView = ((View) list[0][3]).findViewById(R.id.user_first_item_first_bg);
		// measure(0, 0) gives both dimensions an unspecified spec, so the measured height is the
		// background's own natural height.
		bgView.measure(0, 0);
		D.i(firstItemH, bgView.getMeasuredHeight(), qiQuiHeight);
		if (firstItemH - bgView.getMeasuredHeight() < 100) {
			if (qiQuiHeight < 100) {
				qiQuiHeight = 100;
			} else if (qiQuiHeight > firstItemH - bgView.getMeasuredHeight()) {
				qiQuiHeight -= (qiQuiHeight - (firstItemH - bgView
						.getMeasuredHeight())) / 3;
			}
		} else {
			qiQuiHeight = firstItemH - bgView.getMeasuredHeight();
		}
		D.i("setQiQuiHeight:" + qiQuiHeight);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	private void refetchPhone(){
		String phone = N2D_User.getFromDB().getPhone();
		// A null or blank phone shows the callback title string instead.
		if(phone == null || phone.trim().equals("")){
			userPhone.setText(R.string.setting_callback_title);
		}else{
			userPhone.setText(phone);
		}
	}
	
	private void refetchTag(View convertView, int i) {
		Tag tag = (Tag) convertView.getTag();
		// The icon column must hold an Integer resource id, or this cast fails.
		tag.navigationItemImg.setImageResource((Integer) list[i][0]);
		tag.navigationItemTextView.setText((String) list[i][1]);
		tag.navigation_item_textView2.setText(getText(i));
		convertView
				.setBackgroundResource(R.drawable.setting_auto_call_click);

		tag.navigation_item_divider.setVisibility(View.VISIBLE);
		// The badge is hidden first so that each refresh starts without it. Only the last row can
		// show it again.
		tag.navigation_item_msgnew.setVisibility(View.GONE);

		if (i == list.length - 1) {
			// Counts this user's messages stored with isread 'false'; a count of 0 leaves the
			// badge hidden.
			int num = Et.DB
					.countByWhere(Msg.class, "uid like '"
							+ LogicSetting.getUid() + "' and isread='false'");
			if (num > 0) {
				tag.navigation_item_msgnew.setText(num + "");
				tag.navigation_item_msgnew.setVisibility(View.VISIBLE);
			}
		}

	}

	@SuppressWarnings("rawtypes")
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
		// The row at each position is always the same cached view, whatever view ListView offers
		// for reuse.
		convertView = (View) list[position][3];

		if (position == 0) {
			refetchPhone();
			if (freeH <= 0) {
				// Measures the last row with its badge temporarily hidden, then restores it, so
				// the badge doesn't add to the height.
				View itemView = (View) list[list.length - 1][3];
				View vv = itemView.findViewById(R.id.navigation_item_msgnew);
				int newVisibility = vv.getVisibility();
				vv.setVisibility(View.GONE);
				int itemHeight;
				// Uses the laid-out height when there is one; otherwise it measures the row.
				if (itemView.getHeight() > 0) {
					itemHeight = itemView.getHeight();
				} else {
					itemView.measure(0, 0);
					itemHeight = itemView.getMeasuredHeight();
				}
				vv.setVisibility(newVisibility);
				D.i(mUiListView.getHeight(), itemHeight);

				View firstView = (View) list[0][3];
				int nowfirstH = firstView.getLayoutParams().height;
				// For example, a 700px list with three 150px rows leaves 250. If the header is
				// currently 280, it is cut to 250 and the value is recomputed from that.
				freeH = mUiListView.getHeight() - (list.length - 1) * itemHeight;

				if (freeH > 0 && nowfirstH > freeH) {
					firstView.setLayoutParams(new AbsListView.LayoutParams(-1,
							freeH));
					setQiQuiHeight(freeH);
				}
				D.i(nowfirstH, freeH);
			}
		} else {
			refetchTag(convertView, position);
		}

		// On row 1, the right-hand arrow is hidden once the uid has more than one character.
		if(position==1&&LogicSetting.getUid().length()>1){
			ImageView img=(ImageView) convertView.findViewById(R.id.navigation_item_right);
			img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Row 1 shows the uid and row 2 the stored balance; every other row gets an empty string.
	 */
	private String getText(int position) {
		String re = "";
		switch (position) {
		case 1:
			re = LogicSetting.getUid();
			break;
		case 2:
			re = N2D_User.getFromDB().getBalance();
			break;
		default:
			break;
		}
		return re;
	}

	/**
	 * The offset is added to the padding already there, so calling this twice with 10 shifts rows
	 * by 20.
	 */
	public void setLeftRightOffset(int leftRightOffset) {
		this.leftRightOffset = leftRightOffset;
		for (int i = 1; i < list.length; i++) {
			View convertView = (View) list[i][3];
			Tag tag = (Tag) convertView.getTag();
			tag.navigation_RelativeLayout.setPadding(
					leftRightOffset + tag.navigation_RelativeLayout.getPaddingLeft(),
					tag.navigation_RelativeLayout.getPaddingTop(),
					tag.navigation_RelativeLayout.getPaddingRight(),
					tag.navigation_RelativeLayout.getPaddingBottom());
		}
		ImageView qiqui = (ImageView) ((View) list[0][3])
				.findViewById(R.id.user_first_item_balloon);
		qiqui.setPadding(leftRightOffset + qiqui.getPaddingLeft(),
				qiqui.getPaddingTop(), qiqui.getPaddingRight(),
				qiqui.getPaddingBottom());
	}

	/**
	 * Holds the child views of one menu row, stored as the row's tag so refetchTag and
	 * setLeftRightOffset can reach them without findViewById.
	 */
	class Tag {
		RelativeLayout navigation_RelativeLayout;
		ImageView navigationItemImg;
		TextView navigationItemTextView;
		TextView navigation_item_textView2;
		TextView navigation_item_divider;
		TextView navigation_item_msgnew;

	}

}
