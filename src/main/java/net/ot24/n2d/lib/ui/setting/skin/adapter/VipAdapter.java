/*
 * Adapts a String[][] into rows of view_vip2_info_item. Each row shows its first three strings, as
 * HTML, in the title, body and attribute TextViews. After binding, TextViewUrlJumpUtil.setTextUrl
 * is applied to each TextView. The text color is applied only when a row is first inflated, so
 * setTextColor has to be called before the list creates its rows.
 */
package net.ot24.n2d.lib.ui.setting.skin.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.TextViewUrlJumpUtil;

public class VipAdapter extends BaseAdapter {

  Activity mContext;
  /**
   * Stays 0 unless setTextColor is called. As an ARGB color, 0 is fully transparent.
   */
  int mTextColor;
  /**
   * Each inner array needs at least three entries; a shorter one throws
   * ArrayIndexOutOfBoundsException in getView.
   */
  String[][] mStrs;

  public VipAdapter(Activity context, String[][] vip2OK) {
    mContext = context;
    mStrs = vip2OK;
  }

  @Override
  public int getCount() {
    return mStrs.length;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Caches the three TextViews on the row view so that recycled rows skip findViewById.
   */
  class Tag {
    TextView vip2_item_title;
    TextView vip2_item_body;
    TextView vip2_item_attr;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Tag tag = new Tag();
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.view_vip2_info_item, null);
      tag.vip2_item_title = (TextView) convertView.findViewById(R.id.vip2_item_title);
      tag.vip2_item_body = (TextView) convertView.findViewById(R.id.vip2_item_body);
      tag.vip2_item_attr = (TextView) convertView.findViewById(R.id.vip2_item_attr);
      // The color is set only here. Recycled rows keep whatever color they had when they were
      // inflated.
      tag.vip2_item_title.setTextColor(mTextColor);
      tag.vip2_item_body.setTextColor(mTextColor);
      tag.vip2_item_attr.setTextColor(mTextColor);
      convertView.setTag(tag);
    }else{
      tag = (Tag) convertView.getTag();
    }
    String[] one = mStrs[position];
    tag.vip2_item_title.setText(Html.fromHtml(one[0]));
    tag.vip2_item_body.setText(Html.fromHtml(one[1]));
    tag.vip2_item_attr.setText(Html.fromHtml(one[2]));
    TextViewUrlJumpUtil.setTextUrl(mContext, tag.vip2_item_title);
    TextViewUrlJumpUtil.setTextUrl(mContext, tag.vip2_item_body);
    TextViewUrlJumpUtil.setTextUrl(mContext, tag.vip2_item_attr);
    return convertView;
  }

  /**
   * 设置字体颜色
   * 
   * @param textColor
   */
  public void setTextColor(int textColor) {
    mTextColor = textColor;
  }
}
