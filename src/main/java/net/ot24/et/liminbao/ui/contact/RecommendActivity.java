/*
 * Runs a screen that collects recommendation recipients and sends each of them a text message.
 * Recipients are held in one edit box as tokens ";###<phone>;", each covered by a PeopleImageSpan
 * that shows a name; loose digits typed between tokens also count as numbers. Contacts arrive
 * through getData, either from the launch intent or from the picker result, and addSmsPeople
 * records each one in smsPeopleMap by phone. On send, checkCanSend validates the box, sendSms
 * turns tokens and loose digits into ContactEntity objects, and FriendRecommendTask gets the
 * unique phones. Only its onSuccess callback leads to sendSmsOnsucess, which sends the SMS
 * messages.
 */
package net.ot24.et.liminbao.ui.contact;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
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
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.FriendRecommendTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.UnitTransformUtil;

/**
 * 推荐电话
 */
public class RecommendActivity extends BaseActivity {

    /**
     * Marker placed after the leading ';' of every recipient token; the regex ";###[0-9]*;" used
     * in several methods relies on it to find tokens.
     */
    static final String SPAN_BEGIN = "###";
    /**
     * Intent extra key used both ways: it sends the current selection to the picker and reads the
     * chosen list back in getData.
     */
    public static final String LISTTOREMMEND = "listToRemmend";
    private EditText recommend_send_smspeople_edit;
    private Button recommend_send_select_contact;
    private EditText recommend_send_content;
    private TextView recommend_send_sms_count;
    private Button recommend_send_ok;
    private Button recommend_back;
    public static final int REQUEST_CODE_CONTACT_SCREEN_ACTIVITY = 1;
    private List<ContactEntity> smsList;
    private Context mContext = this;
    /**
     * Last list taken from an intent in getData; it is handed back to the picker so the earlier
     * choices stay selected.
     */
    private ArrayList<ContactEntity> recommendselectList = null;
    FriendRecommendTask recommendTask=null;
    /**
     * Sized in sendSms to the full recipient list, duplicates included, and filled with phones one
     * by one in sendSmsOnsucess.
     */
    String[] recommendlist;
    /**
     * 返回
     */
    View.OnClickListener backhhandle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public void initUi() {
        recommend_send_smspeople_edit = (EditText) findViewById(R.id.recommend_send_smspeople_edit);
        recommend_send_select_contact = (Button) findViewById(R.id.recommend_send_select_contact);
        recommend_send_content = (EditText) findViewById(R.id.recommend_send_content);
        recommend_send_sms_count = (TextView) findViewById(R.id.recommend_send_sms_count);
        recommend_send_ok = (Button) findViewById(R.id.recommend_send_ok);
        recommend_back = (Button) findViewById(R.id.show_number_back);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both buttons share this listener, which branches on the view id.
            if (v.getId() == R.id.recommend_send_select_contact) {
                Intent intent = new Intent(mContext, ContactRecommedActivity.class);
                intent.putExtra(LISTTOREMMEND, recommendselectList);
                startActivityForResult(intent, REQUEST_CODE_CONTACT_SCREEN_ACTIVITY);

            } else if (v.getId() == R.id.recommend_send_ok) {

                // A null result means the recipients passed validation; any other value is the
                // text to show the user.
                String errInfo = checkCanSend();
                if (errInfo == null) {
                    sendSms();
                } else {
                    Toast.makeText(mContext, errInfo, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        initUi();
        initView();
        getData(getIntent());
    	// This runs after the UI is built and any incoming selection is loaded, so a user who is
    	// not logged in briefly gets a filled screen before it closes.
    	if (Strings.isEmpty(LogicSetting.getUid())) {
            Toast.makeText(mContext, getString(R.string.setting_login_tip), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private String checkCanSend() {

        // Each later check overwrites re, so the last failing check decides the message. A missing
        // login beats the other two, and an empty box ends up reporting recomm_no_number.
        String re = null;
        String oed = recommend_send_smspeople_edit.getText().toString();
        if (oed == null || oed.trim().equals("")) {
            re= getString(R.string.recomm_no_null);
        }

        // Removes the tokens and splits on every non-digit. For example ";###138;555 " becomes
        // ";555 ", then ";555;", which yields the parts "", "555".
        String[] nums = oed.replaceAll(";" + SPAN_BEGIN + "[0-9]*;", ";").replaceAll("[^0-9]", ";").split(";");
        boolean hasNum = false;
        for (String str : nums) {
            if (str.length() == 0)
                continue;
            if (str.length() > 0)
                hasNum = true;
        }
        // Passes if loose digits remain or any token marker is present.
        if (!hasNum && oed.indexOf(SPAN_BEGIN) == -1) {
        	re= getString(R.string.recomm_no_number);
        }
        
        if (Strings.isEmpty(LogicSetting.getUid())) {
        	re= getString(R.string.recomm_no_login);
        }

        return re;
    }

    private void sendSms() {

        // recommend_send_smspeople_edit 内容
        String oed = recommend_send_smspeople_edit.getText().toString();
        List<ContactEntity> smsPeoplelist = new ArrayList<ContactEntity>();
        StringBuffer sbCacheSmsPeople = new StringBuffer();
        Pattern p = Pattern.compile(";" + SPAN_BEGIN + "[0-9]*;");
        Matcher m = p.matcher(oed);
        // 加入已选联系人
        while (m.find()) {
            if (!"".equals(m.group())) {
                // For the match ";###13800;", substring(4, 9) gives "13800": it skips the leading
                // ';' plus the three-character marker and drops the trailing ';'.
                String date = m.group();
                // 去掉第一个";","###"和最后的";"
                String tmp = date.substring(SPAN_BEGIN.length() + 1, date.length() - 1);
                D.i(tmp);
                ContactEntity sp = smsPeopleMap.get(tmp);
                // A token whose phone has no entry in smsPeopleMap (for example one made by
                // addnumberSpan) still becomes a bare ContactEntity carrying just the phone.
                if (sp == null && tmp.length() > 0) {
                    sp = new ContactEntity();
                    sp.setPhone(tmp);
                }
                if (sp != null) {
                    smsPeoplelist.add(sp);
                    sbCacheSmsPeople.append(sp.getName()).append(" ");
                }
            }
        }
        // 加入手动输入的号码
        String ed = oed.replaceAll(";" + SPAN_BEGIN + "[0-9]*;", ";");
        ed = ed.replaceAll("[^0-9]", ";");
        String[] nums = ed.split(";");
        String strMessage = getString(R.string.setting_recommend);
        String mMsgs = recommend_send_content.getText().toString();
        // An empty message box falls back to the default recommendation text resource.
        if (Strings.notEmpty(mMsgs))
            strMessage = mMsgs;
        // 格式化为ContactEntity
        for (int i = 0; i < nums.length; i++) {
            if (nums[i].trim().length() == 0)
                continue;
            ContactEntity tmpContact = new ContactEntity();
            tmpContact.setPhone(nums[i]);
            smsPeoplelist.add(tmpContact);
            sbCacheSmsPeople.append(nums[i]).append(" ");
        }
        
        recommendlist=new String[smsPeoplelist.size()];
        // 发送短信
        Set<String> set = new HashSet<String>();
        for (ContactEntity entity : smsPeoplelist) {
        	 set.add(entity.getPhone());
		}
        
        startRecommendTask(set,smsPeoplelist,strMessage);

    }

	/**
	 * The list and message are final so that the async callback can use them after this method
	 * returns.
	 */
	private void startRecommendTask(Set<String> nums,final List<ContactEntity> smsPeoplelist,final String strMessage) {
		recommendTask = new FriendRecommendTask(mContext,nums);
        recommendTask.execute(new FriendRecommendTask.NetListener() {

			@Override
			public void onCancelled() {
				D.i("onCancelled");
				
			}

			@Override
			public void onError(String code, String title,
					String msg) {
				D.i("onError"+code+msg);
				Toast.makeText(getApplicationContext(),getString(R.string.recommmed_error),Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String msg) {
				// The count shown is the list size, which can be larger than the number of unique
				// phones sent to the task.
				Toast.makeText(getApplicationContext(),getString(R.string.recomm_one)+smsPeoplelist.size()+getString(R.string.recomm_two),Toast.LENGTH_LONG).show();
				D.i("onSuccess"+msg);
				// Messages go out only after the server call reports success; if onError or
				// onCancelled fires, no SMS is sent.
				sendSmsOnsucess(smsPeoplelist,strMessage);
			}
        	
        });
	}
	
	private void sendSmsOnsucess(final List<ContactEntity> smsPeoplelist,String strMessage){
		// Each recipient gets the whole message, split by divideMessage into parts that fit one
		// SMS each.
		for (int i = 0; i < smsPeoplelist.size(); i++) {
            try {
            	recommendlist[i]= smsPeoplelist.get(i).getPhone();
                Toast.makeText(getApplicationContext(),getString(R.string.recomm_z_one)+smsPeoplelist.get(i).getPhone()+getString(R.string.recomm_z_two),Toast.LENGTH_LONG).show();
                SmsManager sms = SmsManager.getDefault();
                // One broadcast PendingIntent with an empty intent is reused for every part as the
                // sent callback.
                PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(),  0);
                ArrayList<String> parts = sms.divideMessage(strMessage);
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                for (int j = 0; j < parts.size(); j++) {
                    sentIntents.add(pi);
                }
                sms.sendMultipartTextMessage(smsPeoplelist.get(i).getPhone(), null, parts, sentIntents, null);
            } catch (Exception e) {
                Toast.makeText(mContext, getString(R.string.recomm_to_send)+smsPeoplelist.get(i).getPhone()+getString(R.string.recomm_fail),
                        Toast.LENGTH_SHORT).show();
                // The first exception ends the loop, so any recipients after the failed one get no
                // message.
                return;
            }
            Toast.makeText(getApplicationContext(),
                    getString(R.string.recomm_to)+smsPeoplelist.get(i).getPhone()+getString(R.string.recomm_send_success),Toast.LENGTH_LONG).show();
        }
	}
    /**
     * 空白区域取消焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When a touch lands outside the message box and the box has focus, focus is cleared; the
        // event is still dispatched normally.
        if(!isTouch(ev)&&recommend_send_content.hasFocus()){
        	recommend_send_content.clearFocus();
        }
       return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Only the x coordinate is tested against the box's left and right edges, so a touch above or
     * below the box within that column counts as inside.
     */
    private boolean isTouch(MotionEvent ev) {

    	float x=ev.getX();
    	ev.getY();
    	if(recommend_send_content.getLeft()<x && recommend_send_content.getRight()>x){
    		return true;
    	}
    	return false;
    }

    // key:phone
    Map<String, ContactEntity> smsPeopleMap = new HashMap<String, ContactEntity>();

    private void initView() {
        backHandle();
        recommend_send_content.setText(LogicSetting.getRecommendSms());
        // The initial count shows the stored text length followed by a space; later edits show the
        // length with no space.
        recommend_send_sms_count.setText(LogicSetting.getRecommendSms().length() + " ");
        recommend_send_content.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                recommend_send_sms_count.setText(s.length() + "");
                // Above 72 characters the counter turns red and the oversize warning is appended
                // after the number.
                if (s.length() > 72) {
                    recommend_send_sms_count.setTextColor(Color.RED);
                    recommend_send_sms_count.append("   " + getString(R.string.sms_text_outsize));
                } else {
                    recommend_send_sms_count.setTextColor(Color.BLUE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {}

        });
 
        recommend_send_select_contact.setOnClickListener(onClickListener);
        recommend_send_ok.setOnClickListener(onClickListener);
        // The same show_number_back button already got a finishing listener in backHandle; this
        // call replaces it, and both just finish the screen.
        recommend_back.setOnClickListener(backhhandle);

        recommend_send_smspeople_edit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {

                D.i(s);
                D.i(getNumber(s + "") + "$$");
                // A trailing space turns the number just typed into a token. The token added ends
                // with ';', so the setText inside addnumberSpan does not trigger this again.
                if(s.toString().endsWith(" "))
                addnumberSpan(getNumber(s + ""));
            }

        });
    }

    void backHandle() {
        Button back = (Button) findViewById(R.id.show_number_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Placeholder behaviour: the hint text is also stored as the tag, which addSmsPeople and
     * addnumberSpan compare against so they can clear the hint before adding a token.
     */
    private void setEditTextInfo(final EditText edit, final String info) {
        edit.setText(info);
        edit.setTextColor(getResources().getColor(R.color.gray));
        edit.setTag(info);
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
     * Collects recipients the way sendSms does, except that tokens with no smsPeopleMap entry are
     * skipped rather than turned into bare contacts.
     */
    private List<ContactEntity> sendcheckBoxMap() {
        String oed = recommend_send_smspeople_edit.getText().toString();
        List<ContactEntity> smsPeoplelist = new ArrayList<ContactEntity>();

        // 加入已选联系人
        Pattern p = Pattern.compile(";" + SPAN_BEGIN + "[0-9]*;");
        Matcher m = p.matcher(oed);
        while (m.find()) {
            if (!"".equals(m.group())) {
                String date = m.group();
                // 去掉第一个";",“###"和最后的";"
                String tmp = date.substring(SPAN_BEGIN.length() + 1, date.length() - 1);
                ContactEntity sp = smsPeopleMap.get(tmp);
                if (sp != null)
                    smsPeoplelist.add(sp);
            }
        }

        // 加入手动输入的号码
        String[] nums = oed.replaceAll(";" + SPAN_BEGIN + "[0-9]*;", ";").replaceAll("[^0-9]", ";").split(";");
        for (int i = 0; i < nums.length; i++) {
            if (nums[i].trim().length() == 0 ){
            	continue;}
            ContactEntity tmp = new ContactEntity();
            tmp.setPhone(nums[i]);
            smsPeoplelist.add(tmp);
        }
        return smsPeoplelist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_CONTACT_SCREEN_ACTIVITY:
                // resultCode is not checked; a null data intent from a cancelled picker leaves the
                // current recipients as they are.
                getData(data);
                break;
            default:
                break;
        }

    }

    private void getData(Intent data) {
        if (data != null) {
            Serializable tmp = data.getSerializableExtra(LISTTOREMMEND);
            // Anything other than an ArrayList under the key is ignored; otherwise the box is
            // cleared and rebuilt, which drops numbers typed by hand.
            if(tmp instanceof ArrayList){
            recommendselectList = (ArrayList<ContactEntity>) tmp;
        	D.i(recommendselectList);
            recommend_send_smspeople_edit.setText("");
            if (recommendselectList != null && recommendselectList.size()!=0 ) {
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
        // If the box still shows its placeholder, it is emptied before the first token is added.
        if (et.toString().equals(recommend_send_smspeople_edit.getTag())) {
            et.clear();
        }
        int begin = et.length();
        et.append(";" + SPAN_BEGIN + smsPeople.getPhone() + ";");// 特殊字符
        smsPeopleMap.put(smsPeople.getPhone(), smsPeople);
        int end = et.length();
        // The text is copied into a SpannableString and set again so that the new span and any
        // earlier spans are applied together.
        SpannableString msp = new SpannableString(et);
        String name = smsPeople.getName();
        PeopleImageSpan pis = new PeopleImageSpan(getResources().getDrawable(R.drawable.sms_people), name);
        msp.setSpan(pis, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommend_send_smspeople_edit.setText(msp);
        recommend_send_smspeople_edit.setSingleLine(false);
        // Moves the cursor past the new token so that typing continues at the end.
        recommend_send_smspeople_edit.setSelection(msp.length());

    }
    private String getNumber(String s) {
         String number="";
    	if(s.contains(SPAN_BEGIN)){
             // With tokens present, the text after the last ';' is taken. For ";###138;555 " the
             // index is 7, giving ";555 " and then "555 " once ';' is removed. Without tokens the
             // whole text is used.
             int index =s.lastIndexOf(';');
             if(index>0)
             number=s.substring(index);
    	}else
    		number=s;
        return number.replace(";", "");
   }
    private void addnumberSpan(String number){
    	   Editable et = recommend_send_smspeople_edit.getText();
    	if(!Strings.isEmpty(number)&&!Strings.isEmpty(number.trim())){
    	    if (et.toString().equals(recommend_send_smspeople_edit.getTag())) {
                et.clear();
            }
            int begin = et.length();
            // begin is the length before the removal, so this cuts the typed number, trailing
            // space included, off the end, and begin-number.length() is where the new token
            // starts.
            et.replace(begin-number.length(),begin,"");
            et.append(";" + SPAN_BEGIN + number + ";");// 特殊字符
            int end = et.length();
            SpannableString msp = new SpannableString(et);
            // The label is the typed number, so the chip shows digits instead of a contact name.
            PeopleImageSpan pis = new PeopleImageSpan(getResources().getDrawable(R.drawable.sms_people), number);
            msp.setSpan(pis,begin-number.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recommend_send_smspeople_edit.setText(msp);
            recommend_send_smspeople_edit.setSingleLine(false);
            recommend_send_smspeople_edit.setSelection(msp.length());
            }
    }


    /**
     * Draws each token as a chip: the drawable is stretched behind the padded name, and the name
     * is painted over it.
     */
    class PeopleImageSpan extends ImageSpan {

        String mName;
        Paint mPaint;
        int mY;

        public PeopleImageSpan(Drawable d, String name) {
            super(d);
            mName = "  " + name + "  ";
            mPaint = new Paint();
            // The text size is 17 passed through UnitTransformUtil.dip2px with the activity
            // context; that size drives both the measured width and the height of the bounds.
            mPaint.setTextSize(UnitTransformUtil.dip2px(mContext, 17));
            mPaint.setAntiAlias(true);
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            int textLength = (int) mPaint.measureText(mName);
            // Height is the font's descent minus ascent, rounded up, plus 5 pixels; width is the
            // measured width of the name padded with two spaces on each side.
            double hText = Math.ceil(mPaint.descent() - mPaint.ascent()) + 5;
            d.setBounds(0, 0, textLength, (int) hText);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            // The name is drawn at the span's baseline y after the drawable, so it appears on top
            // of it.
            canvas.drawText(mName, x, y, mPaint);
        }

    }
}
