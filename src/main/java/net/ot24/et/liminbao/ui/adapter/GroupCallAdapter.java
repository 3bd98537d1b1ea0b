/*
 * Shows the people in a group call, one row each, with a name or phone number, a status label
 * colored by phone state, and a contact photo. The constructor copies the map's values, in the
 * LinkedHashMap's insertion order, into list. getView indexes that list by position, while
 * getCount reads the size of the map itself. Every getView call inflates a fresh row instead of
 * reusing convertView.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.utils.Strings;

/**
 * Title: GroupCallAdapter.java 
 * Description: 呼叫列表adapter
 */
public class GroupCallAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Call participants keyed by a string; iteration order of this LinkedHashMap fixes the row
	 * order.
	 */
	LinkedHashMap<String, CallingPeople> mNowPeople;
	
	public GroupCallAdapter(Context context,
			LinkedHashMap<String, CallingPeople> mPeopleList) {
		this.mContext = context;
		this.mNowPeople = mPeopleList;
		for (Map.Entry<String, CallingPeople> ent : mNowPeople.entrySet()) {
			list.add(ent.getValue());
		}
	}

	@Override
	public int getCount() {
		return mNowPeople.size();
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
	 * Filled once in the constructor from the map's values; rows are read from here by position.
	 */
	List<CallingPeople> list = new ArrayList<CallingPeople>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.item_calling_group_people,
				null);
		ImageView img = (ImageView) view
				.findViewById(R.id.calling_group_people_img);
		TextView status = (TextView) view
				.findViewById(R.id.calling_group_people_status);
		TextView num = (TextView) view.findViewById(R.id.calling_group_people_num);
		CallingPeople p = list.get(position);
		
		String showNum= null;
		// A participant with an empty name is shown by phone number instead.
		if(Strings.isEmpty(p.getName())){
			showNum = p.getPhone();
		}else{
			showNum = p.getName();
		}
		
		num.setText(showNum);
		
		// The status text is set whenever a state exists; only call turns the label green and err
		// turns it red, and other states keep the layout's own background.
		if(p.getPhoneState()!=null){
			status.setText(p.getPhoneStateInfo());
			switch(p.getPhoneState()){
			case call:
				status.setBackgroundColor(mContext.getResources().getColor(R.color.green_6));
				break;
			case err:
				status.setBackgroundColor(mContext.getResources().getColor(R.color.red_7));
				break;
			default:
				break;
			}
		}
		
		// A missing contact URI is passed on as null so loadPhoto still runs for the row's image
		// view.
		if(p.getContactUri()==null){
			Et.Contact.loadPhoto(img, null, -1 , false);	
		}else{
			Et.Contact.loadPhoto(img, Uri.parse(p.getContactUri()), -1 , false);
		}

		return view;
	}

}
