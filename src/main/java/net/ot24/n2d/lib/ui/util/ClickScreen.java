/*
 * Holds fields for a no-data frame, image and progress bar. The constructor and all three methods
 * have empty bodies, so calls have no effect.
 */
package net.ot24.n2d.lib.ui.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ClickScreen {
  FrameLayout recharge_new_nodata;
  ImageView recharge_new_nodata_img;
  ProgressBar recharge_new_nodata_progress;

  public ClickScreen(Activity activity, View.OnClickListener retryClick) {
  }

  public void showLoaging() {
  }

  public void showClickScreen() {
  }

  public void hide() {
  }
}
