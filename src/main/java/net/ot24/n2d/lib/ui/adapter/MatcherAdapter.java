/*
 * Shows contact search results in a ListView, colouring the typed digits inside each phone number
 * and the matched character positions each contact carries for its name and pinyin. With the first
 * constructor, text typed into the given TextView drives handleDigitInputChange. That method runs
 * Et.Contact.matcher on a background thread, first stopping and joining any earlier run. The
 * result is then copied on the UI thread into showList and the list is refreshed. The listener set
 * through setonViewChangeListener is told when input is empty, when results arrive and when the
 * list gets filled. The second constructor takes a fixed search text and attaches no watcher.
 */
package net.ot24.n2d.lib.ui.adapter;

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
import net.ot24.et.ui.debug.TouchSpendTime;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class MatcherAdapter extends BaseAdapter {

    private OnViewChangeListener viewchangeListener = null;
    private List<ContactEntity> showList = null;
    private Activity mContext =null;
    private LayoutInflater inflater = null;
    boolean isSetText = false;

    public MatcherAdapter(Activity context, List<ContactEntity> list, TextView editText, ListView listView) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        showList = list;
        what = new ForegroundColorSpan(context.getResources().getColor(
                R.color.span_blue));
        mInputText = editText;
        mListView = listView;
        setupDigit();
    }

    /**
     * No watcher is attached here, so highlighting uses the given text until
     * handleDigitInputChange is called with new input.
     */
    public MatcherAdapter(Activity context, List<ContactEntity> list, String text) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mText = text;
        showList = list;
        what = new ForegroundColorSpan(context.getResources().getColor(
                R.color.span_blue));
    }

    private class ViewHolder {
        TextView phone ;
        TextView name ;
        TextView pinyin;
    }

    /**
     * Static, so every adapter instance shares the latest match result; getMatcherList and
     * getMatchList both return this same list.
     */
    public static List<ContactEntity> mMatcherList = null;
    public List<ContactEntity> getMatcherList(){
        return mMatcherList;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lcontacts_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.pinyin = (TextView) convertView.findViewById(R.id.pinyin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactEntity matcher = showList.get(position);
        String phone = matcher.getPhone();
        String name = matcher.getName();
        // Pinyin is built only for names holding a CJK ideograph; for example "zhang san" becomes
        // "ZhangSan".
        String pinyin = "";
        if (isContainsChinese(name)) {
            pinyin = changePinyin(matcher.getPinYin());
        }
        int phoneStart = 0;
        int phoneEnd = 0;
        viewHolder.pinyin.setText(pinyin);
        // Colours the first occurrence of the typed text; e.g. text "138" in "01380" gives span 1
        // to 4. When the text is absent both ends stay 0 and the plain number is shown below.
        if (phone.contains(mText)) {
            phoneStart = phone.indexOf(mText);
            phoneEnd = phoneStart + mText.length();
        }
        SpannableString nameSp = getspanbymarcher(name, matcher, matcher
                .getSpanListName());
        viewHolder.name.setText(nameSp);
        SpannableString phoneSp = new SpannableString(phone);
        phoneSp.setSpan(what, phoneStart, phoneEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (phoneStart == 0 && phoneEnd == 0) {
            viewHolder.phone.setText(phone);
        } else {
            viewHolder.phone.setText(phoneSp);
        }
        if (isContainsChinese(name)) {
            SpannableString pinyinSp = getspanbymarcher(pinyin, matcher,
                    matcher.getSpanListPinyin());
            viewHolder.pinyin.setVisibility(View.VISIBLE);
            viewHolder.pinyin.setText(pinyinSp);
            // getBytes uses the default charset, UTF-8 on Android, where each such ideograph takes
            // three bytes, so a name of twelve of them (36 bytes) hides the pinyin row.
            if (name.getBytes().length > 35) {
                viewHolder.pinyin.setVisibility(View.GONE);
            } else {
                viewHolder.pinyin.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Colours one character at each index in splist. Indexes are applied only when the text is at
     * least as long as the list, and any index at or past the end is skipped. E.g. "ZhangSan" with
     * [0, 5] colours Z and S.
     */
    private SpannableString getspanbymarcher(String text, ContactEntity entity, List<Integer> splist) {
        SpannableString sp = new SpannableString(text);
        if (sp.length() >= splist.size()) {
            for (int i = 0; i < splist.size(); i++) {
                int spanstart = splist.get(i);
                if (spanstart + 1 <= sp.length()) {
                    // A new span per index, because setting the same span object again would move
                    // it rather than add a second range; the shared field what serves only the
                    // single phone span.
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.span_blue)), spanstart,
                            spanstart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sp;
    }

    private String changePinyin(String pinyin) {
        // Empty pieces from repeated spaces are dropped and the words are joined with no
        // separator.
        String[] words = pinyin.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                word = lowerToTop(word);
                sb.append(word);
            }
        }
        return sb.toString();
    }

    private String lowerToTop(String word) {
        // Shifts a lowercase first letter by 'A' - 'a', so 'z' becomes 'Z'; any other first
        // character leaves the word unchanged.
        return Character.isLowerCase(word.charAt(0)) ? word.replaceFirst(
                word.charAt(0) + "",
                (char) (word.charAt(0) - 'a' + 'A') + "") : word;
    }

    public boolean isContainsChinese(String str) {
        // Matches any character in the CJK unified ideograph block; one hit anywhere is enough.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }

    public interface OnViewChangeListener {
        void onEditViewNoEmpty() ;
        void onEditViewChange() ;
        void onEditTextIsEmpty() ;
    }


    private ForegroundColorSpan what;
    private TextView mInputText;
    private void setupDigit() {
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence iStr, int start, int before, int count) {
                handleDigitInputChange(iStr.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Typing "00" turns the field into "+"; that setText fires onTextChanged again, so
                // matching reruns with "+".
                if (str.startsWith("00")) {
                    mInputText.setText("+");
                }
            }
        });
    }

    private void clearMatcherList() {
        if (showList != null) {
            showList.clear();
            notifyDataSetChanged();
        }
    }

    private ListView mListView;
    /**
     * A flag rather than a length: 0 after empty input and 1 otherwise, shared by all instances
     * and read through getInputLen.
     */
    private static int inputLen = 0;

    public void handleDigitInputChange(String s) {
        if (Strings.isEmpty(s)) {
            inputLen = 0;
            // The list is cleared and the empty callback sent only when a listener is set.
            if (viewchangeListener != null) {
                clearMatcherList();
                viewchangeListener.onEditTextIsEmpty() ;
            }
        } else {
            inputLen = 1;
            this.mText = s ;
            matcherContactList(s);
        }
    }

    private Thread mMatherThread = null;
    boolean needStopMatcher = false;

    private void matcherContactList(final String s) {
        // Before a new search the running one is flagged, asked to stop through Et.Contact and
        // joined, so its result is dropped if it was flagged before finishing.
        if (mMatherThread != null) {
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
                // The flag is cleared when this worker starts and checked after matcher returns;
                // if a newer search set it meanwhile, this result is discarded and no view is
                // touched.
                needStopMatcher = false;
                final List<ContactEntity> matcherList = Et.Contact.matcher(s);
                if (!needStopMatcher) {
                    // Views and the list change only on the UI thread; the field is re-read there,
                    // so an empty field when results arrive still triggers onEditTextIsEmpty.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            mMatcherList = matcherList;
                            updateContactListView(s);
                            if (viewchangeListener != null) {
                                viewchangeListener.onEditViewChange();
                            }
                            if (mInputText.getText().length() <1 && viewchangeListener != null) {
                                viewchangeListener.onEditTextIsEmpty();
                            }
                        }
                    });
                    mMatherThread = null;
                }
            }
        });
        mMatherThread.start();
    }

    public void updateContactListView(String text) {
        // The listener is called without a null check, so setonViewChangeListener must run before
        // the first search completes. The shared result is copied into showList, so clearing
        // showList later leaves mMatcherList intact.
        viewchangeListener.onEditViewNoEmpty();
        if (showList == null) {
            showList = new ArrayList<ContactEntity>();
        }
        showList.clear();
        showList.addAll(mMatcherList);
        notifyDataSetChanged();
        // Ends the named TouchSpendTime event once the refreshed list has been announced.
        TouchSpendTime.get().eventEnd("匹配");
    }


    public void setonViewChangeListener(OnViewChangeListener listener) {
        this.viewchangeListener = listener;
    }


    public static int getInputLen() {
        return inputLen;
    }

    public List<ContactEntity> getMatchList() {
        return mMatcherList;
    }

    private String mText ;

}
