/*
 * Lets a logged-in user send a recommendation SMS to people chosen from a contact picker or typed
 * as numbers. Each recipient is stored in the recipient EditText as a ";###<phone>;" token covered
 * by a PeopleImageSpan chip, and smsPeopleMap links each token's phone back to its ContactEntity.
 * On send, checkCanSend validates the input, then sendSms turns tokens and bare digit runs into a
 * recipient list. It passes the de-duplicated numbers to FriendRecommendTask, and only when that
 * task reports success does sendSmsOnsucess hand the message to SmsManager for each recipient.
 */
package net.ot24.n2d.lib.ui.contact;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.FriendRecommendTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;

public class RecommendActivity extends BaseActivity {
	private List<ContactEntity> smsList;
	private EditText recommend_send_smspeople_edit;
	private Button recommend_send_select_contact;
	private EditText recommend_send_content;
	private TextView recommend_send_sms_count;
	private Button recommend_send_ok;
	private Button recommend_back;
	private Context mContext = this;
	/**
	 * 存储选中列表
	 */
	private ArrayList<ContactEntity> recommendselectList = null;
	/**
	 * 活动跳转
	 */
	public static final int REQUEST_CODE_CONTACT_SCREEN_ACTIVITY = 1;
	/**
	 * Intent extra key used both to send the current selection to the picker and to read the
	 * chosen list back.
	 */
	public static final String LISTTOREMMEND = "listToRemmend";
	
	public void initUi() {
		recommend_send_smspeople_edit = (EditText) findViewById(R.id.recommend_send_smspeople_edit);
		recommend_send_select_contact = (Button) findViewById(R.id.recommend_send_select_contact);
		recommend_send_content = (EditText) findViewById(R.id.recommend_send_content);
		recommend_send_sms_count = (TextView) findViewById(R.id.recommend_send_sms_count);
		recommend_send_ok = (Button) findViewById(R.id.recommend_send_ok);
		recommend_back = (Button) findViewById(R.id.show_number_back);
	}

