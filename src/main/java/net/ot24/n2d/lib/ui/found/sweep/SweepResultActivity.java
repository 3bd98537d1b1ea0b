/*
 * Shows a scan result: the "result" string and the "bitmap" image arrive as intent extras and are
 * put into the text and image views. In the title bar, the left layout and button both close the
 * screen. The right layout and button both copy the result to the system clipboard and then call
 * D.tl.
 */
package net.ot24.n2d.lib.ui.found.sweep;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;

public class SweepResultActivity  extends BaseActivity {
	String mResult;

	Button mMoreBtn;
	Button mBackBtn;
	LinearLayout mMoreLy;
	LinearLayout mBackLy;
	TextView title;
	private TextView mTextView;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sweep_result);

		title = (TextView) findViewById(R.id.sweep_result_title);

		mMoreLy = (LinearLayout) findViewById(R.id.sweep_result_title_right_lyt);
		mMoreBtn = (Button) findViewById(R.id.sweep_result_title_right);
		mBackLy = (LinearLayout) findViewById(R.id.sweep_result_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.sweep_result_title_back);
		mTextView = (TextView) findViewById(R.id.result);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);

		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras, so the launcher must supply
		// extras or this line throws.
		mResult = intent.getExtras().getString("result");

		mTextView.setText(mResult);
		// A missing "bitmap" extra gives null, which leaves the image view empty.
		mImageView.setImageBitmap((Bitmap) intent.getParcelableExtra("bitmap"));

		titleHandle();
	}

	private void titleHandle() {
		title.setText("提示");

		// The layout and the button each get their own listener, so a tap on either one closes the
		// screen.
		mBackLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		mBackBtn.setText("返回");

		mMoreLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyText(SweepResultActivity.this, mResult);
				D.tl(getApplicationContext(), "已复制");
			}
		});
		mMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyText(SweepResultActivity.this, mResult);
				D.tl(getApplicationContext(), "已复制");
			}
		});
		mMoreBtn.setText("复制");

	}

	/**
	 * Uses the older android.text.ClipboardManager interface; setText replaces whatever the
	 * clipboard held with text.
	 */
	public static void copyText(Context context, String text) {
		android.text.ClipboardManager cm = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	/**
	 * Starts toCtx with request code 1, so any result comes back through onActivityResult with
	 * that code.
	 */
	void startIntent(Context fromCtx, Class<?> toCtx) {
		Intent intent = new Intent(fromCtx, toCtx);
		startActivityForResult(intent, 1);
	}
}
