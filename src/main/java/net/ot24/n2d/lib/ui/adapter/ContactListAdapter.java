/*
 * Binds a list of ContactEntity rows to list items in one of two layouts chosen by the contact
 * type given at construction: 0 for the default contact list, 1 for a recommend list with
 * checkboxes. In the default layout, consecutive rows with the same name count as one contact. The
 * first row of such a run gets a full row and the later ones get an empty view. The first row's
 * big-number icon reflects BigNum records for any phone in that run. Both layouts share
 * setNameAndPhoto for the letter header, name and photo. Checkbox state is read from a list the
 * caller supplies through setSelectList, and checkbox clicks are reported to the registered
 * CheckedChangeListener.
 */
package net.ot24.n2d.lib.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.R;

public class ContactListAdapter extends BaseAdapter {
	/**
	 * 0 selects the default layout and 1 the recommend layout; with any other value inflaterView
	 * returns null.
	 */
	private int mContactType = 0 ;
	private final LayoutInflater inflater;
	private List<ContactEntity> mContactList = null;
	private List<ContactEntity> selectList = null;
	private CheckedChangeListener checkBoxListener = null;
	boolean hasBigNum = false;
	/**
	 * Shared across getView calls; it holds only the result of the most recent BigNum query.
	 */
	List<BigNum> phonesList = new ArrayList<>();
	public ContactListAdapter(Context context, List<ContactEntity> contactList,
			int contactType) {
		this.inflater = LayoutInflater.from(context);
		this.mContactList = contactList;
		this.mContactType = contactType;
	}

