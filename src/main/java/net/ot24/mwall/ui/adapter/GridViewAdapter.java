/*
 * Shows a fixed array of image URLs as a grid of same-sized image cells, each loaded
 * asynchronously through ImageLoader with a placeholder shown meanwhile. Cell size comes from the
 * ViewSize passed in and is applied once, when a cell view is inflated; recycled cells keep it.
 * Finished bitmaps come back through onLoadingComplete and are set on the handler's thread.
 */
package net.ot24.mwall.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.ot24.mwall.R;
import net.ot24.mwall.util.ViewSize;
import net.ot24.mwall.util.imageloader.ImageLoader;

public class GridViewAdapter extends BaseAdapter implements ImageLoader.OnImageLoaderListener {

    private Context mContext;
    private String[] imageUrls;
    private ViewSize imageSize;
    
    private final Handler mHandler = new Handler();

    public GridViewAdapter(Context context, String[] imageUrls, ViewSize imageSize) {
        this.mContext = context;
        this.imageUrls = imageUrls;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so getView is never asked for a position in that case.
        return imageUrls != null ? imageUrls.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return imageUrls != null ? imageUrls[position] : null;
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
            // Sizing runs only for newly inflated cells, since a recycled cell already carries
            // these layout params.
            initImageView(holder.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String url = imageUrls[position];
        if (!TextUtils.isEmpty(url)) {
            loadImage(url, holder.imageView);
        }
        return convertView;
    }
    
    private void initImageView(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Width is always taken as given. Example: a ViewSize of 200 by 0 gives a cell 200 pixels
        // wide and as tall as its parent.
        lp.width = imageSize.getWidth();
        // 如果高度为0，则高度填满父布局
        if (imageSize.getHeight() == 0) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = imageSize.getHeight();
        }
        imageView.setLayoutParams(lp);
    }

   
    /**
     * 加载图片
     * @param imgUrl
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView, mContext.getResources().getDrawable(R.drawable.mwall_appdetail_default),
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
    
    class ViewHolder {
        ImageView imageView;
    }

}
