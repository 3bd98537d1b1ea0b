package net.ot24.n2d.lib.ui.found.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.ot24.n2d.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 扫一扫: a picture picked from the gallery is read for a QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SweepTest {

	MipcaActivityCapture pick(String picture) {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		capture.findViewById(R.id.capture_album).performClick();
		Intent gallery = shadowOf(capture).getNextStartedActivityForResult().intent;
		shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/test/resources/sweep/" + picture))));
		return capture;
	}

	@Test
	public void aQrPictureIsReadAndItsTextCopied() {
		Intent result = shadowOf(pick("qr.png")).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18024/merchant/1", result.getExtras().getString("result"));
		SweepResultActivity shown = Robolectric.buildActivity(SweepResultActivity.class, result).setup().get();
		shown.findViewById(R.id.sweep_result_title_right).performClick();
		ClipboardManager clip = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://127.0.0.1:18024/merchant/1", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureWithoutQrIsNotRead() {
		MipcaActivityCapture capture = pick("no_qr.png");
		assertFalse(capture.isFinishing());
		assertEquals("没有识别到二维码", ShadowToast.getTextOfLatestToast());
	}
}
