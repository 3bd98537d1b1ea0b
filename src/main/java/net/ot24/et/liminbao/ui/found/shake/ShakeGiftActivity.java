/*
 * Shows the result of a shake: the text passed in by the caller, plus either a gift panel or, when
 * the caller marks no gift, up to three merchant tiles read from the local database. onCreate
 * inflates the layout, binds the views through initUI and wires the close button. It then reads
 * the two extras named by INFO and ISGIFT to decide which panel is visible. Tapping a merchant
 * tile opens WebMessage on that merchant's home URL and closes this screen; the submit button just
 * closes it.
 */
package net.ot24.et.liminbao.ui.found.shake;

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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.logic.entity.ShakeMerchant;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.Strings;

public class ShakeGiftActivity extends BaseActivity {
	Button submit;
	String mInfo;
	String mIsgift;
	TextView mGiftInfo;

	//商家Logo1
	SmartImageView shakegift_smartview1;
	SmartImageView shakegift_smartview2;
	SmartImageView shakegift_smartview3;
	
	//商家名称1
	TextView shake_gift_textview1;
	TextView shake_gift_textview2;
	TextView shake_gift_textview3;
	
	//大背景
	LinearLayout shake_gift_merchant_ly1;
	LinearLayout shake_gift_merchant_ly2;
	LinearLayout shake_gift_merchant_ly3;
	//只有一个商家时隐性显示，用于占位
	LinearLayout shake_gift_merchant_ly0;
	
	//如果中了奖品
	LinearLayout shake_gift_get_gift_layout;
	//如果没中奖品
	LinearLayout shake_gift_no_gift_layout;
	

	private List<ShakeMerchant> ShakeMerchantlist;



	/**
	 * Must run after setContentView, because each lookup searches the inflated activity_shake_gift
	 * layout; every view field that onCreate uses later is bound here.
	 */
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

	/**
	 * Extra keys that the caller must fill with String values; onCreate casts the serializable
	 * extras to String, so a value of any other type throws ClassCastException.
	 */
	public static final String INFO = "INFO";
	public static final String ISGIFT = "ISGIFT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView and throws
		// otherwise, so this line has to stay above the next one.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shake_gift);
		initUI();
		onListener();
		Intent intent = getIntent();
		mInfo = (String) intent.getSerializableExtra(INFO);
		mIsgift = (String) intent.getSerializableExtra(ISGIFT);
		mGiftInfo.setText(mInfo);
		
		//gift 为 "0" 表示未中奖
		if (Strings.equals(mIsgift, "0")) {
			shake_gift_no_gift_layout.setVisibility(View.VISIBLE);
			shake_gift_get_gift_layout.setVisibility(View.GONE);
			new ArrayList<>();
			List<ShakeMerchant> find = Et.DB.findAllByWhere(ShakeMerchant.class, null); //商家信息
			if(find != null){
				int size = find.size();
				// Slots depend on the merchant count. With one merchant, slot 2 is removed, while
				// slot 3 and placeholder slot 0 are made INVISIBLE, so they still take up room in
				// the layout. With two merchants only slot 3 is removed. With three or more, every
				// slot stays shown.
				if (size == 1) {
					//只有一个商家
					shake_gift_merchant_ly2.setVisibility(View.GONE);
					shake_gift_merchant_ly3.setVisibility(View.INVISIBLE);
					shake_gift_merchant_ly0.setVisibility(View.INVISIBLE);
				} else if (size == 2) {
					//只有两个商家
					shake_gift_merchant_ly3.setVisibility(View.GONE);

				} else if (size == 0) {
					shake_gift_no_gift_layout.setVisibility(View.VISIBLE);
					shake_gift_get_gift_layout.setVisibility(View.GONE);
				}
				// Fills at most three slots in list order, and rows past index 2 are not shown.
				// Each listener captures its own final entity, so a tile opens the home URL of the
				// merchant shown in it.
				for (int i = 0; i < find.size(); i++) {
					final ShakeMerchant entity = find.get(i);
					if (i == 0) {
						//取第一个商家
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview1);
						shake_gift_textview1.setText(entity.getCompany());
						shake_gift_merchant_ly1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent in = new Intent(mContext, WebMessage.class);
								in.putExtra("url", entity.getHome());
								mContext.startActivity(in);
								finish();
							}
						});
					} else if (i == 1) {
						//取第二个商家
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview2);
						shake_gift_textview2.setText(entity.getCompany());
						shake_gift_merchant_ly2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent in = new Intent(mContext, WebMessage.class);
								in.putExtra("url", entity.getHome());
								mContext.startActivity(in);
								finish();
							}
						});
					} else if (i == 2) {
						//取第三个商家
						Glide.with(mContext).load(entity.getLogo()).into(shakegift_smartview3);
						shake_gift_textview3.setText(entity.getCompany());
						shake_gift_merchant_ly3.setOnClickListener(new View.OnClickListener() {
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
	 * Called from onCreate after initUI, because submit must already be bound when the listener is
	 * set.
	 */
	private void onListener() {
		submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
