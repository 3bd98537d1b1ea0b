/*
 * Multi-select contact picker for recommending contacts. Contacts passed in "listToRemmend" start
 * out selected, and the full contact list is shown once the shared loader finishes, with the load
 * started here if it has not begun. Checkbox changes and row taps both go through
 * changeSelectContact, which edits selectedContact. OK returns that list with result code 1;
 * Cancel only finishes. The static mContactList and isFirstComing are shared with any other
 * instance.
 */
package net.ot24.n2d.lib.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactLoader;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.ContactListAdapter;
import net.ot24.n2d.lib.ui.view.ContackQuickbar;

public class ContactRecommedActivity extends BaseActivity {

	/**
	 * Static and replaced on each refreshContactList. Row taps index into it by position.
	 */
	protected static List<ContactEntity> mContactList = null;

	/**
	 * onScroll below writes ContactActivity.mLastFirstVisible, not this field.
	 */
	public static int mLastFirstVisible;

	public static final int DEFAULTCONTACT = 0;
	public static final int RECOMMENDCONTACT = 1;
	public static final int FRIENDCONTACT = 2;



	protected ContactListAdapter mContactListAdapter = null;

	protected TextView mContact_no_contact;
	protected RelativeLayout mContact_layout;
	protected TextView mContact_title;
	protected ListView mContact_listView;
	protected ContackQuickbar mContact_quickbar;
	protected LinearLayout recommend_btn_layout;
	protected Button recommend_ok_btn;
	protected Button recommend_cancel_btn;
	private RelativeLayout contact_search_layout;
	/**
	 * Keeps the quickbar from following scroll events until the list has loaded or the user has
	 * scrolled.
	 */
	protected static boolean isFirstComing = true;

	public void initUi() {

		mContact_no_contact = (TextView) findViewById(R.id.contact_no_contact);
		mContact_title = (TextView) findViewById(R.id.contact_title);
		mContact_layout = (RelativeLayout) findViewById(R.id.contact_title_layout);
		mContact_listView = (ListView) findViewById(R.id.contact_listView);
		mContact_quickbar = (ContackQuickbar) findViewById(R.id.contact_quickbar);
		recommend_btn_layout = (LinearLayout) findViewById(R.id.recommend_btn_layout);
		recommend_ok_btn = (Button) findViewById(R.id.recommend_ok_btn);
		recommend_cancel_btn = (Button) findViewById(R.id.recommend_cancel_btn);
		contact_search_layout = (RelativeLayout) findViewById(R.id.contact_search_layout);

	}

	/**
	 * getSelectData runs before initContactList so the adapter receives the preselected list when
	 * it is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		initUi();

		setTitle();

		recommend_btn_layout.setVisibility(View.VISIBLE);
		contact_search_layout.setVisibility(View.GONE);

		getSelectData();
		initContactList();
		setButtonListener();
	}


	private void setTitle() {
		mContact_title.setVisibility(View.VISIBLE);
		mContact_layout.setVisibility(View.INVISIBLE);

	}


	/**
	 * The field keeps its initial empty list unless the extra is an ArrayList. The cast is
	 * unchecked, and each passed entity is only logged.
	 */
	private void getSelectData() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serem = intent.getSerializableExtra("listToRemmend");
			if (serem instanceof ArrayList<?>) {
				selectedContact = (ArrayList<ContactEntity>) serem;
				if (selectedContact == null || selectedContact.size() == 0)
					;
				else
					for(ContactEntity sp:selectedContact)
					{
						D.i(sp);
					}
			}
		}

	}

	/**
	 * If loading is already finished, the list is filled now. Otherwise a listener fills it later,
	 * and the load is started only from the INIT state, so a load already in progress is not
	 * started again.
	 */
	protected void initContactList() {
		if (Et.Contact.getLoadState() == ContactLoader.CONTACT_FINISH) {
			isFirstComing = false;
			refreshContactList();
		} else {
			Et.Contact.setListener(new ContactLoader.Listener() {

				@Override
				public void onContactLoaded() {
					refreshContactList();
					isFirstComing = false;
				}
			});

			if (Et.Contact.getLoadState() == ContactLoader.CONTACT_INIT)
				Et.Contact.startLoad(mContext);
		}
	}

	/**
	 * The "no contact" view is hidden only when the list has entries; otherwise it keeps whatever
	 * visibility the layout gives it.
	 */
	protected void refreshContactList() {
		mContactList = Et.Contact.getContacts();
		initQuickbar();
		initListViewSet();
		if (mContactList != null && mContactList.size() > 0)
			mContact_no_contact.setVisibility(View.GONE);
	}

	protected void initQuickbar() {
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(),
				Et.Contact.getSecondIndexer(), mContact_listView);

		mContact_quickbar.setShowcontact_hotwork_layout(true);
		mContact_quickbar.setVisibility(View.VISIBLE);
	}

	protected void initListViewSet() {
		setListViewAdapter();
		setOnItemClickListener();

	}

	/**
	 * The adapter is created once, in mode 1. Later refreshes only notify it, then reattach the
	 * selection list, the listener and the adapter itself.
	 */
	protected void setListViewAdapter() {
		if (mContactListAdapter == null)
			mContactListAdapter = new ContactListAdapter(mContext,
					mContactList, 1);
		else
			mContactListAdapter.notifyDataSetChanged();

		mContactListAdapter.setSelectList(selectedContact);
		mContactListAdapter
		.setCheckedChangeListener(new ContactListAdapter.CheckedChangeListener() {

			@Override
			public void onCheckedChange(ContactEntity entity, boolean check) {
				changeSelectContact(entity, check);

			}
		});
		mContact_listView.setAdapter(mContactListAdapter);

	}

	protected void setOnItemClickListener() {

		mContact_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row tap reads the checkbox, passes the inverse of its state to
				// changeSelectContact, and then flips the box to match.
				CheckBox checkbox = (CheckBox) view
						.findViewById(R.id.contactscreen_checkbox);
				changeSelectContact(mContactList.get(position),
						!checkbox.isChecked());
				checkbox.setChecked(!checkbox.isChecked());

			}
		});

		mContact_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isFirstComing = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, 200 items with 12 visible stores 188.
				ContactActivity.mLastFirstVisible = totalItemCount - visibleItemCount;

				// The quickbar follows the list only when it is not being pressed and after the
				// first load or scroll.
				if (!mContact_quickbar.isPressed() && !isFirstComing) {
					mContact_quickbar.positionToWork(firstVisibleItem);
				}

			}

		});

		return;
	}

	private ArrayList<ContactEntity> selectedContact= new ArrayList<ContactEntity>();

	/**
	 * This is plain ArrayList semantics. Selecting an entity that is already present adds a second
	 * copy, and deselecting removes only the first element that equals it.
	 */
	public void changeSelectContact(ContactEntity contact, boolean select)
	{
		if(select)
			selectedContact.add(contact);
		else
			selectedContact.remove(contact);
	}

	public void setButtonListener() {
		recommend_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultAndreturn();
			}
		});
		recommend_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Returns the current selection under the same key it was received with, using result code 1.
	 * Cancel finishes without setResult, so the caller sees RESULT_CANCELED.
	 */
	private void setResultAndreturn() {
		Intent intent = new Intent();
		intent.putExtra("listToRemmend", selectedContact);
		setResult(1, intent);
		finish();

	}

}
