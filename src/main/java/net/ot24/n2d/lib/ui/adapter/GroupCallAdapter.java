/*
 * Lists the participants of a group call from a map of CallingPeople. The constructor copies the
 * map's values into a list in insertion order; getView reads rows from that list, while getCount
 * uses the map's size. Each row shows the name, or the phone when the name is empty, a status text
 * coloured by the phone state, and the contact photo.
 */
package net.ot24.n2d.lib.ui.adapter;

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
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class GroupCallAdapter extends BaseAdapter {
	List<CallingPeople> list = new ArrayList<CallingPeople>();
	LinkedHashMap<String,CallingPeople> mNowPeople;
	Context mContext;
	
	public GroupCallAdapter(Context context,LinkedHashMap<String,CallingPeople> mNowPeople){
		this.mContext = context;
		this.mNowPeople = mNowPeople;
		for (Map.Entry<String, CallingPeople>entry : mNowPeople.entrySet()) {
			list.add(entry.getValue());
		}
	}
	@Override
	public int getCount() {
		return mNowPeople.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed, so callers work with positions only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing is cached
		// between binds.
		View view = View.inflate(mContext, R.layout.item_calling_group_people, null);// 加载item布局
		ImageView img = (ImageView) view.findViewById(R.id.calling_group_people_img);
		TextView status = (TextView) view.findViewById(R.id.calling_group_people_status);
		TextView num = (TextView) view.findViewById(R.id.calling_group_people_num);
		CallingPeople p = list.get(position);
		String showNum;
		if(Strings.isEmpty(p.getName())){
			showNum = p.getPhone();
		} else {
			showNum = p.getName();
		}
		num.setText(showNum);
		if(p.getPhoneState() != null) {
			status.setText(p.getPhoneStateInfo());
			// call turns the status background green and err turns it red; other states keep the
			// layout's background.
			switch (p.getPhoneState()) {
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
		// A null contact URI still calls loadPhoto, passing a null Uri.
		if(p.getContactUri() == null){
			Et.Contact.loadPhoto(img, null, -1, false);
		}else{
			Et.Contact.loadPhoto(img, Uri.parse(p.getContactUri()), -1, false);
		}
		return view;
	}

}
