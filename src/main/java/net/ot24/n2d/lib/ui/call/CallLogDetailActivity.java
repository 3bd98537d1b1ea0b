/*
 * Detail page for one contact's call history. The launching intent supplies a name, a number and
 * two ';'-joined strings of dates and call types. initDataByIntent splits them and feeds a list
 * adapter that pairs the n-th date with the n-th type, then passes the list to
 * Utility.setListViewHeightBasedOnChildren. backHanlde runs after the data is loaded; it wires the
 * header back controls and the call button and fills the name and number views.
 */
package net.ot24.n2d.lib.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;
import net.ot24.et.logic.entity.CallLogs;
import net.ot24.n2d.lib.ui.util.Utility;

/**
 * 拨号记录详情
 */
public class CallLogDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; CALLLOGDATA and CALLLOGSTATUS are ';'-separated lists whose entries line
     * up by position.
     */
    public static final String CALLLOGNAME="CALLLOGNAME";
    public static final String CALLLOGPHOE="CALLLOGPHOE";
    public static final String CALLLOGDATA="CALLLOGDATA";
    public static final String CALLLOGSTATUS="CALLLOGSTATUS";
    private TextView mPhoneName = null;
    private TextView mPhoneNum = null;
    private ImageView mPhoneCall = null;
    private ListView mLogList = null;
    private List<CallLogs> entity;

    public void initUi(){
        mPhoneName = (TextView) findViewById(R.id.calllog_detail_name_textView);
        mPhoneNum = (TextView) findViewById(R.id.call_log_phone);
        mPhoneCall = (ImageView) findViewById(R.id.call_log_call);
        mLogList = (ListView) findViewById(R.id.calllog_detail_phones);
        // Header views come from the same layout and are used only in backHanlde.
        title=(TextView)findViewById(R.id.view_title );
        back=(LinearLayout)findViewById(R.id.view_title_back_lyt);
        mBack=(Button)findViewById(R.id.view_title_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calllogs_detail);
        initUi();
        initDataByIntent();
        // Must follow initDataByIntent, because it writes mName and mNumbers into the views and
        // the call button uses mNumbers.
        backHanlde();
    }
    TextView title;
    LinearLayout back;
    Button mBack;

    private void backHanlde() {
        title.setText(getString(R.string.dialer_and_call_logs_title));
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


        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number and the stored call tactics to Et.Call.singleCall.
                Et.Call.singleCall(mNumbers, LogicSetting.getCallTactics());
            }
        });
        mPhoneName.setText(mName);
        mPhoneNum.setText(mNumbers);

    }

    private String[] date;
    private String[] status;
    private String mName;
    private String mNumbers;
    private String mDates;
    private String mStatus;
    private void initDataByIntent() {
        Intent intent=getIntent();
        mName=(String)intent.getStringExtra(CALLLOGNAME);
        mNumbers=(String)intent.getStringExtra(CALLLOGPHOE);
        mDates=(String)intent.getStringExtra(CALLLOGDATA);
        mStatus=(String)intent.getStringExtra(CALLLOGSTATUS);

        Log.i("see","mDates"+mDates);
        Log.i("see","mStatus"+mStatus);

        // Both extras are required: a missing one is null and split throws NullPointerException.
        // The arrays are kept as fields so the adapter reads them directly.
        date = mDates.split(";");
        status = mStatus.split(";");
        MyAdapter adapter = new MyAdapter(this, R.layout.item_calllog_detail,mDates,mStatus);
        mLogList.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildren(mLogList);
    }

    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<CallLogs> entitys;
        private String Dates;

        public MyAdapter(CallLogDetailActivity callLogDetailActivity, int item_contact_detail,String mDates,String mStatus) {
            this.mInflater = LayoutInflater.from(callLogDetailActivity);
            Dates=mDates;
        }

        @Override
        public int getCount() {
            // The first split element is skipped, so ";a;b" splits to ["", "a", "b"] and yields
            // two rows. split also drops trailing empty strings, so a trailing ';' adds no row.
            return date.length - 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view caches its two TextViews in a ViewHolder tag, and a
            // reused view reads them back.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_calllog_detail, null);

                holder.date = (TextView) convertView.findViewById(R.id.calllog_detail_date);
                holder.status = (TextView) convertView.findViewById(R.id.calllog_detail_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // the first entry of the split strings is skipped
            holder.date.setText(date[position + 1]);
            // status needs at least as many entries as date, and each entry must be an integer or
            // parseInt throws NumberFormatException. Values follow CallLog.Calls: MISSED_TYPE,
            // INCOMING_TYPE and OUTGOING_TYPE each get their own label, and anything else gets the
            // unknown label.
            int type = Integer.parseInt(status[position + 1]);
            if (type == CallLog.Calls.MISSED_TYPE)
                holder.status.setText("未接电话");
            else if (type == CallLog.Calls.INCOMING_TYPE)
                holder.status.setText("已接电话");
            else if (type == CallLog.Calls.OUTGOING_TYPE)
                holder.status.setText("呼出电话");
            else {
                holder.status.setText("未知电话");
            }
            return convertView;
        }
    }

    /**
     * Holds one row's date and status views so getView skips repeated lookups.
     */
    public final class ViewHolder {
        public TextView date, status;
    }
}
