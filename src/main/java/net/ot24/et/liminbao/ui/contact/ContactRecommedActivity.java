/*
 * A multi-select contact picker for recommending contacts. It starts from a selection passed in
 * the intent under "listToRemmend". It lists all contacts from Et.Contact with checkboxes and a
 * letter quickbar, and on OK returns the updated selection under the same key with result code 1.
 * If contacts are not loaded yet, it registers a listener that refreshes the list when loading
 * completes, and it starts a load only from the initial state. Checkbox callbacks and row taps
 * both update the selection through changeSelectContact. mContactList and isFirstComing are
 * static, so they are shared across instances.
 */
package net.ot24.et.liminbao.ui.contact;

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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.adapter.ContactListAdapter;
import net.ot24.et.liminbao.ui.view.ContackQuickbar;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

/**
 * 推荐联系人列表
 */
public class ContactRecommedActivity extends BaseActivity
{
	/* 默认联系人 */
	public static final int	DEFAULTCONTACT = 0;
	/* 推荐页进入 */
	public static final int RECOMMENDCONTACT = 1;
	/* 好友页进入 */
	public static final int	FRIENDCONTACT = 2;

	protected Button recommend_ok_btn;
	protected Button recommend_cancel_btn;
	public static int mLastFirstVisible;
	/**
	 * Static and replaced on each refresh; the row click handler indexes it by list position.
	 */
	protected static List<ContactEntity> mContactList = null;
	/**
	 * While true, scrolling does not move the quickbar. It is cleared once contacts are shown or
	 * the user changes the scroll state.
	 */
	protected static boolean isFirstComing = true;
	protected TextView mContact_title;
	private RelativeLayout contact_search_layout;
	protected TextView mContact_no_contact;
	protected LinearLayout recommend_btn_layout;
	protected RelativeLayout mContact_layout;

	protected ListView mContact_listView;
	protected ContactListAdapter mContactListAdapter = null;
	/**
	 * Starts empty and is replaced by the intent's list when one is passed; the adapter is handed
	 * this same list as its selection.
	 */
	private ArrayList<ContactEntity> selectedContact = new ArrayList<ContactEntity>();

	protected ContackQuickbar mContact_quickbar;

	public void initUi()
	{
		mContact_no_contact = (TextView)findViewById(R.id.contact_no_contact);
		mContact_title = (TextView)findViewById(R.id.contact_title);
		mContact_layout = (RelativeLayout)findViewById(R.id.contact_title_layout);
		mContact_listView = (ListView)findViewById(R.id.contact_listView);
		mContact_quickbar = (ContackQuickbar)findViewById(R.id.contact_quickbar);
		recommend_btn_layout = (LinearLayout)findViewById(R.id.recommend_btn_layout);
		recommend_ok_btn = (Button)findViewById(R.id.recommend_ok_btn);
		recommend_cancel_btn = (Button)findViewById(R.id.recommend_cancel_btn);
		contact_search_layout = (RelativeLayout)findViewById(R.id.contact_search_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact); //联系人布局
		initUi();
		setTitle(); //设置是否显示标题
		recommend_btn_layout.setVisibility(View.VISIBLE);
		contact_search_layout.setVisibility(View.GONE); //搜索
		getSelectData(); //获取推荐的参数
		initContactList(); //初始化联系人列表
		setButtonListener(); //按钮监听
	}

