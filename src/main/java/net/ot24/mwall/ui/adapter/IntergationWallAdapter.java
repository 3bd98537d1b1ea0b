/*
 * Renders a list of AppInfo offers, each row showing name, description, version and size, a reward
 * value, and one action button whose label follows the app's DownloadState. Rows are recycled
 * through a ViewHolder and fully rebound in setListItem on every getView, including new click and
 * touch listeners. Button clicks go, with the tapped item and button, to the
 * OnDownloadClickListener given at construction, which decides what the action does; the adapter
 * itself changes no state. Icons load asynchronously through ImageLoader and are set on the
 * handler's thread.
 */
package net.ot24.mwall.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.mwall.R;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.imageloader.ImageLoader;

public class IntergationWallAdapter extends BaseAdapter implements ImageLoader.OnImageLoaderListener {

    private List<AppInfo> appList;
    private Context       mContext;
    private Handler       mHandler = new Handler();
    /**
     * May be null, in which case button clicks are ignored.
     */
    private final OnDownloadClickListener listener;
    

    /**
     * Receives both the item and the button that was tapped, so the handler can relabel that
     * button directly.
     */
    public interface OnDownloadClickListener {
        void OnDownloadClick(AppInfo item, Button btn);
    }

    public IntergationWallAdapter(Context context, List<AppInfo> appList, OnDownloadClickListener listener) {
        super();
        this.appList = appList;
        this.mContext = context;
        this.listener = listener;
    }

    public int getCount() {
        return appList.size();
    }

    public Object getItem(int position) {
        return appList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LinearLayout.inflate(mContext, R.layout.mwall_item_integration, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.integration_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.integration_item_name);
            holder.content = (TextView) convertView.findViewById(R.id.integration_item_content);
            holder.info = (TextView) convertView.findViewById(R.id.integration_item_info);
            holder.worth = (TextView) convertView.findViewById(R.id.integration_item_worth);
            holder.download = (Button) convertView.findViewById(R.id.integration_item_down);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every call rebinds the row, because a recycled view still holds the previous row's
        // content and listeners.
        final AppInfo item = appList.get(position);
        
        setListItem(holder, item);
        
        // The background is reset to transparent on every bind.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        
        return convertView;
    }

    /**
     * 设置列表项
     * 
     * @param holder
     * @param item
     */
    private void setListItem(final ViewHolder holder, final AppInfo item) {
		holder.title.setText(item.getAppName());
		holder.content.setText(item.getAppContent());
		// Version and size fill the format resource's two placeholders in that order.
		holder.info.setText(mContext.getString(R.string.mwall_appinfoitem_info, item.getAppVer(),
				item.getAppSize()));
		// Worth is trimmed before both display and the zero check, so " 0 " counts as zero. A null
		// unit becomes an empty suffix.
		String worth = item.getWorth().trim();
		String unit = item.getUnit();
		if (unit == null) {
			unit = "";
		}
		holder.worth.setText(mContext.getString(R.string.mwall_worth_format, worth) + unit);
		// The reward shows only when install is "0" and worth is not "0". Example: install "0"
		// with worth "50" shows it, while worth "0", or any other install value, hides it.
		if (item.getInstall().equals("0") && !worth.equals("0")) {
			holder.worth.setVisibility(View.VISIBLE);
		} else {
			holder.worth.setVisibility(View.GONE); // 如果没有积分则不显示
		}

        // 设置下载按钮文本
        setDownloadState(holder.download, item.getState());
        // 点击监听器，下载事件
        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// A new listener is attached on each bind, so a click passes this row's current
            	// item.
            	if (listener != null) {
					listener.OnDownloadClick(item, (Button) v);
				}
            }
        });
        // 设置点击效果
        holder.download.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the background while the button is pressed and restores it on release or
                // cancel. Returning false leaves the event to the button, so the click listener
                // still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.download.setBackgroundResource(R.drawable.mwall_btn_selected_bg);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.download.setBackgroundResource(R.drawable.mwall_btn_normal_bg);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.download.setBackgroundResource(R.drawable.mwall_btn_normal_bg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }
                return false;
            }
        });

        String iconUrl = item.getIconurl();
        if (!TextUtils.isEmpty(iconUrl)) {
            loadImage(iconUrl, holder.icon);
        }
    }

    /**
     * 安装、已安装、更新、下载、（下载中、继续）、失败状态设置按钮
     * 
     * @param btn_download
     * @param downloadState 应用下载状态
     */
    private void setDownloadState(Button btn_download, DownloadState downloadState) {
    	// Maps each state to a label. States without a case leave the button's current text in
    	// place.
    	switch (downloadState) {
    	case INSTALL:
    		btn_download.setText(R.string.mwall_install);
    		break;
    		
    	case INSTALLED:
    		btn_download.setText(R.string.mwall_open);
    		break;
    		
    	case UPDATE:
    		btn_download.setText(R.string.mwall_update);
    		break;
    		
    	case DOWNLOAD:
    		btn_download.setText(R.string.mwall_download);
    		break;
    		
    	case LOADING:
    		btn_download.setText(R.string.mwall_downloading);
    		break;
    		
    	case CONTINUE:
    		btn_download.setText(R.string.mwall_resume);
    		break;
    		
    	case FAILED:
    		btn_download.setText(R.string.mwall_download_stat_failed);
    		break;
    		
    	case WAITING:
    		btn_download.setText(R.string.mwall_waiting);
    		break;

    	default:
    		break;
    	}
    }

    /**
     * 加载图片
     * @param imgUrl
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, mContext.getResources().getDrawable(R.drawable.mwall_appicon_default),
            this);
    }

    @Override
    public void onLoadingComplete(final Bitmap bitmap, final ImageView imageView) {
        // The bitmap is posted to the handler's thread, the one that built the adapter, before the
        // view is touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Holds one row's child views and is stored as the row's tag when the row is first inflated.
     */
    class ViewHolder {
        ImageView  icon;
        TextView   title;
        TextView   content;
        TextView   info;
        TextView   worth;
        Button     download;
    }

}
