/*
 * Shows the result of a shake: the INFO extra becomes the message text, and the ISGIFT extra picks
 * between two layouts. When ISGIFT equals "0", the no-gift layout is shown and up to three
 * merchant slots are filled from the ShakeMerchant list returned by Et.DB.findAllByWhere. Each
 * filled slot opens that merchant's home address in WebMessage and then closes this screen.
 * Otherwise the get-gift layout is shown. initUI must run before onListener and the rest of
 * onCreate, because both read the view fields it assigns.
 */
package net.ot24.n2d.lib.ui.found.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.ShakeMerchant;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebMessage;

public class ShakeGiftActivity extends BaseActivity {
	public static final String INFO = "INFO";
	public static final String ISGIFT = "ISGIFT";

	String mInfo;
	String mIsgift;

	TextView mGiftInfo;
	Button submit;

	private List<ShakeMerchant> ShakeMerchantlist;

	SmartImageView shakegift_smartview1;
	SmartImageView shakegift_smartview2;
	SmartImageView shakegift_smartview3;

	TextView shake_gift_textview1;
	TextView shake_gift_textview2;
	TextView shake_gift_textview3;
	LinearLayout shake_gift_get_gift_layout;
	LinearLayout shake_gift_no_gift_layout;

	LinearLayout shake_gift_merchant_ly1;
	LinearLayout shake_gift_merchant_ly2;
	LinearLayout shake_gift_merchant_ly3;
	LinearLayout shake_gift_merchant_ly0;

	private void initUI() {
		submit = (Button) findViewById(R.id.shake_gift_submit);
		mGiftInfo = (TextView) findViewById(R.id.shake_gift_info);
		shakegift_smartview1 = (SmartImageView) findViewById(R.id.shake_gift_smartview1);
		shakegift_smartview2 = (SmartImageView) findViewById(R.id.shake_gift_smartview2);
		shakegift_smartview3 = (SmartImageView) findViewById(R.id.shake_gift_smartview3);

		shake_gift_textview1 = (TextView) findViewById(R.id.shake_gift_textview1);
		shake_gift_textview2 = (TextView) findViewById(R.id.shake_gift_textview2);
		shake_gift_textview3 = (TextView) findViewById(R.id.shake_gift_textview3);

		shake_gift_merchant_ly1 = (LinearLayout) findViewById(R.id.shake_gift_merchant_ly1);
		shake_gift_merchant_ly2 = (LinearLayout) findViewById(R.id.shake_gift_merchant_ly2);
		shake_gift_merchant_ly3 = (LinearLayout) findViewById(R.id.shake_gift_merchant_ly3);

		shake_gift_merchant_ly0 = (LinearLayout) findViewById(R.id.shake_gift_merchant_ly0);

		shake_gift_no_gift_layout = (LinearLayout) findViewById(R.id.shake_gift_no_gift_layout);
		shake_gift_get_gift_layout = (LinearLayout) findViewById(R.id.shake_gift_get_gift_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shake_gift);
		initUI();
		onListener();
		Intent intent = getIntent();
		// Both extras are read as Serializable and cast to String, so the caller must put String
		// values; any other Serializable type would throw ClassCastException here.
		mInfo = (String) intent.getSerializableExtra(INFO);

		mIsgift = (String) intent.getSerializableExtra(ISGIFT);

		mGiftInfo.setText(mInfo);

		if (Strings.equals(mIsgift, "0")) {
			shake_gift_no_gift_layout.setVisibility(View.VISIBLE);
			shake_gift_get_gift_layout.setVisibility(View.GONE);

			new ArrayList<ShakeMerchant>();

			final List<ShakeMerchant> mlist = Et.DB.findAllByWhere(ShakeMerchant.class, null);
			if (null != mlist) {
				int mSize = mlist.size();
				// Slot layouts are hidden to match the count. With one merchant, slot 2 is GONE
				// while slot 3 and ly0 stay INVISIBLE, so they still take space. With two, only
				// slot 3 is GONE. With zero, the no-gift state set above is simply set again.
				// Three or more leave all slots visible.
				if (mSize == 1) {
					shake_gift_merchant_ly2.setVisibility(View.GONE);
					shake_gift_merchant_ly3.setVisibility(View.INVISIBLE);
					shake_gift_merchant_ly0.setVisibility(View.INVISIBLE);

				} else if (mSize == 2) {
					shake_gift_merchant_ly3.setVisibility(View.GONE);

				} else if (mSize == 0) {
					shake_gift_no_gift_layout.setVisibility(View.VISIBLE);
					shake_gift_get_gift_layout.setVisibility(View.GONE);
				}

				// Only indexes 0 to 2 have a slot, so with five merchants, entries 3 and 4 are
				// skipped.
				for (int i = 0; i < mlist.size(); i++) {
					// Declared final so each anonymous click listener keeps the merchant from its
					// own iteration.
					final ShakeMerchant entity = mlist.get(i);
					if (i == 0) {
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview1);
						shake_gift_textview1.setText(entity.getCompany());
						shake_gift_merchant_ly1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext, WebMessage.class);
								in.putExtra("url", entity.getHome());
								mContext.startActivity(in);
								// Closing this screen after starting WebMessage means going back
								// from the web page does not return to the shake result.
								finish();
							}
						});
					} else if (i == 1) {
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview2);
						shake_gift_textview2.setText(entity.getCompany());

						shake_gift_merchant_ly2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext, WebMessage.class);
								in.putExtra("url", entity.getHome());
								mContext.startActivity(in);
								finish();
							}
						});
					} else if (i == 2) {
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview3);
						shake_gift_textview3.setText(entity.getCompany());
						shake_gift_merchant_ly3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(mContext, WebMessage.class);
								in.putExtra("url", entity.getHome());
								mContext.startActivity(in);
								finish();
							}
						});
					}
				}
			}
		} else {
			shake_gift_no_gift_layout.setVisibility(View.GONE);
			shake_gift_get_gift_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wires the submit button to close the screen; it needs submit already assigned by initUI.
	 */
	private void onListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
