/*
 * Binds a list of Favorites entries to rows of the item_favorites layout. Each row gets a header
 * background that cycles through four drawables by position, a sawtooth strip shown or hidden by
 * the entry's type, and a logo loaded with Glide. The constructor casts the given Context to
 * onItem, so the caller must pass a context that implements it. getView reuses recycled rows
 * through a ViewHolder kept in the view tag. A click anywhere on the row's outer layout reports
 * the entry, together with the color index string it was drawn with, to that listener.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.contact.ContactEntity;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.entity.Favorites;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

public class FavoritesAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater mInflater;
    ContactEntity contact;
    
    /**
     * Overwritten in getView with the id of whichever entry was bound last, so it follows the most
     * recently drawn row rather than any selected one.
     */
    long ListId;
    
    /**
     * 接口监听
     */
    public onItem OnItemClick;  //  定义成员变量
    /**
     * Callback the hosting context must implement; mColor is the "0" to "3" string the row header
     * was colored with, so the receiver can reuse the same color.
     */
    public interface onItem{
    	 void onOnClickItem(Favorites merchant, String mColor);
    	 void onLongClickItem(Favorites merchant, String mColor);
    }
	private List<Favorites> coll;
    
	public FavoritesAdapter(Context context,List<Favorites> coll) {
		super();
		this.ctx = context;
		this.coll = coll;
		// A context that does not implement onItem makes this cast throw ClassCastException during
		// construction.
		OnItemClick = (onItem)ctx;//   通过构造方法 把方法的实现传递 过来
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the row id.
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Favorites entity = coll.get(position);
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.item_favorites, null);
			viewHolder = new ViewHolder();
			//全部
			viewHolder.favoritesAllLy = (LinearLayout) convertView.findViewById(R.id.item_favorites_a_ly);
			
			//上半部
			viewHolder.favoritesUpLy = (LinearLayout) convertView.findViewById(R.id.item_favorites_up_ly);
			//下半部
			viewHolder.favoritesDownLy = (LinearLayout) convertView.findViewById(R.id.item_favorites_down_ly);
			//公司
			viewHolder.favoritesCompany = (TextView) convertView.findViewById(R.id.item_favorites_company);
			//截止
			viewHolder.favoritesEndtime = (TextView) convertView.findViewById(R.id.item_favorites_deadline);
			//标题
			viewHolder.favoritesName = (TextView) convertView.findViewById(R.id.item_favorites_name);
			//logo
			viewHolder.favoritesLogo = (ImageView) convertView.findViewById(R.id.item_favorites_logo);
			viewHolder.sFavoritesLogo = (SmartImageView) convertView.findViewById(R.id.item_favorites_logo_smartView);
			
			//锯齿
			viewHolder.favoritesSawtoothImg = (LinearLayout) convertView.findViewById(R.id.favorites_sawtooth_img);
			// Storing the holder on the row lets recycled views skip the findViewById lookups on
			// later binds.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ListId = entity.get_id();
		//颜色
		final String mColor =  ""+position % 4 ;
		if(Strings.equals(mColor, "0")){
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_blue_bg_up);
			
		}else if(Strings.equals(mColor, "1")){
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_violet_bg_up);
			
		}else if(Strings.equals(mColor, "2")){
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_red_bg_up);
			
		}else if(Strings.equals(mColor, "3")){
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_green_bg_up);
			
		}else{
			viewHolder.favoritesUpLy.setBackgroundResource(R.drawable.corners_blue_bg_up);
			
		}
		//type
		if(Strings.equals("discount", entity.getType())){
			viewHolder.favoritesSawtoothImg.setVisibility(View.VISIBLE);
		
		}else if(Strings.equals("vip", entity.getType())){
			viewHolder.favoritesSawtoothImg.setVisibility(View.INVISIBLE);
		}
		
		//公司
		viewHolder.favoritesCompany.setText(entity.getCompany());
		//截止
		viewHolder.favoritesEndtime.setText("有效期至:"+entity.getDeadline());
		//标题
		viewHolder.favoritesName.setText(entity.getTitle());
		//logo
		Glide.with(Runtimes.getContext()).load(entity.getLogo()).into(viewHolder.sFavoritesLogo);
		
		// The listener is set again on every bind so the captured entity and mColor match the
		// row's current position after recycling.
		viewHolder.favoritesAllLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnItemClick.onOnClickItem(entity,mColor);
			}
		});
		
		return convertView;
	}

	/**
	 * Parses text in yyyy-MM-dd HH:mm form into epoch milliseconds in the default time zone; on a
	 * ParseException the stack trace is printed and the current time from Calendar.getInstance()
	 * is returned instead.
	 */
	@SuppressLint("SimpleDateFormat")
	public long data(String data){		
		Calendar c = Calendar.getInstance();
		try {
			 c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c.getTimeInMillis();
	}
    /**
     * Holds one row's child views so each is looked up once per inflated layout.
     */
    static class ViewHolder {
    	
    	public LinearLayout favoritesAllLy;
    	
    	public LinearLayout favoritesDownLy;
    	
    	public LinearLayout favoritesUpLy;
    	
    	public TextView favoritesCompany;
    	public TextView favoritesEndtime;
    	public TextView favoritesName;
    	public ImageView favoritesLogo;
    	public SmartImageView sFavoritesLogo;
    	public LinearLayout favoritesSawtoothImg;
    }

}
