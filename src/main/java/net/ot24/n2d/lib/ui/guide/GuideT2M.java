/*
 * Builds a full-screen overlay that dims the screen and leaves guide images placed next to chosen
 * views, shown in a PopupWindow that a tap closes. append() queues one entry per image. show()
 * runs privateShow() either at once or after a delay. privateShow() gets the overlay image through
 * print(true), which reads a PNG cached under saveName or composes a new one through getBitmap().
 * dismiss() clears list and bg and deletes the cache file, after which append() and show() throw.
 */
package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ot24.n2d.lib.R;

public class GuideT2M {

	/**
	 * Default delay in milliseconds before showing, so target views have been laid out and report
	 * real positions and sizes.
	 */
	final int WAITSHOWTIME = 100;

	Guidelistener guidelistener;

	public enum GuideDirection {
		above, below
	}

	public interface Guidelistener {
		void dissmiss();
	}

	/**
	 * One guide image tied to a target view; xf and yf are fractions of the image size marking
	 * which point of the image lands on the view's center.
	 */
	class WillShow {

		Bitmap bitmap;
		View view;
		int top;
		int left;
		private double xf;
		private double yf;

		public WillShow(View view, int drawableid, double xf, double yf) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					drawableid);
			this.view = view;
			this.xf = xf;
			this.yf = yf;
		}

		/**
		 * Example: view at x=100, width 200, image 80 wide, xf=0.5 gives left = 100 + 100 - 40 =
		 * 160, so the image is centered on the view. vw/2 and vh/2 use integer division.
		 */
		public void count() {
			int[] viewXY = new int[2];
			view.getLocationOnScreen(viewXY);
			int vw = view.getWidth();
			int vh = view.getHeight();
			int iw = bitmap.getWidth();
			int ih = bitmap.getHeight();
			left = (int) (viewXY[0] + vw / 2 - iw * xf);
			top = (int) (viewXY[1] + vh / 2 - ih * yf);
		}

	}

	Context context;
	String saveName;
	int screenWidth;
	int screenHeight;
	int bgColor = Color.argb(192, 0, 0, 0);
	PopupWindow bg;
	List<WillShow> list = new ArrayList<WillShow>();

	Handler handler = new Handler();

	boolean showing = false;
	boolean dissmissed = false;

	/**
	 * Returning true consumes every touch, so nothing reaches the screen below; only lifting the
	 * finger dismisses.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
	};

	public GuideT2M(Activity context, String name) {
		this.context = context;
		this.saveName = name;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		Drawable transparentDrawable = context.getResources().getDrawable(
				R.color.transparent);
		bg = new PopupWindow(context);
		bg.setWidth(screenWidth);
		bg.setHeight(screenHeight);
		bg.setBackgroundDrawable(transparentDrawable);
		bg.setTouchInterceptor(onTouchListener);
	}

	public GuideT2M append(View view, int drawableid, double xf, double yf) {
		if (list == null) {
			throw new RuntimeException("已经调用过dissmiss,不能再调用append");
		}
		list.add(new WillShow(view, drawableid, xf, yf));
		return this;
	}

	public GuideT2M show() {
		return show(null, WAITSHOWTIME);
	}

	public GuideT2M show(int waitTime) {
		return show(null, waitTime);
	}

	public GuideT2M show(Guidelistener guidelistener) {
		return show(guidelistener, WAITSHOWTIME);
	}

	public GuideT2M show(Guidelistener guidelistener, int waitTime) {
		if (guidelistener != null) {
			this.guidelistener = guidelistener;
		}
		if (list == null) {
			throw new RuntimeException("已经调用过dissmiss,不能再调用show");
		}
		// After the delay, the runnable checks list again because dismiss() may have run during
		// the wait.
		if (waitTime == 0) {
			privateShow();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (list != null) {
						privateShow();
					}
				}
			}, waitTime);
		}
		return this;
	}

	private void privateShow() {
		if (list.size() <= 0) {
			throw new RuntimeException("未调用append");
		}
		// The content view is built once; later show calls reuse it.
		if (bg.getContentView() == null) {
			print(true);
		}

		// The first appended view provides the window the popup attaches to; the popup is
		// screen-sized, so offset 0,0 covers the screen.
		bg.showAtLocation(list.get(0).view, Gravity.LEFT
				| Gravity.BOTTOM, 0, 0);
		showing = true;
	}

	/**
	 * With useNow false, the image is only written to the cache file if the file is absent, so a
	 * later show can read it instead of composing. PNG is lossless, so the quality value 90 has no
	 * effect.
	 */
	public GuideT2M print(boolean useNow) {
		File file = new File(context.getCacheDir(), saveName);
		Bitmap buffer = null;
		if (file.exists()) {
			buffer = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else {
			buffer = getBitmap(list);
		}
		if (useNow) {
			bg.setContentView(getContentView(buffer));
		} else if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file
						.getAbsolutePath());
				buffer.compress(Bitmap.CompressFormat.PNG, 90, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * The listener runs before the popup closes. The cache file is deleted so the next guide with
	 * this name composes a new image.
	 */
	public void dismiss() {
		showing = false;
		dissmissed = true;
		if (guidelistener != null) {
			guidelistener.dissmiss();
		}
		if (bg != null) {
			bg.dismiss();
		}
		bg = null;
		list = null;
		File file = new File(context.getCacheDir(), saveName);
		if (file.exists()) {
			file.delete();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public boolean isDissmissed() {
		return dissmissed;
	}

	private View getContentView(Bitmap buffer) {
		View view = new TextView(context);
		view.setBackgroundDrawable(new BitmapDrawable(buffer));
		view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
		return view;
	}

	/**
	 * Every pixel left exactly transparent after drawing becomes bgColor, which is black at alpha
	 * 192. The screen is dimmed everywhere except under the images' non-transparent pixels.
	 */
	private Bitmap getBitmap(List<WillShow> list) {
		Bitmap buffer = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buffer);
		Paint paint = new Paint();
		canvas.drawARGB(0, 0, 0, 0);
		for (WillShow ws : list) {
			ws.count();
			canvas.drawBitmap(ws.bitmap, ws.left, ws.top, paint);
		}
		return changeColor(buffer, Color.argb(0, 0, 0, 0), bgColor);
	}

	/**
	 * 颜色替换,将图像中color1的颜色换成color2颜色
	 * 
	 * @param sourceImg
	 *            原图像
	 * @param color1
	 *            要替换的颜色
	 * @param color2
	 *            替换成此颜色
	 * @return Bitmap
	 */
	private Bitmap changeColor(Bitmap sourceImg, int color1, int color2) {
		// All pixels are copied into one int array; a 1080x1920 bitmap gives 2,073,600 ints. Only
		// exact matches are replaced, so partly transparent pixels keep their value.
		int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
		sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
				sourceImg.getWidth(), sourceImg.getHeight());
		for (int i = 0; i < argb.length; i++) {
			if (argb[i] == color1) {
				argb[i] = color2;
			}
		}
		return Bitmap.createBitmap(argb, sourceImg.getWidth(),
				sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
	}

}
