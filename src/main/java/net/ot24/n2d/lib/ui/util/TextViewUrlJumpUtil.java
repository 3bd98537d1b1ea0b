/*
 * Makes the links already in a TextView's text clickable with custom handling. It rebuilds the
 * text with every span removed, then puts back one click span per original URL span, with an
 * optional foreground color. Clicking a span runs onClick, which starts activities based on the
 * URL string: http addresses open the in-app web page, and ejump addresses, matched without regard
 * to case, go to EJump. Text that isn't Spannable keeps its content, although the movement method
 * is still installed.
 */
package net.ot24.n2d.lib.ui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.util.EJump;

public class TextViewUrlJumpUtil {

    /**
     * Passing -1 means no ForegroundColorSpan is added, so links keep the paint's link color.
     */
    public static void setTextUrl(Context ctx, TextView tv) {
        setTextUrl(ctx, tv, -1);
    }

    public static void setTextUrl(Context ctx, TextView tv, int  color) {
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpans, so no
        // link would respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The builder copies the text along with its spans, so clearing them drops the
            // original URLSpans and any other styling. Positions below are read from sp, the
            // untouched original, because style has no spans left.
            style.clearSpans();
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(ctx, url.getURL());
                // EXCLUSIVE_INCLUSIVE means text inserted at the span's end becomes part of the
                // link.
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // -1 is also 0xFFFFFFFF, opaque white, so that exact color can't be requested
                // through this parameter.
                if (color != -1) {
                    style.setSpan(new ForegroundColorSpan(color), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tv.setText(style);
        }
    }

    private static class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context context;

        MyURLSpan(Context context, String url) {
            mUrl = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the link color but turns off the underline that ClickableSpan draws by
            // default.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (mUrl != null) {
                if (mUrl.startsWith("")) {
                    Intent phoneIntent = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse(mUrl));

                    context.startActivity(phoneIntent);
                }
                if (mUrl.startsWith("http://")) {
                    D.i(mUrl);
                    Intent intent = new Intent(context, WebMessage.class);
                    intent.putExtra("url", mUrl);
                    context.startActivity(intent);
                }
                // The prefix is compared after lowercasing, so "EJump" or "EJUMP" also match, but
                // EJump.jump receives the original string.
                if (mUrl.toLowerCase().startsWith("ejump")) {
                    // When EJump.jump returns false, the customer_view_error string is shown
                    // through D.t.
                    if (!EJump.jump(mUrl,context)) {
                        D.t(context, context.getString(R.string.customer_view_error));
                    }
                }
            }
        }
    }
}