	public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
		this.checkBoxListener = checkedChangeListener;
	}

	public List<ContactEntity> getSelectList() {
		return selectList;
	}

	/**
	 * The adapter never changes this list itself; it only reads it to set checkbox states and to
	 * compute the value passed to the listener.
	 */
	public void setSelectList(List<ContactEntity> selectList) {
		this.selectList = selectList;
	}

	public String getName(int pos){
		return mContactList.get(pos).getName();
	}
	@Override
	public int getCount() {
		return mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inflaterView(position, convertView);
	}

	private View inflaterView(int position, View convertView) {
		View view = null;
		// 根据类型的不同实例化不同的界面
		switch (mContactType) {
		case 0: // 默认
			view = getdefaultView(position, convertView);
			break;
		case 1: // 推荐好友
			view = getRecommendView(position, convertView);
			break;
		default:
			break;
		}

		return view;
	}

	// 转义单引号，避免拼接查询语句出错
	private static String escapeSql(String value) {
		// Doubles each single quote so a quote in a phone value cannot end the quoted literal in
		// the where clause, e.g. a'b becomes a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// 默认视图
	private View getdefaultView(int position, View convertView) {
		ViewHolder holdview = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		case 1:// 与上一项同名，同一联系人的其他号码，使用空视图
			// Only untagged views are reused here, because tagged views are full contact rows that
			// carry a ViewHolder.
			if (convertView == null || convertView.getTag() != null) {
				convertView = inflater.inflate(R.layout.item_null, null);

			}
			break;

		case 0:
			// Reuse needs a tag, since an untagged view is an empty placeholder row with no
			// ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.item_contact, null);
				holdview = new ViewHolder();
				holdview.icon = (ImageView) convertView
						.findViewById(R.id.contact_item_img);
				holdview.name = (TextView) convertView
						.findViewById(R.id.contact_item_name);
				holdview.key = (TextView) convertView
						.findViewById(R.id.contact_item_key);
				holdview.hasBigNum = (ImageView) convertView
						.findViewById(R.id.contact_item_bignum_icon);
				convertView.setTag(holdview);// 设置保存到对象

			} else {
				holdview = (ViewHolder) convertView.getTag();
			}
			if (mContactList != null && getCount() > position) {
				String mNum = mContactList.get(position).getPhone();
				// Looks up BigNum rows whose called column matches this phone; any match shows the
				// icon.
				phonesList = Et.DB.findAllByWhere(BigNum.class, "called like '" + escapeSql(mNum) +"'");
				if(phonesList == null || phonesList.size()<=0){
					holdview.hasBigNum.setVisibility(View.INVISIBLE);
					// Walks forward over following rows while they have the same name, stopping at
					// the first one with a BigNum match or the first different name. With Ann,
					// Ann, Bob at positions 0 to 2, binding position 0 checks position 1 and then
					// stops at Bob.
					for(int m=1; position+m < mContactList.size();m++) {
						ContactEntity contact = mContactList.get(position); // 获取指定位置联系人信息
						ContactEntity preContact = mContactList.get(position + m);
						if (contact.getName().equals(preContact.getName())) { // 联系人属于同一联系人
							String mNum1 = mContactList.get(position + m).getPhone();
							phonesList = Et.DB.findAllByWhere(BigNum.class, "called like '" + escapeSql(mNum1) +"'");
							if (phonesList == null || phonesList.size() <= 0) { //若无大号
								holdview.hasBigNum.setVisibility(View.INVISIBLE);
							}else{
								holdview.hasBigNum.setVisibility(View.VISIBLE);
								break;
							}
						}else {
							break;
						}
					}
				}else {
					holdview.hasBigNum.setVisibility(View.VISIBLE);
				}

                setNameAndPhoto(position, holdview);

			}
			// Called after setNameAndPhoto; at position 0 this sets the customer-service icon
			// resource on the same ImageView.
			setImageforCustomerService(position,holdview);
			break;
		default:
			break;
		}
		return convertView;
	}



	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle placeholder rows and full rows separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Names Ann, Ann, Bob give types 0, 1, 0; position 0 is always type 0 because it has no
		// previous row.
		if (isTheSameContact(position)) {
			return 1;
		} else {
			return 0;
		}
	}

	private boolean isTheSameContact(int position) {
		boolean isEquals = false;
		if (position != 0) {
			ContactEntity contact = mContactList.get(position);// 获取指定位置联系人信息
			ContactEntity preContact = mContactList.get(position - 1);

			if (contact.getName().equals(preContact.getName())) { // 联系人属于同一联系人
				isEquals = true;
			}
		}
		return isEquals;
	}

	/**
	 * 为头像和姓名人名赋值
	 *
	 * @param position
	 * @param holdview
	 */
	private void setNameAndPhoto(int position, ViewHolder holdview) {
		ContactEntity contact = mContactList.get(position);// 获取指定位置联系人信息
		Map<String, Integer> sortKeys = Et.Contact.getFirstIndexer();
		// The letter header is shown only when this position is one of the values in the map from
		// getFirstIndexer; otherwise GONE removes it from the layout.
		if (sortKeys.containsValue(position)) {
			String sortKey = contact.getSortKey();// 获得首字母
			holdview.key.setText(sortKey);
			holdview.key.setVisibility(View.VISIBLE);
		} else {
			holdview.key.setVisibility(View.GONE);// 不显示字母序
		}
		holdview.name.setText(contact.getName());
		// 设置联系人头像
       if(contact.getContactUri() == null){
		   Et.Contact.loadPhoto(holdview.icon, null, -1, false);
	   }else{
		   Et.Contact.loadPhoto(holdview.icon, Uri.parse(contact.getContactUri()), -1, false);
	   }
	}

	/**
	 * 配置为客服版本时，第一项显示客服图标
	 * @param position
	 * @param holdview
     */
	private void setImageforCustomerService(int position,ViewHolder holdview){
		if("true".equals(Runtimes.getContext().getString(R.string.config_isSJBCustomer))){
			if(position == 0){
				holdview.icon.setImageResource(R.drawable.ic_contact_serve);
			}
		}
	}
	// 推荐好友
	private View getRecommendView(int position, View convertView) {
		ViewHolder holdview = null;
		// A recycled view is taken to be a recommend row, because this is the only layout inflated
		// when the type is 1.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_recommend,
					null);
			holdview = new ViewHolder();
			holdview.icon = (ImageView) convertView
					.findViewById(R.id.contact_item_img);
			holdview.name = (TextView) convertView
					.findViewById(R.id.contact_item_name);
			holdview.key = (TextView) convertView
					.findViewById(R.id.contact_item_key);
			holdview.checbox = (CheckBox) convertView
					.findViewById(R.id.contactscreen_checkbox);
			convertView.setTag(holdview);// 设置保存到对象
		} else {
			holdview = (ViewHolder) convertView.getTag();
		}
		if (mContactList != null && getCount() > position) {
			setNameAndPhoto(position, holdview);

			final ContactEntity contact = mContactList.get(position);
			// List.contains decides the check state, so it depends on ContactEntity equality.
			if (selectList != null && selectList.contains(contact)) {
				holdview.checbox.setChecked(true);
			} else {
				holdview.checbox.setChecked(false);
			}

			// check监听器
			if (checkBoxListener != null) {
				// A new listener is set on each bind and replaces the one from the view's previous
				// position, so a click reports the contact now shown.
				holdview.checbox.setOnClickListener(new View.OnClickListener() { // 选择监听

							@Override
							public void onClick(View v) {
								// Passes the requested new state, true when the contact is not yet
								// in selectList; selectList is read at click time, so it must be
								// set before the user taps.
								checkBoxListener.onCheckedChange(contact,
										!selectList.contains(contact));
							}
						});
			}
		
		}
		return convertView;
	}


	class ViewHolder {
		ImageView icon,hasBigNum;
		TextView name;
		TextView key;
		CheckBox checbox;
		
	}

	public interface CheckedChangeListener {
		void onCheckedChange(ContactEntity contact, boolean selected);
	}

}
