package net.ot24.n2d.lib.ui.found.sweep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;

/**
 * 扫一扫：这里没有相机预览，从相册选一张二维码图片识别，结果交给SweepResultActivity
 */
public class MipcaActivityCapture extends BaseActivity {
	private static final int PICK_IMAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		TitleViewUtil.set(this, getString(R.string.capture_title), getString(R.string.btn_back), null, null);
		findViewById(R.id.capture_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			D.i(e);
		}
		int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > max) {
			opts.inSampleSize *= 2;
		}
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			bmp = BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			D.i(e);
		}
		String result = bmp == null ? null : decode(bmp);
		if (result == null) {
			D.t(this, getString(R.string.capture_not_found));
		} else {
			handleDecode(result, bmp);
		}
	}

	/** 识别图片中的二维码/条码，识别不到返回null */
	public static String decode(Bitmap bmp) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader()
					.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** 识别成功：打开结果页 */
	public void handleDecode(String result, Bitmap barcode) {
		Intent intent = new Intent(this, SweepResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		intent.putExtras(bundle);
		intent.putExtra("bitmap", Bitmap.createScaledBitmap(barcode, 240, 240 * barcode.getHeight() / barcode.getWidth(), true));
		startActivity(intent);
		finish();
	}
}
