/*
 * Fills in the title bar of an Activity whose layout contains the view_title, back and
 * right-button views. A null back text or right text hides that side's whole layout. Otherwise the
 * button gets the text, and both the button and its surrounding layout get the same listener, so
 * taps on the layout around the button also count. The back side finishes the activity, while the
 * right side uses the caller's listener.
 */
package net.ot24.n2d.lib.ui.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.n2d.lib.R;

public class TitleViewUtil {

    /**
     * The activity's content view must already be set, because every view is looked up with
     * findViewById and used without a null check.
     */
    public static void set(final Activity activity
            , String title
            , String backText
            , String rightText
            , View.OnClickListener rightOnClickListener) {

        View.OnClickListener backOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };

        // A null title is shown as an empty string instead of being passed to setText.
        if (title == null) {
            title = "";
        }

        TextView view_title = (TextView) activity.findViewById(R.id.view_title);
        view_title.setText(title);

        LinearLayout view_title_back_lyt = (LinearLayout) activity.findViewById(R.id.view_title_back_lyt);
        if (backText != null) {
            Button view_title_back = (Button) activity.findViewById(R.id.view_title_back);
            view_title_back.setText(backText);
            view_title_back.setOnClickListener(backOnClickListener);
            view_title_back_lyt.setOnClickListener(backOnClickListener);
        } else {
            view_title_back_lyt.setVisibility(View.GONE);
        }

        LinearLayout view_title_right_lyt = (LinearLayout) activity.findViewById(R.id.view_title_right_lyt);
        if (rightText != null) {
            Button view_title_right = (Button) activity.findViewById(R.id.view_title_right);
            view_title_right.setText(rightText);
            view_title_right.setOnClickListener(rightOnClickListener);
            view_title_right_lyt.setOnClickListener(rightOnClickListener);
        } else {
            view_title_right_lyt.setVisibility(View.GONE);
        }

    }

}
