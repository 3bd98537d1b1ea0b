/*
 * Feeds a header banner strip built from TopItem entries, where each cell is an image sized from
 * ViewSize, loaded through ImageLoader and clickable. getView stores the current TopItem in the
 * image view's tag, and onClick reads it back to decide where to go: type "1" opens the app detail
 * screen for a package, and type "2" opens a URL with ACTION_VIEW. After each image finishes
 * loading, the adapter refreshes itself.
 */
package net.ot24.mwall.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.ot24.mwall.R;
import net.ot24.mwall.entity.TopItem;
import net.ot24.mwall.ui.AppDetialActivity;
import net.ot24.mwall.util.ViewSize;
import net.ot24.mwall.util.imageloader.ImageLoader;

/**
 * 头部图片适配器
 * 
 */
public class HeaderImgAdapter extends BaseAdapter implements ImageLoader.OnImageLoaderListener, View.OnClickListener {

    private Context mContext;

    /** 数据源 **/
    private List<TopItem> mList;
    private final ViewSize imageSize;

    private final Handler mHandler = new Handler();

    public HeaderImgAdapter(Context context, List<TopItem> list, ViewSize imageSize) {
        super();

        this.mContext = context;
        this.mList = list;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mwall_headerimg_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_headerimg);
            initImageView(holder.imageView);
            // One listener, the adapter itself, serves every cell. It reads the item from the tag
            // set below instead of capturing it, so recycled cells open the right item.
            holder.imageView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopItem topItem = mList.get(position);
        // The tag must be refreshed on every bind, because onClick reads the clicked item from it.
        holder.imageView.setTag(topItem);

        String imgUrl = topItem.getIconurl();
        if (!TextUtils.isEmpty(imgUrl)) {
            loadImage(imgUrl, holder.imageView);
        }

        return convertView;
    }

    private void initImageView(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageSize.getWidth();
        // Both dimensions are copied straight from ViewSize, with no special case for a zero
        // height.
        lp.height = imageSize.getHeight();
        imageView.setLayoutParams(lp);
    }

    /**
     * 加载图片
     * 
     * @param imgUrl
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView,
                                               mContext.getResources().getDrawable(R.drawable.mwall_appicon_default),
                                               this);
    }

    @Override
    public void onLoadingComplete(final Bitmap bitmap, final ImageView imageView) {
        // Sets the bitmap on the handler's thread and then calls notifyDataSetChanged, which makes
        // the host view rebind its cells through getView and loadImage again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
                // 图片加载完成后更新页面
                HeaderImgAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the header image view are handled.
        int id = v.getId();
        if (id == R.id.iv_headerimg) {
            TopItem topItem = (TopItem) v.getTag();
            String type = topItem.getType();
            // The type is compared as a case-insensitive string, and any type other than "1" or
            // "2" does nothing. For type "1", the type value is passed to AppDetialActivity as the
            // "appinfo_packagename" extra.
            if (type.equalsIgnoreCase("1")) {
                Intent intent = new Intent(mContext, AppDetialActivity.class);
                intent.putExtra("appinfo_packagename", topItem.getTypeValue());
                mContext.startActivity(intent);
            } else if (type.equalsIgnoreCase("2")) {
                String url = topItem.getTypeValue();
                // An empty URL is ignored rather than started.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    class ViewHolder {
        ImageView imageView;
    }

}
