/*
 * Shows the user's packages in an expandable list and lets the user pick the current package, buy
 * one, or cancel one. getGroupView builds each group row, and row 0 is a header. Any other row
 * shows the balance with a coloured unit and the end date, plus either buy/delete buttons
 * (inactive package) or an image (active package). The row whose combo id equals the id stored on
 * mUser is checked, and its name is posted to the handler. Checking another row saves that id to
 * the database and redraws the list. Delete asks for confirmation, runs PackageCancelTask and on
 * success drops the package from the list and clears the stored id when it was the selected one.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.setting.account.PackageShopActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.PackageCancelTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

public class PackageAdapter extends BaseExpandableListAdapter {

	Context context;
	List<MyPackage> list = null;
	/**
	 * Views of the row most recently built by getGroupView; this is replaced on every call.
	 */
	TagGroup mTag = null;
	int group = 0;
	/**
	 * Receives a Message whose obj is the selected package's name, sent every time that row is
	 * drawn.
	 */
	Handler mSubHdl;
	/**
	 * Loaded once in the constructor and updated in place when a box is checked. It is reloaded
	 * from the database after the selected package is cancelled.
	 */
	N2D_User mUser;
	ExpandableListView mUiExpandableListView;

	public PackageAdapter(Context context, List<MyPackage> list,
			ExpandableListView listview, Handler handler) {
		this.mSubHdl = handler;
		this.context = context;
		this.list = list;
		mUiExpandableListView = listview;
		mUser = N2D_User.getFromDB();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Row 0 is a header with no child. Every other group has exactly one child, drawn by
	 * getChildView.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public MyPackage getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * convertView is ignored and a fresh layout is inflated on every call, so each row gets its
	 * own listeners and tags.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		mTag = new TagGroup();
		convertView = View.inflate(context, R.layout.view_package_group_item,
				null);
		mTag.combo_package_lyt = (FrameLayout) convertView
				.findViewById(R.id.package_check_layout);
		mTag.combo_check_img = (CheckBox) convertView
				.findViewById(R.id.view_package_check);
		mTag.combo_title = (TextView) convertView
				.findViewById(R.id.view_package_name);
		mTag.combo_balance_pre = (TextView) convertView
				.findViewById(R.id.view_package_group_balance_pre);
		mTag.combo_date_pre = (TextView) convertView
				.findViewById(R.id.view_package_group_date_pre);
		mTag.combo_balance = (TextView) convertView
				.findViewById(R.id.view_package_group_balance);
		mTag.combo_end_date = (TextView) convertView
				.findViewById(R.id.view_package_end_date);
		mTag.combo_buy_btn = (Button) convertView
				.findViewById(R.id.view_package_buy_img);
		mTag.combo_del_btn = (Button) convertView
				.findViewById(R.id.view_package_del_img);
		mTag.combo_extend_img = (ImageView) convertView
				.findViewById(R.id.view_package_extend_img);

		mTag.combo_buy_btn.setOnClickListener(onClickListener);
		mTag.combo_del_btn.setOnClickListener(onClickListener);

		// Both buttons carry the group position so the single shared onClickListener can look up
		// the package.
		mTag.combo_buy_btn.setTag(groupPosition);
		mTag.combo_del_btn.setTag(groupPosition);

		D.i("getview times  ......");

		final MyPackage myPackage = list.get(groupPosition);

		mTag.combo_extend_img.setImageResource(R.drawable.msg_item_mark_down);

		mTag.combo_title.setText(myPackage.getComName());
		// The balance text is built as balance plus unit so changeUnitColor can cut exactly the
		// unit's length back off.
		mTag.combo_balance
				.setText(myPackage.getComBalance() + N2D_User.getFromDB().getUnit());
		changeUnitColor(mTag.combo_balance);

		String end_date = myPackage.getEnddate();

		// Keeps at most the first 11 characters of the end date (the header row's is shorter).
		mTag.combo_end_date.setText(end_date.substring(0, Math.min(11, end_date.length())));

		D.i("list package id = " + myPackage.getComboId()
				+ ",  db id = " + mUser.getPackageId());

		// A non-matching row is unchecked and enabled. The matching row is checked and disabled,
		// so the user cannot uncheck the current package.
		if ((!myPackage.getComboId().equals(mUser.getPackageId()))) {
			mTag.combo_check_img.setChecked(false);
			mTag.combo_title.setTextColor(context.getResources().getColor(
					R.color.package_text));
			mTag.combo_check_img.setEnabled(true);
		} else {
			mTag.combo_title.setTextColor(context.getResources().getColor(
					R.color.package_text_light));
			mTag.combo_check_img.setChecked(true);
			mTag.combo_check_img.setEnabled(false);
			// report the selected package name to the host
			Message msg = Message.obtain();
			msg.obj = myPackage.getComName();
			mSubHdl.sendMessage(msg);
		}

		// The listener is attached after setChecked above, so setting the initial state does not
		// trigger a database write.
		mTag.combo_check_img
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						if (!checked) {
							mTag.combo_check_img.setChecked(false);
							D.i("checked states for false ......");
							return;
						} else {
							D.i("checked true states ......");
							mTag.combo_check_img.setChecked(true);
							// The stored id is saved first, then notifyDataSetChanged redraws
							// every row so the newly chosen row becomes checked and disabled and
							// the old one unchecked.
							mUser.setPackageId(myPackage.getComboId());
							Et.DB.update(mUser);
							notifyDataSetChanged();
						}
					}
				});

		// In the header row the two label views show the package's balance and end date
		// themselves, and the value views and buttons are hidden.
		if (groupPosition == 0) {
			mTag.combo_buy_btn.setVisibility(View.GONE);
			mTag.combo_del_btn.setVisibility(View.GONE);
			mTag.combo_extend_img.setVisibility(View.GONE);
			mTag.combo_title.setText(myPackage.getComName());
			mTag.combo_balance.setVisibility(View.GONE);
			mTag.combo_end_date.setVisibility(View.GONE);
			mTag.combo_balance_pre.setText(myPackage.getComBalance());
			mTag.combo_date_pre.setText(myPackage.getEnddate());
			D.i("flag == " + myPackage.getComBalance());
			D.i("groupgroup === " + myPackage.getEnddate());
		} else if (!myPackage.isActive()) {
			mTag.combo_buy_btn.setVisibility(View.VISIBLE);
			mTag.combo_del_btn.setVisibility(View.VISIBLE);
			mTag.combo_extend_img.setVisibility(View.GONE);
			mTag.combo_balance.setVisibility(View.VISIBLE);
			mTag.combo_end_date.setVisibility(View.VISIBLE);
			mTag.combo_balance_pre.setText(context
					.getString(R.string.package_item_base));
			mTag.combo_date_pre.setText(context
					.getString(R.string.package_end_date));
		} else {
			mTag.combo_buy_btn.setVisibility(View.GONE);
			mTag.combo_del_btn.setVisibility(View.GONE);
			mTag.combo_extend_img.setVisibility(View.VISIBLE);
			mTag.combo_balance.setVisibility(View.VISIBLE);
			mTag.combo_end_date.setVisibility(View.VISIBLE);
			mTag.combo_extend_img.setImageResource(R.drawable.guide_1);
			mTag.combo_balance_pre.setText(context
					.getString(R.string.package_item_base));
			mTag.combo_date_pre.setText(context
					.getString(R.string.package_end_date));
		}
		return convertView;
	}

	/**
	 * Plain holder for one group row's views; it is not attached to the row with setTag.
	 */
	class TagGroup {
		private FrameLayout combo_package_lyt;
		private CheckBox combo_check_img;
		private TextView combo_title, combo_balance, combo_balance_pre,
				combo_date_pre, combo_end_date;
		private ImageView combo_extend_img;
		private Button combo_buy_btn, combo_del_btn;
	}

	/**
	 * The text ends with the user's unit. It drops the unit and re-appends it in black, e.g. "12.5u"
	 * becomes "12.5<font color="#000000">u</font>".
	 */
	private void changeUnitColor(TextView moneyTv) {
		String moneyStr = moneyTv.getText().toString();
		String unitStr = N2D_User.getFromDB().getUnit();
		// Throws StringIndexOutOfBoundsException if the text is shorter than the unit.
		// Html.fromHtml also parses any markup present in the balance or unit.
		String numStr1 = moneyStr.substring(0, moneyStr.length() - unitStr.length());
		String resultStr = numStr1 + "<font color=\"" + "#000000"
				+ "\">" + unitStr + "</font>";
		moneyTv.setText(Html.fromHtml(resultStr));
	}

	/**
	 * Parses the balance and treats anything strictly inside ±0.0001 as zero, e.g. "0.00005" gives
	 * true and "0.01" gives false. A non-numeric balance throws NumberFormatException.
	 */
	private boolean packageBalanceZero(MyPackage mPackage) {
		Double number = Double.parseDouble(mPackage.getComBalance());
		if (number > -0.0001 && number < 0.0001) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike group rows, child rows are recycled through TagChild. They show "name: info" and the
	 * untrimmed end date.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TagChild tag = null;
		if (convertView == null) {
			tag = new TagChild();
			convertView = View.inflate(context,
					R.layout.view_package_child_item, null);

			tag.view_package_child_info = (TextView) convertView
					.findViewById(R.id.view_package_child_info);
			tag.view_package_child_endtime = (TextView) convertView
					.findViewById(R.id.view_package_child_endtime);
			convertView.setTag(tag);
		} else {
			tag = (TagChild) convertView.getTag();
		}

		MyPackage myPackage = list.get(groupPosition);

		tag.view_package_child_info.setText(myPackage.getComName() + ": "
				+ myPackage.getInfo());
		tag.view_package_child_endtime.setText(myPackage.getEnddate());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class TagChild {
		TextView view_package_child_info, view_package_child_endtime;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The position comes from the tag set in getGroupView; the buy branch does not use the
			// package it looks up.
			int position = (Integer) arg0.getTag();
			D.i("OnClickListener position === " + position);
			final MyPackage myPackage = list.get(position);
			if (arg0.getId() == R.id.view_package_buy_img) {// buy package
				activateCombo();
			} else if (arg0.getId() == R.id.view_package_del_img) {// del package
				cancelCombo(myPackage, position);
			}
		}
	};

	// buy combo
	void activateCombo() {
		// Opens the shop screen from the adapter's context without passing which package was
		// clicked.
		Intent intent = new Intent(context, PackageShopActivity.class);
		context.startActivity(intent);
	}

	void cancelCombo(final MyPackage myPackage, final int position) {
		// The dialog is shown through Et.QDialog under this dialog type's ordinal. Only confirming
		// starts the cancel task.
		Et.QDialog.show(StaticConstant.DialogType.PackageAdapter_CancelCombo.ordinal(),
				new MyDialog(context).setTitle(R.string.common_tip)
						.setMessage(R.string.package_info1)
						.createConfirmDialog(new MyDialog.ConfirmListener() {

							@Override
							public void ok() {
								final PackageCancelTask task = new PackageCancelTask(
										context, myPackage.getComboId());

								task.execute(new PackageCancelTask.Listener() {
									@Override
									public void onSuccess(String info) {

										D.i("取消的id----"
												+ myPackage.getComboId());
										Toast.makeText(context, info,
												Toast.LENGTH_SHORT).show();
										D.i("线程名字---"
												+ Thread.currentThread()
														.getName());
										// Removes the entry at the position captured when delete
										// was clicked, then deleteIdName runs on the shortened
										// list.
										list.remove(position);

										deleteIdName(myPackage.getComboId());
										notifyDataSetChanged();
									}

									// Errors and cancellation leave the list and stored id
									// unchanged, and nothing is shown to the user.
									@Override
									public void onError(String code,
											String mess, String errorId) {

									}

									@Override
									public void onCancelled() {

									}
								});
							}
						}));
	}

	/**
	 * When the cancelled id is the selected one, the stored id becomes "0", is saved, and mUser is
	 * reloaded by the current uid. The loop then removes only the first remaining entry with that
	 * id.
	 */
	void deleteIdName(String id) {
		int len = list.size();

        if(id.equals(mUser.getPackageId())){
        	mUser.setPackageId("0");
        	Et.DB.update(mUser);
        	mUser = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
        	D.i("delete package after id = "+mUser.getPackageId());
        }
		for (int i = 0; i < len; i++) {
			String t = list.get(i).getComboId();
			if (id.equals(t)) {
				list.remove(i);
				break;
			}
		}
	}

	/**
	 * Compares strings, which orders correctly only when enddate uses the same zero-padded
	 * "yyyy-MM-dd HH:mm:ss" layout. A date-only enddate is a prefix of a same-day timestamp, so it
	 * counts as past on that day.
	 */
	private boolean isOutDate(String enddate) {

		String curr = getNowDateStr();
		if (curr.compareTo(enddate) > 0) {
			return true;
		}

		return false;
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowDateStr() {
		Date date = new Date();
		System.out.println(date);
		final String FORMAT = "yyyy-MM-dd HH:mm:ss";
		DateFormat df = new SimpleDateFormat(FORMAT);
		return df.format(date);
	}

}
