/*
 * Shows a feed of Msg entries as item_subscribe_message rows, with a time header that appears only
 * when a message's time differs from the message before it. The message type ("text", "m_text",
 * "m_sub") decides which head, body and foot views are visible and what they show, with images
 * loaded through Glide. Clickable parts share a MyOnClickListener built for the current message,
 * which appends user parameters to the head or body link and opens the result in WebShowActivity.
 * setMsg swaps the list without notifying, so callers must call notifyDataSetChanged themselves.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;

public class SubscribeMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Msg> msgs;

	public SubscribeMessageAdapter(Context context, List<Msg> msgs) {
		this.mContext = context;
		this.msgs = msgs;

	}

	public List<Msg> getMsg() {
		return msgs;
	}

	/**
	 * Only replaces the reference; the view does not redraw until notifyDataSetChanged is called.
	 */
	public void setMsg(List<Msg> msgs) {
		this.msgs = msgs;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Msg getItem(int position) {
		return msgs.get(position);
	}

	/**
	 * Reassigned on every getView call, so the field holds the most recently bound row's listener,
	 * while each row's views keep the instance they were given.
	 */
	private MyOnClickListener mOnClickListener;
	/**
	 * Loaded from the database on each click, just before the link is built.
	 */
	N2D_User user = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Msg msg = msgs.get(position);
		String msgType = msg.getType();
		// 跳转到哪里
		mOnClickListener = new MyOnClickListener(msg);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_subscribe_message, null);
			viewHolder.msgWhenTime = (TextView) convertView.findViewById(R.id.msg_when_time);
			viewHolder.msgHead = (LinearLayout) convertView.findViewById(R.id.msg_head);
			viewHolder.msgHeadName = (TextView) convertView.findViewById(R.id.msg_head_name);
			viewHolder.msgHeadLogo = (SmartImageView) convertView.findViewById(R.id.msg_head_logo);

			viewHolder.msgBody = (LinearLayout) convertView.findViewById(R.id.msg_body);
			viewHolder.msgBodyTitle = (TextView) convertView.findViewById(R.id.msg_body_title);
			viewHolder.msgBodyDate = (TextView) convertView.findViewById(R.id.msg_body_date);
			viewHolder.msgBodyPhoto = (SmartImageView) convertView
					.findViewById(R.id.msg_body_photo);
			viewHolder.msgBodyContentPreview = (TextView) convertView
					.findViewById(R.id.msg_body_content_preview);
			viewHolder.msgFoot = (LinearLayout) convertView.findViewById(R.id.msg_foot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 时间
		String whenTime = msg.getWhenTime();
		// The header shows only when the time differs from the message directly above. For times
		// t1, t1, t2, rows 0 and 2 show it and row 1 hides it. Only the previous element is
		// compared, so the same time appearing again after a different one shows the header again.
		if (position == 0) {
			viewHolder.msgWhenTime.setVisibility(View.VISIBLE);
			viewHolder.msgWhenTime.setText(whenTime);
		} else {
			String wt = msgs.get(position - 1).getWhenTime();
			if (Strings.equals(whenTime, wt)) {
				viewHolder.msgWhenTime.setVisibility(View.GONE);
			} else {
				viewHolder.msgWhenTime.setVisibility(View.VISIBLE);
				viewHolder.msgWhenTime.setText(whenTime);
			}
		}

		// item1
		if ("text".equals(msgType)) {
			viewHolder.msgHead.setVisibility(View.GONE);
			viewHolder.msgBodyTitle.setVisibility(View.GONE);
			viewHolder.msgBodyDate.setVisibility(View.GONE);
			viewHolder.msgBodyPhoto.setVisibility(View.GONE);
			viewHolder.msgBodyContentPreview.setVisibility(View.VISIBLE);
			viewHolder.msgBodyContentPreview.setText(msg.getText());
			viewHolder.msgBody.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when given null, so clickable is
			// reset explicitly to stop the body from reacting to taps.
			viewHolder.msgBody.setClickable(false);
			viewHolder.msgFoot.setVisibility(View.GONE);
			// item2
		} else if ("m_text".equals(msgType)) {
			viewHolder.msgHead.setVisibility(View.VISIBLE);
			Glide.with(Runtimes.getContext()).load(msg.getH_logo()).into(viewHolder.msgHeadLogo);
			viewHolder.msgHeadName.setText(msg.getH_name());
			viewHolder.msgHeadLogo.setOnClickListener(mOnClickListener);

			viewHolder.msgBodyTitle.setVisibility(View.GONE);
			viewHolder.msgBodyDate.setVisibility(View.VISIBLE);
			viewHolder.msgBodyPhoto.setVisibility(View.GONE);
			viewHolder.msgBodyDate.setText(msg.getB_date());
			viewHolder.msgBody.setOnClickListener(null);
			viewHolder.msgBody.setClickable(false);
			viewHolder.msgBodyContentPreview.setText(msg.getB_content());
			viewHolder.msgFoot.setVisibility(View.GONE);
			// item3
		} else if ("m_sub".equals(msgType)) {
			viewHolder.msgHead.setVisibility(View.VISIBLE);
			Glide.with(Runtimes.getContext()).load(msg.getH_logo()).into(viewHolder.msgHeadLogo);
			viewHolder.msgHeadName.setText(msg.getH_name());
			viewHolder.msgHeadLogo.setOnClickListener(mOnClickListener);

			viewHolder.msgBodyTitle.setVisibility(View.VISIBLE);
			viewHolder.msgBodyDate.setVisibility(View.VISIBLE);
			viewHolder.msgBodyPhoto.setVisibility(View.VISIBLE);

			viewHolder.msgBodyTitle.setText(msg.getB_title());
			viewHolder.msgBodyDate.setText(msg.getB_date());
			Glide.with(Runtimes.getContext()).load(msg.getB_photo()).into(viewHolder.msgBodyPhoto);
			viewHolder.msgBodyContentPreview.setText(msg.getB_content());
			viewHolder.msgBody.setOnClickListener(mOnClickListener);
			viewHolder.msgFoot.setVisibility(View.VISIBLE);
			viewHolder.msgFoot.setOnClickListener(mOnClickListener);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView msgWhenTime;

		LinearLayout msgHead;
		TextView msgHeadName;
		SmartImageView msgHeadLogo;

		LinearLayout msgBody;
		TextView msgBodyTitle;
		TextView msgBodyDate;
		SmartImageView msgBodyPhoto;
		TextView msgBodyContentPreview;
		LinearLayout msgFoot;

	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm" string in the default time zone and returns epoch milliseconds.
	 * If parsing fails, it prints the stack trace and returns the current time, because the
	 * calendar starts at now.
	 */
	@SuppressLint("SimpleDateFormat")
	public long data(String data) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			c.setTime(f.parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}

	/**
	 * One instance per bound message; the clicked view decides which of that message's links is
	 * opened.
	 */
	class MyOnClickListener implements View.OnClickListener {

		Msg msg;

		public MyOnClickListener(Msg msg) {
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			String url;
			// Only the head logo maps to the head link; any other view using this listener, namely
			// the body or the foot, gets the body link.
			if (v.getId() == R.id.msg_head_logo) {
				url = msg.getH_link();
			} else {
				url = msg.getB_link();
			}

			// 附加用户参数
			user = N2D_User.getFromDB();
			// A link with no "?" gets "?mobile=…", while one that already has a query gets
			// "&mobile=…". The phone number, the build channel and the uid follow in that order.
			url += (url.contains("?") ? "&" : "?") + "mobile=" + user.getPhone() + "&tag="
					+ EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
			// 跳转
			Intent resultIntent1 = new Intent(mContext, WebShowActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("WEB_URL", url);
			resultIntent1.putExtras(bundle1);
			mContext.startActivity(resultIntent1);
		}

	}
}