	/**
	 * The login check comes after the UI is built and any launching-intent data is loaded, so
	 * without a uid the activity shows a tip and finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initUi();
		initView();
		getData(getIntent());
		if(Strings.isEmpty(LogicSetting.getUid())) {
			Toast.makeText(mContext, getString(R.string.setting_login_tip), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * 检查是否可以发送推荐短信，未登录则给出提示。
	 * @return null 可以发送，否则返回提示信息。
	 */
	private String checkCanSend() {
		// The checks do not return early, so a later failure overwrites an earlier message and the
		// login message wins over the others.
		String re = null;
		
		String oed = recommend_send_smspeople_edit.getText().toString();
		if(oed == null || oed.trim().equals("")){
			re = getString(R.string.recomm_no_null);
		}
		
		// Removing chip tokens first keeps their digits from being counted as typed numbers. For
		// example, ";###138;ab 12-34" becomes ";;;12;34", which yields "12" and "34", so hasNum is
		// true.
		String ed = oed.replaceAll(";###[0-9]*;", ";");
		ed = ed.replaceAll("[^0-9]", ";");// 去除所有非数字
		String[] strs = ed.split(";");
		// 可能都是非号码字符
		boolean hasNum = false;
		for (String str : strs) {
			if (str.length() != 0 && str.length() > 0) {
				hasNum = true;
			}
		}
		// A chip whose token does not fit the ";###digits;" pattern still counts as a recipient
		// because the text contains the marker.
		if (!hasNum && oed.indexOf(SPAN_BEGIN) == -1) {
			re = getString(R.string.recomm_no_number);
		}
		
		if(Strings.isEmpty(LogicSetting.getUid())) {
			re = getString(R.string.recomm_no_login);
		}
		
		return re;
	}
	/**
	 * 发送推荐短信
	 */
	private void sendSms() {
		List<ContactEntity> smsPeoplelist = new ArrayList<ContactEntity>();
		StringBuffer sbCacheSmsPeople = new StringBuffer();
			String oed = recommend_send_smspeople_edit.getText().toString();
			List<ContactEntity> rtc = smsPeoplelist;
			Pattern p;// ;###[0-9]*;
			Matcher m;
			p = Pattern.compile(";###[0-9]*;");
			m = p.matcher(oed);
			// 添加具体姓名的数据
			while (m.find()) {
				if (!"".equals(m.group())) {
					// 解析获取 需要发送的sms类
					String date = m.group();
					// Skipping SPAN_BEGIN.length()+1 characters drops the leading ";###", and the
					// trailing ";" is also cut off; ";###555;" gives "555".
					String tmp = date.substring(SPAN_BEGIN.length() + 1,
							date.length() - 1);
					D.i(tmp);
					ContactEntity contactEntity = smsPeopleMap.get(tmp);
					// A token whose phone is not in smsPeopleMap still becomes a recipient with
					// only a phone set, so its name appended for display is whatever getName
					// returns for it.
					if (contactEntity == null && tmp.length() > 0) {
						contactEntity = new ContactEntity();
						contactEntity.setPhone(tmp);
					}
					if (contactEntity != null) {
						rtc.add(contactEntity);
						sbCacheSmsPeople.append(contactEntity.getName());
						sbCacheSmsPeople.append(" ");
					}
				}
			}

			// 将非数字替换为; ，然后提取数字段
			String ed = oed.replaceAll(";###[0-9]*;", ";");
			ed = ed.replaceAll("[^0-9]", ";");// 去除所有非数字
			String[] strs = ed.split(";");
			String strMessage = getString(R.string.setting_recommend);
			String mMsgs = recommend_send_content.getText().toString();
			if (Strings.notEmpty(mMsgs)) {
				strMessage = mMsgs;
			}
			
			// 添加手动输入的号码
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].trim().length() == 0) {
					continue;
				}
					
				ContactEntity tmpContact = new ContactEntity();
				tmpContact.setPhone(strs[i]);
				smsPeoplelist.add(tmpContact);
				
				// 用于显示
				sbCacheSmsPeople.append(strs[i]).append(" ");
			}

		// Sized to the full list so sendSmsOnsucess can fill it by index. The list may repeat a
		// phone, but numSet holds each phone once, and only numSet goes to the task.
		this.recommendlist = new String[smsPeoplelist.size()];
		Set<String> numSet = new HashSet<String>();
		for (ContactEntity entity : smsPeoplelist) {
			numSet.add(entity.getPhone());
		}
		startRecommendTask(numSet, smsPeoplelist, strMessage);
	}

	private void startRecommendTask(Set<String> numSet,
			final List<ContactEntity> smsPeoplelist, final String strMessage) {
		// The SMS messages are sent only from onSuccess; on error or cancel the user sees a toast
		// or nothing and no SMS leaves the device.
		new FriendRecommendTask(mContext, numSet).execute(new FriendRecommendTask.NetListener() {

			@Override
			public void onCancelled() {
				D.i("onCancelled");
			}

			@Override
			public void onError(String code, String title, String msg) {
				D.i("onError" + code + msg);
				Toast.makeText(getApplicationContext(), getString(R.string.recommmed_error), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String msg) {
				// The count in this toast is the list size, so a repeated phone is counted each
				// time it appears.
				Toast.makeText(getApplicationContext(), getString(R.string.recomm_one) + smsPeoplelist.size() + getString(R.string.recomm_two), Toast.LENGTH_LONG).show();
				sendSmsOnsucess(smsPeoplelist, strMessage);
			}
		});
	}

	String[] recommendlist;

	/**
	 * 发送运营商短信
	 */
	private void sendSmsOnsucess(final List<ContactEntity> smsPeoplelist,
			String strMessage) {
		// Recipients are processed in list order. The first one whose send throws gets a failure
		// toast, and the break stops all the recipients after it.
		for (int i = 0; i < smsPeoplelist.size(); i++) {
			try {
				recommendlist[i] = smsPeoplelist.get(i).getPhone();
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.recomm_z_one)
								+ smsPeoplelist.get(i).getPhone()
								+ getString(R.string.recomm_z_two),
						Toast.LENGTH_LONG).show();
				SmsManager sms = SmsManager.getDefault();
				PendingIntent pi = PendingIntent.getBroadcast(this, 0,
						new Intent(), 0);
				// Element 0 of calculateLength is the number of SMS segments the text needs. Text
				// longer than one segment is split and sent as a multipart message, with the same
				// PendingIntent for every part.
				if (SmsMessage.calculateLength(strMessage, false)[0] > 1) {
					ArrayList<String> parts = sms.divideMessage(strMessage);
					ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
					for (int j = 0; j < parts.size(); j++) {
						sentIntents.add(pi);
					}
					sms.sendMultipartTextMessage(smsPeoplelist.get(i).getPhone(), null,
							parts, sentIntents, null);
				} else {
					sms.sendTextMessage(smsPeoplelist.get(i).getPhone(), null,
							strMessage, pi, null);
				}

			} catch (Exception e) {

				Toast.makeText(
						mContext,
						getString(R.string.recomm_to_send)
								+ smsPeoplelist.get(i).getPhone()
								+ getString(R.string.recomm_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// Reached only when the send call returned without throwing, so this toast reports
			// that the message was handed off, not that it was delivered.
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.recomm_to)
							+ smsPeoplelist.get(i).getPhone()
							+ getString(R.string.recomm_send_success),
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Marker placed after ";" at the start of every chip token; its presence is also how getNumber
	 * and checkCanSend detect chips.
	 */
	static final String SPAN_BEGIN = "###";

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the content box's horizontal range removes its focus; the event is still
		// dispatched normally afterwards.
		if (!isTouch(ev)) {
			if (recommend_send_content.hasFocus()) {
				recommend_send_content.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouch(MotionEvent ev) {
		float x = ev.getX();
		ev.getY();
		// Only the x coordinate is tested against the view's left and right edges, so any y counts
		// as inside.
		if (recommend_send_content.getLeft() < x
				&& recommend_send_content.getRight() > x) {
			return true;
		}
		return false;
	}

	/**
	 * 添加初始数据
	 */
	private void initView() {
		backHandle();
		recommend_send_content.setText(LogicSetting.getRecommendSms());
		recommend_send_sms_count.setText(LogicSetting.getRecommendSms().length()+" ");
		recommend_send_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the raw character count and turns red with an extra note once
				// the text is longer than 72 characters.
				recommend_send_sms_count.setText(String.valueOf(s.length()));
				if(s.length()>72){
					recommend_send_sms_count.setTextColor(Color.RED);
					recommend_send_sms_count.append("   "+getString(R.string.sms_text_outsize));
				}else{
					recommend_send_sms_count.setTextColor(Color.BLUE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		recommend_send_select_contact.setOnClickListener(onClickListener);
		recommend_send_ok.setOnClickListener(onClickListener);
		// This replaces the listener backHandle set on the same button; both handlers just finish
		// the activity.
		recommend_back.setOnClickListener(backhhandle);

		recommend_send_smspeople_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				D.i(s);
				D.i(getNumber(s.toString()) + "$$");
				// A trailing space ends a typed entry and turns it into a chip. The chip text ends
				// with ";", so when the watcher fires again during that edit it does not convert
				// it a second time.
				if(s.toString().endsWith(" ")) {
					addnumberSpan(getNumber(s.toString()));
				}
			}
		});
	}

	View.OnClickListener backhhandle = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * onClick Listener
	 */
	View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.recommend_send_select_contact) {
				// 触发 联系人列表
				Intent i = new Intent(mContext, ContactRecommedActivity.class);
				// The current selection goes to the picker, and its result comes back through
				// onActivityResult and getData under the same key.
				i.putExtra(LISTTOREMMEND, recommendselectList);
				startActivityForResult(i, REQUEST_CODE_CONTACT_SCREEN_ACTIVITY);
			} else if (v.getId() == R.id.recommend_send_ok) {
				String errInfo = checkCanSend();
				
				// The send path runs only when checkCanSend returns null; otherwise its message is
				// shown and nothing is sent.
				if (errInfo == null) {
					sendSms();
				} else {
					Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
		}
	};
	void backHandle() {
		Button back = (Button) findViewById(R.id.show_number_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	Map<String, ContactEntity> smsPeopleMap = new HashMap<String, ContactEntity>();
	class PeopleImageSpan extends ImageSpan {
		int mY;
		String mName;
		Paint mPaint;
		public PeopleImageSpan(Drawable d, String name) {
			super(d);
			// Two spaces on each side pad the name. The drawable is sized to the padded text's
			// width and to its line height plus 5 px, so the chip background fits the label.
			mName = "  " + name + "  ";
			mPaint = new Paint();
			mPaint.setTextSize(UnitTransformUtil.dip2px(mContext, 17));
			mPaint.setAntiAlias(true);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			int w = (int) mPaint.measureText(mName);
			double h = Math.ceil(mPaint.descent() - mPaint.ascent()) + 5;
			d.setBounds(0, 0, w, (int) h);
		}
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);
			// The name is drawn at the span's own x and baseline with this span's 17dp paint, not
			// the paint the EditText passes in.
			canvas.drawText(mName, x, y, mPaint);
		}
	}
	/**
	 * 设置输入框提示文字，获得焦点时清空
	 * @param edit
	 * @param info
	 */
	private void setEditTextInfo(final EditText edit, final String info) {
		edit.setText(info);
		edit.setTextColor(getResources().getColor(R.color.gray));
		// The tag keeps the placeholder so addSmsPeople and addnumberSpan can recognise
		// placeholder text and clear it before appending chips.
		edit.setTag(info);
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edit.getText().toString().equals(info)) {
						edit.setText("");
						edit.setTextColor(Color.BLACK);
					}
				} else {
					if (edit.getText().toString().equals("")) {
						edit.setText(info);
						edit.setTextColor(Color.GRAY);
					}
				}
			}
		});
	}
	/**
	 * 获取input字符
	 * @return
	 */
	private List<ContactEntity> sendcheckBoxMap() {
		List<ContactEntity> smsPeoplelist = new ArrayList<ContactEntity>();
		String oed = recommend_send_smspeople_edit.getText().toString();
		List<ContactEntity> rtc = smsPeoplelist;
		Pattern p;// ;###[0-9]*;
		Matcher m;
		// Unlike sendSms, a chip token whose phone is missing from smsPeopleMap is dropped here
		// rather than turned into a phone-only contact.
		p = Pattern.compile(";###[0-9]*;");// ;###[0-9]*;
		m = p.matcher(oed);
		// 添加具体姓名的数据
		while (m.find()) {
			if (!"".equals(m.group())) {
				String date = m.group();
				String tmp = date.substring(SPAN_BEGIN.length() + 1,
						date.length() - 1);
				ContactEntity sp = smsPeopleMap.get(tmp);
				if (sp != null)
					rtc.add(sp);
			}
		}

		// 非span的数据。号码
		String[] strs = oed.replaceAll(";###[0-9]*;", ";").replaceAll(
				"[^0-9]", ";").split(";");
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].trim().length() == 0)
				continue;
			ContactEntity tmp = new ContactEntity();
			tmp.setPhone(strs[i]);
			rtc.add(tmp);
		}
		return rtc;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_CODE_CONTACT_SCREEN_ACTIVITY:
			getData(data);
			break;
		default:
			break;
		}
	}
	/**
	 * Each result rebuilds the recipient box from scratch, clearing it and adding one chip per
	 * selected contact. Typed numbers and earlier chips are lost, while smsPeopleMap keeps its old
	 * entries.
	 */
	private void getData(Intent data) {
		if (data != null) {
			Serializable tmp = data
					.getSerializableExtra(LISTTOREMMEND);
			if (tmp instanceof ArrayList) {
				recommendselectList = (ArrayList<ContactEntity>) tmp;
				
				D.i(recommendselectList);
				recommend_send_smspeople_edit.setText("");
				if (recommendselectList != null&& recommendselectList.size() != 0) {
					for (ContactEntity sp : recommendselectList) {
						D.i(sp);
					
						addSmsPeople(sp);
					}

				}
			}
		}
	}

	private void addSmsPeople(ContactEntity smsPeople) {

		Editable et = recommend_send_smspeople_edit.getText();

		if (et.toString()
				.equals(recommend_send_smspeople_edit.getTag())) {
			et.clear();
		}
		
		// The span must cover exactly the appended token, so its start is the length before
		// appending and its end is the length after.
		int begin = et.length();
		et.append(";" + SPAN_BEGIN + smsPeople.getPhone() + ";");
		smsPeopleMap.put(smsPeople.getPhone(), smsPeople);

		int end = et.length();
		// Building the SpannableString from the Editable carries over the spans already on it, so
		// earlier chips survive the setText.
		SpannableString msp = new SpannableString(et);
		String name = smsPeople.getName();
		PeopleImageSpan pis = new PeopleImageSpan(
				getResources().getDrawable(R.drawable.sms_people), name);
		msp.setSpan(pis, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		recommend_send_smspeople_edit.setText(msp);
		recommend_send_smspeople_edit.setSingleLine(false);
		recommend_send_smspeople_edit.setSelection(msp.length());
	}

	/**
	 * 获取input后面的number 以；结束
	 */
	private String getNumber(String s) {
		String number = "";
		// When chips exist, the text after the last ";" is the entry being typed: ";###555; 777 "
		// gives " 777 ". Without chips, the whole text is the entry. Any spaces are kept.
		if(s.contains(SPAN_BEGIN)){
			int index = s.lastIndexOf(';');
			if(index>0){
				number = s.substring(index);
			}
		}else{
			number = s;
		}
		return number.replace(";", "");
	}
	
	private void addnumberSpan(String number) {

		Editable et = recommend_send_smspeople_edit.getText();
		if(Strings.isEmpty(number) || Strings.isEmpty(number.trim())){
			return;
		}
		
		if(et.toString()
				.equals(recommend_send_smspeople_edit.getTag())) {
			et.clear();
		}
		
		int begin = et.length();
		// The typed entry, including the space that triggered the conversion, is cut from the end
		// before the token is appended. The token uses the number as passed, so "777 " becomes
		// ";###777 ;". That form is not matched by the chip pattern, and its digits are read later
		// as a typed number.
		et.replace(begin-number.length(), begin, "");
		et.append(";" + SPAN_BEGIN + number + ";");

		int end = et.length();
		SpannableString msp = new SpannableString(et);
		PeopleImageSpan pis = new PeopleImageSpan(
				getResources().getDrawable(R.drawable.sms_people), number);
		msp.setSpan(pis, begin-number.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		recommend_send_smspeople_edit.setText(msp);
		recommend_send_smspeople_edit.setSingleLine(false);
		recommend_send_smspeople_edit.setSelection(msp.length());
		
	}
	
}
