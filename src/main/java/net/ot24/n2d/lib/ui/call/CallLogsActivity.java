/*
 * Call-log tab built on ExitHintActivity that lists entries in an ExpandableListView backed by
 * CallLogsAdapter. A ContentObserver on the system call log only raises a flag when the log
 * changes, and the reload happens in onResume. Any number of changes made while the screen is
 * hidden therefore cost one reload on return. The observer is registered in onCreate and
 * unregistered in onDestroy.
 */
package net.ot24.n2d.lib.ui.call;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.adapter.CallLogsAdapter;

/**
 * 呼叫记录
 *
 */
public class CallLogsActivity extends ExitHintActivity {

    private TextView mCallLogEmpty;

    private ExpandableListView mCallLogList;

    private CallLogsAdapter mCallLogAdapter;

    private ContentObserver mCallLogObserver;

    /**
     * Set by the observer, then read and cleared in onResume.
     */
    private boolean callLogChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);

        mCallLogEmpty = (TextView) findViewById(R.id.call_logs_empty);
        mCallLogList = (ExpandableListView) findViewById(R.id.call_logs_list);

        mCallLogList.setEmptyView(mCallLogEmpty);
        mCallLogAdapter = new CallLogsAdapter(this);
        mCallLogList.setAdapter(mCallLogAdapter);

        registerCallLogObserver();
    }

    /**
     * 注册呼叫记录监听
     */
    public void registerCallLogObserver() {
        // The null check keeps repeated calls from registering a second observer.
        if (mCallLogObserver == null) {
            // new Handler() binds to the calling thread's looper, the main thread when called from
            // onCreate, so onChange runs there alongside onResume.
            mCallLogObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    callLogChanged = true;
                }
            };

            ContentResolver cr = getContentResolver();
            // true also reports changes to URIs below CONTENT_URI.
            cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                    mCallLogObserver);
        }
    }

    /**
     * Does nothing until the adapter exists; after that, visibility follows
     * mCallLogAdapter.isCallLogEmpty.
     */
    public void showCallLogEmptyText() {
        if (mCallLogAdapter != null) {
            if (mCallLogAdapter.isCallLogEmpty()) {
                mCallLogEmpty.setVisibility(View.VISIBLE);
            } else {
                mCallLogEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (callLogChanged) {
            if (mCallLogAdapter != null) {
                mCallLogAdapter.getCallLogs(false, true);
            }
            // The flag is cleared even when there is no adapter, so one batch of changes triggers
            // at most one reload.
            callLogChanged = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is swallowed so teardown continues.
        try {
            getContentResolver().unregisterContentObserver(mCallLogObserver);
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        }
    }
}
