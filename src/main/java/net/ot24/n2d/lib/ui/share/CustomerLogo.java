/*
 * Plain holder for the label, bitmap and click listener of a custom share button.
 */
package net.ot24.n2d.lib.ui.share;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的按钮图片 */
public class CustomerLogo {
  public String label;
  public Bitmap logo;
  public View.OnClickListener listener;
}
