/*
 * Backs a list of skins, rendering each Skin into an item_skin row. getType picks how the row
 * looks: "1" and "2" load getImg as a URL, "3" shows the built-in user_bg_logo, and "1" and "3"
 * never show the download controls. For other types, getProgress drives the state: -1 means not
 * started, 100 means finished, and anything else is a progress bar. reflashList swaps in a new
 * list and redraws, so whoever updates download progress must change the Skin objects and then
 * trigger a redraw for the bar to move.
 */
package net.ot24.n2d.lib.ui.setting.skin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.List;

import net.ot24.et.logic.entity.serializable.Skin;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.ViewHolder;

public class SkinItemAdapter extends BaseAdapter {

  Context mContext;
  /**
   * Stored by reference, not copied. Must be non-null, because getCount calls size on it.
   */
  List<Skin> mList;
  int screenWidth;

  public SkinItemAdapter(Context context, List<Skin> showList) {
    mContext = context;
    mList = showList;
    screenWidth = Runtimes.getScreenWidth();
  }

  /**
   * Replaces the list reference and asks attached views to rebind all rows.
   */
  public void reflashList(List<Skin> showList) {
    mList = showList;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public Object getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so items cannot be told apart by id.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Skin skin = mList.get(position);
    Log.i("ckf2", "getView:" + position + "          " + convertView);
    // Rows are recycled. Every branch below therefore sets the visibility of all three download
    // views, so no state is left over from the row that last used this view.
    if (convertView == null) {
      convertView = View.inflate(mContext, R.layout.item_skin, null);
    }

    LinearLayout item_skin_info_downimg = ViewHolder.get(convertView, R.id.item_skin_info_downimg);
    ProgressBar item_skin_ProgressBar = ViewHolder.get(convertView, R.id.item_skin_ProgressBar);

    SmartImageView img = ViewHolder.get(convertView, R.id.item_skin_img);
    SmartImageView mark1 = ViewHolder.get(convertView, R.id.item_skin_mark);
    SmartImageView mark2 = ViewHolder.get(convertView, R.id.item_skin_mark2);
    TextView info = ViewHolder.get(convertView, R.id.item_skin_info);
    ImageView item_skin_downimg = ViewHolder.get(convertView, R.id.item_skin_downimg);


    // Types "1" and "3" show the info overlay and hide the download icon and the progress bar
    // whatever their progress value.
    if("1".equals(skin.getType())){
      item_skin_info_downimg.setVisibility(View.VISIBLE);
      item_skin_downimg.setVisibility(View.GONE);
      item_skin_ProgressBar.setVisibility(View.GONE);
    }else if("3".equals(skin.getType())){
      item_skin_info_downimg.setVisibility(View.VISIBLE);
      item_skin_downimg.setVisibility(View.GONE);
      item_skin_ProgressBar.setVisibility(View.GONE);
    }else{
      item_skin_downimg.setVisibility(View.VISIBLE);
      // -1 means no download yet: the info overlay stays and the bar is hidden.
      if (skin.getProgress() == -1) {
        item_skin_info_downimg.setVisibility(View.VISIBLE);
        item_skin_ProgressBar.setVisibility(View.GONE);
      } else if (skin.getProgress() == 100) {
        item_skin_info_downimg.setVisibility(View.GONE);
        item_skin_ProgressBar.setVisibility(View.GONE);
      } else {
        item_skin_info_downimg.setVisibility(View.GONE);
        item_skin_ProgressBar.setProgress(skin.getProgress());
        item_skin_ProgressBar.setVisibility(View.VISIBLE);
      }
    }

    // The marks use transparent as their placeholder, so a skin without mark images shows nothing
    // in those spots.
    mark1.setImageUrl(skin.getMarkImg(), R.drawable.transparent);
    mark2.setImageUrl(skin.getMark2Img(), R.drawable.transparent);
    info.setText(skin.getInfo());
    if ("1".equals(skin.getType())) {// 本地皮肤
      img.setImageUrl(skin.getImg(), R.drawable.transparent);
    } else if ("2".equals(skin.getType())) {// 网络皮肤
      img.setImageUrl(skin.getImg(), R.drawable.transparent);
    } else if ("3".equals(skin.getType())) {
      img.setImageResource(R.drawable.user_bg_logo);
    }


    return convertView;
  }
}
