/*
 * Lists Merchant entries in item_merchant rows with a Glide-loaded logo, the company name and the
 * home address text. Row clicks are reported to the context given to the constructor, which must
 * implement onItem because it is cast to that interface there. getView recycles rows through a
 * ViewHolder kept in the view tag and rebinds the click listener on each call so it carries the
 * current entry. data converts yyyy-MM-dd HH:mm text to epoch milliseconds.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Runtimes;

public class MerchantAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater mInflater;
    ContactEntity contact;
    User mUser;
    
    /**
     * 接口监听
     */
    public onItem OnItemClick;  //  定义成员变量
    public interface onItem{
    	 void onOnClickItem(Merchant merchant);
    	 void onLongClickItem(Merchant merchant);
    }
	private List<Merchant> coll;
    
	public MerchantAdapter(Context context,List<Merchant> coll) {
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
		final Merchant entity = coll.get(position);
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_merchant, null);
			viewHolder = new ViewHolder();
			//全部
			viewHolder.merchantLy = (LinearLayout) convertView.findViewById(R.id.item_merchant_ly);
			//图像
			viewHolder.sMerchantLogo = (SmartImageView) convertView.findViewById(R.id.item_merchant_logo_smartView);
			//名称
			viewHolder.merchantName = (TextView) convertView.findViewById(R.id.item_merchant_name);
			//网站
			viewHolder.merchantUrl = (TextView) convertView.findViewById(R.id.item_merchant_url);
			// Storing the holder on the row lets recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Glide loads asynchronously with the context from Runtimes.getContext(), so the logo can
		// appear after the row is drawn.
		Glide.with(Runtimes.getContext()).load(entity.getLogo()).into(viewHolder.sMerchantLogo);
		//公司名
		viewHolder.merchantName.setText(entity.getCompany());
		viewHolder.merchantUrl.setText(entity.getHome());
		viewHolder.merchantUrl.getText().toString();
		
		
		// Rebinding on each call keeps the captured entity in step with the row's position after
		// recycling.
		viewHolder.merchantLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnItemClick.onOnClickItem(entity);
			}
		});
		
		return convertView;
	}

	void showErrCode(){
	}

	/**
	 * Parses yyyy-MM-dd HH:mm text into epoch milliseconds in the default time zone; on a
	 * ParseException the stack trace is printed and the current time is returned.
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
    	public LinearLayout merchantLy;
    	public SmartImageView sMerchantLogo;
    	public TextView merchantName;
    	public TextView merchantUrl;
    }

}