	//设置是否显示标题
	private void setTitle(){
		mContact_title.setVisibility(View.VISIBLE);
		mContact_layout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 获取推荐好友的联系人信息
	 */
	private void getSelectData()
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			Serializable tmp = intent.getSerializableExtra("listToRemmend");
			// The instanceof check also rejects a missing extra, because null is never an
			// instance. The element type is cast unchecked.
			if(tmp instanceof ArrayList<?>)
			{
				selectedContact = (ArrayList<ContactEntity>)tmp;
				if(selectedContact != null && selectedContact.size() != 0)
				{
					for(ContactEntity sp : selectedContact)
					{
						D.i(sp);
					}
				}
			}
		}
	}

	/**
	 * 初始化联系人
	 *  
	 */
	protected void initContactList()
	{

		// If contacts are already loaded, the list is shown immediately. Otherwise a listener is
		// registered, and a load starts only from CONTACT_INIT; in any other unfinished state, no
		// new load is started.
		if(Et.Contact.getLoadState() == ContactLoader.CONTACT_FINISH) //如果数据加载过，则就不在执行加载动作
		{
			isFirstComing = false;
			refreshContactList();
		}
		else // 数据没有加载过，则执行载入动作
		{
			//并设置监听器，加载完毕，则执行刷新
			Et.Contact.setListener(new ContactLoader.Listener()
			{
				@Override
				public void onContactLoaded()
				{
					refreshContactList();
					isFirstComing = false;
				}
			});
			if(Et.Contact.getLoadState() == ContactLoader.CONTACT_INIT)
			{
				Et.Contact.startLoad(mContext);
			}
		}
	}
	
	protected void refreshContactList()
	{
		mContactList = Et.Contact.getContacts();//获取所有联系人
		initQuickbar();  //初始化字母快速索引
		initListViewSet();  //初始化列表
		// The no-contacts hint is only hidden here and never shown again, so its initial
		// visibility comes from the layout.
		if (mContactList != null && mContactList.size() > 0)  //设置无联系人的提示
		{
			mContact_no_contact.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化快速索引
	 *  
	 */
	protected void initQuickbar()
	{
		mContact_quickbar.init(this, Et.Contact.getFirstIndexer(), Et.Contact.getSecondIndexer(), mContact_listView);	
		mContact_quickbar.setShowcontact_hotwork_layout(true);
		mContact_quickbar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化联系人列表
	 *  
	 */
	protected void initListViewSet()
	{
		setListViewAdapter();
		setOnItemClickListener(); //设置条目点击事件
	}


	/**
	 * 设置联系人列表的Adapter
	 *  
	 */
	protected void setListViewAdapter()
	{
		// The first call builds the adapter in RECOMMENDCONTACT mode; later refreshes only notify
		// it. The selection list and check listener are set again each time.
		if (mContactListAdapter == null)
		{
			mContactListAdapter = new ContactListAdapter(mContext, mContactList,
					ContactRecommedActivity.RECOMMENDCONTACT); //创建一个adapter
		}
		else
		{
			mContactListAdapter.notifyDataSetChanged();
		}
		mContactListAdapter.setSelectList(selectedContact);

		mContactListAdapter.setCheckedChangeListener(new ContactListAdapter.CheckedChangeListener() //选择监听器
		{
			@Override
			public void onCheckedChange(ContactEntity entity, boolean isChecked)
			{
				changeSelectContact(entity, isChecked);
			}
		});

		mContact_listView.setAdapter(mContactListAdapter);
	}

	/**
	 * 设置联系人列表条目被点击后的函数
	 *  
	 */
	protected void setOnItemClickListener()
	{
		mContact_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CheckBox checkbox = (CheckBox)view.findViewById(R.id.contactscreen_checkbox);
				// The new state is the opposite of the current checkbox state. The selection list
				// is updated before the checkbox itself is flipped.
				changeSelectContact(mContactList.get(position), !checkbox.isChecked());
				checkbox.setChecked(!checkbox.isChecked());
			}
		});

		mContact_listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				isFirstComing = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					final int visibleItemCount, int totalItemCount)
			{
				// Stores the total count minus the visible count in ContactActivity's field. For
				// example, 50 items with 10 visible gives 40.
				ContactActivity.mLastFirstVisible = totalItemCount - visibleItemCount;

				// The quickbar follows the list only while it is not being pressed and after the
				// first load or scroll, so a drag on the quickbar is not overridden.
				if (!mContact_quickbar.isPressed())
				{
					if (!isFirstComing)
					{
						mContact_quickbar.positionToWork(firstVisibleItem);
					}
				}
			}
		});
	}

	/**
	 * 改变联系人列表的选中状态
	 * @param entity  条目的实体
	 * @param  isCheck  是否被选中
	 *  
	 */
	public void changeSelectContact(ContactEntity entity, boolean isCheck)
	{
		// add does not check for duplicates, so checking an entity already in the list stores it
		// twice. remove deletes only the first entry equal to it.
		if(isCheck)
		{
			selectedContact.add(entity);
		}else{
			selectedContact.remove(entity);
		}
	}	

	/**
	 *  确认和取消按钮的初始化
	 *  
	 */
	public void setButtonListener()
	{
		recommend_ok_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setResultAndreturn(); //设置返回的参数，并与销毁页面
			}
		});

		recommend_cancel_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

	}
	
	private void setResultAndreturn()
	{
		Intent intent = new Intent();
		intent.putExtra("listToRemmend", selectedContact);
		// Returns the selection under "listToRemmend" with result code 1. The cancel button
		// finishes without setResult, so the caller then receives RESULT_CANCELED.
		setResult(1, intent);
		finish();
	}

}
