package net.ot24.n2d.lib.ui.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.CallItem;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.call.CallLogDetailActivity;
import net.ot24.n2d.lib.ui.call.CallLogsActivity;

/**
 * 通话记录 Adapter: 按号码分组(最新的在前), 每组一个子项: 呼叫 / 详情 / 删除
 */
public class CallLogsAdapter extends BaseExpandableListAdapter {

	/** 近 30 天呼出的总时长(秒) */
	public static long outgoing = 0;
	/** 近 30 天呼出过的 "名字  号码" */
	public static List<String> calls = new ArrayList<String>();

	private CallLogsActivity mActivity;
	private LayoutInflater mInflater;
	private List<CallLogs> mGroup = new ArrayList<CallLogs>();
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public CallLogsAdapter(CallLogsActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		getCallLogs(false, false);
	}

	public boolean isCallLogEmpty() {
		return mGroup.isEmpty();
	}

	/**
	 * 重新读取通话记录
	 *
	 * @param missedOnly 只取未接来电
	 * @param collapse 先把展开的组折叠
	 */
	public void getCallLogs(boolean missedOnly, boolean collapse) {
		ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.call_logs_list);
		if (collapse) {
			for (int i = 0; i < mGroup.size(); i++) {
				list.collapseGroup(i);
			}
		}
		LinkedHashMap<String, CallLogs> groups = new LinkedHashMap<String, CallLogs>();
		long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
		outgoing = 0;
		Cursor cursor = null;
		try {
			cursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
							CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls._ID },
					null, null, "date desc");
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				int type = cursor.getInt(2);
				if (missedOnly && type != CallLog.Calls.MISSED_TYPE) {
					continue;
				}
				CallItem item = new CallItem();
				item.setCallTpye(type);
				item.setDate(new Date(cursor.getLong(3)));
				item.setDuration(cursor.getLong(4));
				item.setId(cursor.getLong(5));
				CallLogs logs = groups.get(number);
				if (logs == null) {
					logs = new CallLogs();
					logs.setPhone(number);
					logs.setName(cursor.getString(1));
					groups.put(number, logs);
				}
				logs.putPhone(item);
				if (type == CallLog.Calls.OUTGOING_TYPE && item.getDate().getTime() >= since) {
					outgoing += item.getDuration();
					String call = (Strings.isEmpty(logs.getName()) ? "未知" : logs.getName()) + "  " + number;
					if (!calls.contains(call)) {
						calls.add(call);
					}
				}
			}
		} catch (Exception e) {
			Exceptions.ignore(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mGroup = new ArrayList<CallLogs>(groups.values());
		notifyDataSetChanged();
		mActivity.showCallLogEmptyText();
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_call_log_group_layout, parent, false);
		}
		CallLogs logs = mGroup.get(groupPosition);
		CallItem last = logs.getPhoneList().get(0);
		ImageView type = (ImageView) convertView.findViewById(R.id.call_log_type_img);
		TextView name = (TextView) convertView.findViewById(R.id.call_log_name);
		switch (last.getCallTpye()) {
		case CallLog.Calls.MISSED_TYPE:
			type.setImageResource(R.drawable.call_log_miss_call);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			type.setImageResource(R.drawable.call_log_outcall);
			break;
		default:
			type.setImageResource(R.drawable.call_log_incall);
			break;
		}
		name.setText(getShowName(logs));
		int count = logs.getPhoneList().size();
		((TextView) convertView.findViewById(R.id.call_log_count)).setText(count > 1 ? "(" + count + ")" : "");
		((TextView) convertView.findViewById(R.id.call_log_date)).setText(mFormat.format(last.getDate()));
		convertView.findViewById(R.id.call_log_call_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call(mGroup.get(groupPosition).getPhone());
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_call_log_children_layout, parent, false);
		}
		convertView.findViewById(R.id.call_log_child_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call(mGroup.get(groupPosition).getPhone());
			}
		});
		convertView.findViewById(R.id.call_log_child_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetail(mGroup.get(groupPosition));
			}
		});
		convertView.findViewById(R.id.call_log_child_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDeleteGroupCallLog(mGroup.get(groupPosition));
			}
		});
		return convertView;
	}

	private String getShowName(CallLogs logs) {
		String phone = logs.getPhone();
		if (Strings.notEmpty(logs.getName())) {
			return logs.getName();
		}
		if (Strings.isEmpty(phone) || phone.startsWith("-")) {
			return mActivity.getString(R.string.calllogs_call_unknown);
		}
		return phone;
	}

	private void call(String phone) {
		if (Strings.isEmpty(phone) || phone.length() < 3) {
			Toast.makeText(mActivity, R.string.calling_number_error, Toast.LENGTH_SHORT).show();
		} else if (Strings.equals(phone, N2D_User.getFromDB().getPhone())) {
			Toast.makeText(mActivity, R.string.calling_number_error1, Toast.LENGTH_SHORT).show();
		} else {
			Et.Call.singleCall(phone, LogicSetting.getCallTactics());
		}
	}

	private void showDetail(CallLogs logs) {
		StringBuilder dates = new StringBuilder();
		StringBuilder status = new StringBuilder();
		for (CallItem item : logs.getPhoneList()) {
			dates.append(';').append(mFormat.format(item.getDate()));
			status.append(';').append(item.getCallTpye());
		}
		Intent intent = new Intent(mActivity, CallLogDetailActivity.class);
		intent.putExtra(CallLogDetailActivity.CALLLOGNAME, getShowName(logs));
		intent.putExtra(CallLogDetailActivity.CALLLOGPHOE, logs.getPhone());
		intent.putExtra(CallLogDetailActivity.CALLLOGDATA, dates.toString());
		intent.putExtra(CallLogDetailActivity.CALLLOGSTATUS, status.toString());
		mActivity.startActivity(intent);
	}

	private void isDeleteGroupCallLog(final CallLogs logs) {
		Et.QDialog.show(StaticConstant.DialogType.CallLogsAdapter_IsDeleteGroupCallLog.ordinal(),
				new MyDialog(mActivity).setTitle(R.string.dial_clear_title)
						.setMessage(mActivity.getString(R.string.calllogs_call_delete, getShowName(logs)))
						.setCancelButtomText(mActivity.getString(R.string.cancel))
						.setOkButtomText(mActivity.getString(R.string.ok))
						.createConfirmDialog(new MyDialog.ConfirmListener() {
							@Override
							public void ok() {
								mActivity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
										CallLog.Calls.NUMBER + "=?", new String[] { logs.getPhone() });
								getCallLogs(false, true);
							}
						}));
	}
}
