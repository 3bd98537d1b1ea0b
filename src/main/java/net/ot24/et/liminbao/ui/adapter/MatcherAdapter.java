/*
 * Lists contacts that match typed text, highlighting matched characters in the name, the pinyin
 * and the phone number. With the TextView and ListView constructor, a text watcher sends each text
 * change to handleDigitInputChange. Empty text clears the rows and notifies the listener; other
 * text starts a background thread running Et.Contact.matcher after stopping and joining any
 * earlier one. A thread that finishes without being superseded posts to the UI thread, which
 * stores the results in the static mMatcherList, copies them into showList and notifies the
 * listener. The second constructor only takes a fixed search text and attaches no watcher.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.liminbao.R;
import net.ot24.et.ui.debug.TouchSpendTime;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;

public class MatcherAdapter extends BaseAdapter {
	/**
	 * Shared by all instances: 0 after the input became empty, 1 after any non-empty input; read
	 * through getInputLen.
	 */
	private static int inputLen = 0;
	private LayoutInflater inflater = null;
	private OnViewChangeListener viewchangeListener = null;
	private List<ContactEntity> showList = null;
	private Activity mContext = null;
	private ForegroundColorSpan what;
	private TextView mInputText = null;
	private ListView mListView = null;
	boolean isSetText = false;
	/**
	 * The running match thread; needStopMatcher tells it to drop its result when a newer search
	 * has started.
	 */
	private Thread mMatherThread = null;
	boolean needStopMatcher = false;
	
	/**
	 * Static, so the latest results are shared across instances and replaced each time a match
	 * completes.
	 */
	public static List<ContactEntity> mMatcherList = null;
	
	/**
	 * Text searched for in phone numbers, set by the second constructor or by each non-empty
	 * input.
	 */
	private String mText;
	
	public List<ContactEntity> getMatcherList() {

		return mMatcherList;

	}
	
	public MatcherAdapter(Activity context,List<ContactEntity> list,TextView editText,ListView listView){
		super();
		inflater = LayoutInflater.from(context);
		mContext = context;
		showList = list;
		what = new ForegroundColorSpan(context.getResources().getColor(R.color.span_blue));
		this.mInputText = editText;
		this.mListView = listView;	
		
		setupDigit();
	}
	
	public MatcherAdapter(Activity context,List<ContactEntity> list,String text){
		
		super();
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.mText = text;
		showList = list;
		what = new ForegroundColorSpan(context.getResources().getColor(R.color.span_blue));
	}

	@Override
	public int getCount() {
		// A null showList yields zero rows.
		return showList == null ? 0 : showList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			//导入布局并赋值给convertView
			convertView=inflater.inflate(R.layout.item_lcontacts_layout, null);
			holder=new ViewHolder();
			holder.phone=(TextView)convertView.findViewById(R.id.phone);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.pinyin = (TextView)convertView.findViewById(R.id.pinyin);
			
			convertView.setTag(holder);
		}else{
			//立即取出ViewHolder对象
			holder=(ViewHolder)convertView.getTag();
		}
		ContactEntity matcher = showList.get(position);
		String phone = matcher.getPhone();
		String name = matcher.getName();
		String pinyin = "";
		// Pinyin is only built for names containing a Chinese character; other rows get an empty
		// pinyin.
		if(isContainsChinese(name))
			pinyin = changePinyin(matcher.getPinYin());
		
		int phoneStart = 0;
		int phoneEnd = 0;
		
		holder.pinyin.setText(pinyin);
		
		// The first occurrence of the search text in the number is highlighted, e.g. phone "13800"
		// with text "800" gives the span 2 to 5.
		if(phone.contains(mText)){
			phoneStart = phone.indexOf(mText);
			phoneEnd = phoneStart + mText.length();
		}
		//名称
		SpannableString nameSp = getspanbymarcher(name, matcher, matcher.getSpanListName());
		holder.name.setText(nameSp);
		//号码
		SpannableString phoneSp = new SpannableString(phone);
		phoneSp.setSpan(what,phoneStart, phoneEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A 0 to 0 range means no match, so the number is shown as plain text.
		if(phoneStart == 0 && phoneEnd == 0)
			holder.phone.setText(phone);
		else
			holder.phone.setText(phoneSp);
			
		
		if(isContainsChinese(name)){
			SpannableString pinyinSp = getspanbymarcher(pinyin, matcher, matcher.getSpanListPinyin());
			holder.pinyin.setVisibility(View.VISIBLE);
			holder.pinyin.setText(pinyinSp);
			
			// The name's byte length in the default charset decides; with UTF-8, twelve Chinese
			// characters take 36 bytes and hide the pinyin line.
			if(name.getBytes().length > 35){
				holder.pinyin.setVisibility(View.GONE);
			}else{
				holder.pinyin.setVisibility(View.VISIBLE);
			}
		}
		//返回一个布局
		return convertView;
	}
	
	/**
	 * Colors one character at each index in splist, e.g. "Wang" with [0, 2] colors W and n;
	 * nothing is colored when the list is longer than the string, and an index past the end is
	 * skipped.
	 */
	private SpannableString getspanbymarcher(String str,ContactEntity contact,List<Integer> splist){
		SpannableString sp = new SpannableString(str);
		if(sp.length() >= splist.size()){
			for (int i = 0; i < splist.size(); i++) {
				int spanstart = splist.get(i);
				if(spanstart + 1 <= sp.length())
					sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.span_blue)), spanstart,spanstart + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sp;
	}
	
	
	/**
	 * Splits on single spaces, drops empty pieces, capitalizes each piece's first letter and joins
	 * them without separators, e.g. "zhang san" becomes "ZhangSan".
	 */
	private String changePinyin(String pinyin){
		String[] words = pinyin.split(" ");
		StringBuilder sb = new StringBuilder();
		for (String word : words) {
			if(word.length()>0){
				word = lowerToTop(word);
				sb.append(word);
			}
		}
		return sb.toString();
	}
	
	private String lowerToTop(String word){
		// Subtracting 32 turns an ASCII lowercase letter into its uppercase form; a word that does
		// not start with a lowercase letter is returned unchanged.
		return Character.isLowerCase(word.charAt(0))?word.replaceFirst(word.charAt(0)+"", (char)(word.charAt(0)-32)+""):word;
	}
	
	public boolean isContainsChinese(String str) {  
        boolean flg=false; 
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pat.matcher(str);
        if(matcher.find()){
         flg=true;
        }
        return flg;  
    }
	
	 private void setupDigit() {

		 mInputText.addTextChangedListener(new TextWatcher() {

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void onTextChanged(CharSequence iStr, int start, int before, int count) {

	                handleDigitInputChange(iStr.toString());
	    
	            }

				@Override
				public void afterTextChanged(Editable s) {
					// Text starting with "00" is replaced by "+", which fires onTextChanged again
					// with "+".
					if(s.toString().startsWith("00")){
						mInputText.setText("+");
					}
				}
	        });
	    }
	 
	 private void clearMatcherList() {
		if(showList != null){
			showList.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * For empty input the rows are cleared and onEditTextIsEmpty fires only when a listener is
	 * set; otherwise only inputLen is reset.
	 */
	public  void handleDigitInputChange(String s){
		
		if(Strings.isEmpty(s)){
			inputLen = 0;
			if(viewchangeListener!=null){
				clearMatcherList();
				viewchangeListener.onEditTextIsEmpty();
			}
		}else{
			inputLen = 1;
			mText = s;
			matcherContactList(s);
		}	
	}
	 
	private void matcherContactList(final String s){
		// join blocks the calling thread until the earlier match thread has returned, so at most
		// one match runs at a time.
		if(mMatherThread!=null){
			try {
				needStopMatcher = true;
				Et.Contact.stopLastMatcher();
				mMatherThread.join();
			} catch (Exception e) {
				Exceptions.ignore(e);
			} 
			mMatherThread = null;
		}
		 
			 mMatherThread = new Thread(new Runnable() {
				@Override
				public void run() {
					needStopMatcher = false;
					final List<ContactEntity> matcherList = Et.Contact.matcher(s);
					// A superseded run drops its results and leaves mMatherThread set, so the next
					// search still joins it.
					if(!needStopMatcher){
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMatcherList = matcherList;
								updateContactListView(s);
								
								if(viewchangeListener!=null)
									viewchangeListener.onEditViewChange();
								
								// Checked after the update because the input may have been cleared
								// while the match was running.
								if(mInputText.getText().length()<1){
									if(viewchangeListener!=null){
										viewchangeListener.onEditTextIsEmpty();
									}
								}
							}
						});
						mMatherThread = null;
					}
					
				}
			});
			mMatherThread.start();
	}
	
	/**
	 * The listener must already be set, since it is called here without a null check; showList is
	 * created if missing and then refilled from mMatcherList.
	 */
	public void updateContactListView(String text){
		
		viewchangeListener.onEditViewNoEmpty();
		if(showList==null) showList = new ArrayList<ContactEntity>();
		showList.clear();
		showList.addAll(mMatcherList);
		this.notifyDataSetChanged();
		TouchSpendTime.get().eventEnd("匹配");
		
	}
	
	public void setonViewChangeListener(OnViewChangeListener listener){
		this.viewchangeListener = listener;
	}
	
	public interface OnViewChangeListener{
		public void onEditViewChange();
		public void onEditTextIsEmpty();
		
		public void onEditViewNoEmpty();
	}
	
	public static int getInputLen(){
		return inputLen;
	}
	
	public List<ContactEntity> getMatchList() {
		return mMatcherList;
	}

	
	private class ViewHolder{
		TextView phone;
		TextView name;
		TextView pinyin;
	}

}
