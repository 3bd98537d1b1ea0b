/*
 * A contact detail screen that shows a contact's name, photo and phone numbers and lets the user
 * call one of them or recommend the contact. onCreate reads a ContactEntity and a "numbers" array
 * from the intent, fills the views, and shows the recommend controls only for non-friends. Tapping
 * a number runs callInContactDetail. That method may queue tip dialogs built from TipsCall
 * database rows before dialing through Et.Call.singleCall. The recommend button opens
 * RecommendActivity with the entity wrapped in a one-element list.
 */
package net.ot24.et.liminbao.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.adapter.ContactDetailAdapter;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.TipsCall;
import net.ot24.et.logic.entity.User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;

/**
 * 通讯录详细信息页面
 */
public class ContactDetailActivity extends BaseActivity
{
	public static final String CONTACTURI = "ContactUri";
	public static final String CONTACTID = "ContactID";
	public static final String CONTACTNAME = "ContactName";
	public static final String CONTACTNUMBER = "ContactNumber";
	public static final String CONTACTENTITY = "ContactEntity";
	public static final String FRIEND = "ContactIsFriend";
	private ListView mPhoneListView = null;
	private TextView mNameTextView = null;
	private TextView mRecomTip = null;
	private ImageView mPhotoImageView = null;
	private Button recommendButton = null;
	private LinearLayout mPhoneLayout = null;
	private LinearLayout mPhoneVLayout = null;
	private String mName = null;
	private String[] mNumbers = null;
	private long mCid;
	private String mContactUri = null;
	/**
	 * Copied from the entity; it stays false when no entity is passed, so the recommend controls
	 * are then shown.
	 */
	private boolean isFriend = false; // 判断是否为好友
    private ContactEntity entity;  //联系人实体
	public static boolean showVideo = false;
	public void initUi()
	{
		mPhoneListView = (ListView)findViewById(R.id.contact_detail_phones);
		mNameTextView = (TextView)findViewById(R.id.contact_detail_name_textView);
		mRecomTip = (TextView)findViewById(R.id.contact_detail_recom_tip);
		mPhotoImageView = (ImageView)findViewById(R.id.contact_detail_photo);
		recommendButton = (Button)findViewById(R.id.contact_detail_recommend_button); //推荐给好友按钮 
		mPhoneLayout = (LinearLayout)findViewById(R.id.contact_detail_phone_layout);
		mPhoneVLayout = (LinearLayout)findViewById(R.id.contact_detail_phoneV_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		initUi();
		// Must follow initUi, because it sets the name text, the adapter and the click listener on
		// the bound views.
		initDataByIntent(); //初始化数据

		setViewData();  //设置数据到控件	
		
		setrecommendButtonOnClickListener();  //设置点击监听
		
		initrecommendButton(); //针对功能点初始化



	}

	/**
	 * 通过intent数据，获取相应的参数数据
	 */
	private void initDataByIntent()
	{
		Intent intent = getIntent();
   	    // The entity comes under CONTACTENTITY, but the phone numbers come from a separate extra
   	    // under the literal key "numbers".
   	    entity = (ContactEntity) intent.getSerializableExtra(CONTACTENTITY);

		// With no entity, mNumbers stays null and no adapter or item listener is set. setViewData
		// then shows a null name and loads the photo with a null URI.
		if(entity!=null){
			mCid = entity.getContactId();
			mName = entity.getName();
			mNumbers = intent.getStringArrayExtra("numbers");
			mContactUri = entity.getContactUri();
			isFriend = entity.isFriend();

			mNameTextView.setText(mName);
			
			ContactDetailAdapter contactDetailAdapter = new ContactDetailAdapter(this, mNumbers);
			mPhoneListView.setAdapter(contactDetailAdapter);
			
			// The list height is (item height + 1) times the number of entries. For example, a
			// 48px item and 3 numbers give 147px.
			int height = (int)getResources().getDimension(R.dimen.contact_detail_item_height);
			LinearLayout.LayoutParams ly1 = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (height + 1) * mNumbers.length);
			ly1.setMargins(20,20, 20, 20);
			
			mPhoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// The list position indexes mNumbers directly, so the adapter must show the
					// numbers in array order.
					callInContactDetail(mNumbers[position]);
				}
			});
			D.i(entity);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void setViewData()
	{
		mNameTextView.setText(mName);
		if(mContactUri == null){
			// Both branches pass -1 and false; only the URI differs, and it is null when the
			// entity has no contact URI.
			Et.Contact.loadPhoto(mPhotoImageView, null, -1, false);
		}else{
			Et.Contact.loadPhoto(mPhotoImageView, Uri.parse(mContactUri), -1, false);
		}
	}
	
	/**
	 * 针对功能点初始化
	 */
	private void initrecommendButton()
	{
		if(isFriend)//如果已经是好友，则不显示推荐控件
		{
			recommendButton.setVisibility(View.GONE);
			mRecomTip.setVisibility(View.GONE);
		}else
		{
			recommendButton.setVisibility(View.VISIBLE);
			mRecomTip.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	
	/**
	 * 发送消息
	 * 
	 * @param number
	 * @param tips
	 */
	private void sendMessage(String number, String tips)
	{
		try
		{
			// Opens the SMS composer for the number with the text prefilled; any exception, such
			// as having no app to handle smsto, is ignored.
			Uri uri = Uri.parse("smsto:" + number);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", tips);
			startActivity(it);
		}
		catch(Exception e)
		{
			Exceptions.ignore(e);
		}
	}

	/**
	 * 从联系人页面发起通话
	 * 
	 * @param number
	 */
	private void callInContactDetail(final String number)
	{
		// A null, empty or under-3-character number only shows a toast, and no call is made.
		if (Strings.isEmpty(number) || number.length() < 3)
		{
			Toast.makeText(mContext, getString(R.string.contact_nonumber), Toast.LENGTH_SHORT).show();
			return;
		}	
		
		// Rows of type '0' drive the call-tip dialogs further down, and rows of type '1' drive the
		// balance-threshold dialogs.
		List<TipsCall> BanlanceList = new ArrayList<TipsCall>();
		BanlanceList = Et.DB.findAllByWhere(TipsCall.class, "type like '0'");
		List<TipsCall> OverDataList = new ArrayList<TipsCall>();
		OverDataList = Et.DB.findAllByWhere(TipsCall.class, "type like '1'");
		// The balance check runs only while this setting equals "false". The user's amount and
		// each type '1' row's val are parsed as doubles, and a non-numeric value throws
		// NumberFormatException. Each row whose value exceeds the balance queues its own dialog.
		// For example, a balance of 5.0 against vals 10 and 3 shows only the first. These dialogs
		// do not hold back the call.
		if (Strings.equals(LogicSetting.getTipsBlanceCLose(), "false"))
		{
			if(OverDataList != null && OverDataList.size() != 0)
			{
			user = User.getFromDB();
			String baseValue = user.getAmount();
    		Double base = Double.parseDouble(baseValue);
			for(int k = 0;k <  OverDataList.size();k ++)
			{
    		String mV = OverDataList.get(k).getVal();
    		Double baseV =  Double.parseDouble(mV);
    		if(base < baseV)//弹出框
    		{
    			   Et.QDialog.show(0, new MyDialog(mContext).setTitle(OverDataList.get(k).getTitle()).setMessage(OverDataList.get(k).getMsg()).setCancelButtomText("不再提醒").setOkButtomText("确定").createConfirmDialog(new MyDialog.ConfirmListener()
		    		{
		                  @Override
		                public void ok()
		                {
		                }
		                }, new MyDialog.CancelListener()
		            {

		                 @Override
		                public void cancel()
		                {
		                     //不再提醒     
		                    LogicSetting.setTipsBanlanceCLoser("true");
		                }
		            }));		
    		}
			}
			}
		}
		
		// With this setting equal to "false" and type '0' rows present, one dialog is queued per
		// row, and only the last one dials from either button. For example, 3 rows give j = 1, 2
		// and 3, and only j = 3 calls singleCall. With no rows, or with the setting not "false",
		// the number is dialed at once.
		if (Strings.equals(LogicSetting.getTipsCallCLose(), "false"))
		{
			if (BanlanceList != null && BanlanceList.size() != 0)
			{
				// k and j are never reassigned, so the anonymous listeners can capture them; j is
				// the 1-based position of each dialog.
				int k = BanlanceList.size();
				for (int i = 0; i <BanlanceList.size(); i++)
				{
					int j = i+1;
					Et.QDialog.show(0, new MyDialog(mContext).setTitle(BanlanceList.get(i).getTitle()).setMessage(BanlanceList.get(i).getMsg()).setCancelButtomText("不再提醒").setOkButtomText("确定").createConfirmDialog(new MyDialog.ConfirmListener()
					{
						@Override
						public void ok()
						{

							if (k == j)
							{
								Et.Call.singleCall(number, LogicSetting.getCallTactics());
							}
						}
					}, new MyDialog.CancelListener()
					{

						@Override
						public void cancel()
						{

							// Cancel stores "true" so future calls skip these tips, yet it still
							// dials when pressed on the last dialog.
							LogicSetting.setTipsCallCLoser("true");
							if (k == j)
							{
								Et.Call.singleCall(number, LogicSetting.getCallTactics());
							}
						}
					}));
				}
			}
			else
			{
				 Et.Call.singleCall(number, LogicSetting.getCallTactics());
			}
		}
		else
		{
			Et.Call.singleCall(number, LogicSetting.getCallTactics());
		}
	}
	/**
	 * Filled from the database only when balance tips are evaluated; it is null until then.
	 */
	User user = null;
	private void setrecommendButtonOnClickListener(){
			
			recommendButton.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
	    		public void onClick(View v)
				{
				recommend();
				Et.Log.onEvent(ContactDetailActivity.this,"sqt034");
				Et.Log.onEvent(ContactDetailActivity.this,"sqt029");
	     } 
		});
	}
	
	private void  recommend(){
		//跳转到推荐页面   
		Intent intent = new Intent(mContext,RecommendActivity.class);
		// Sent as an ArrayList under "listToRemmend", the same key and type that
		// ContactRecommedActivity reads its starting selection from.
		ArrayList<ContactEntity> listToRemmend = new ArrayList<ContactEntity>();
		listToRemmend.add(entity);
		intent.putExtra("listToRemmend", listToRemmend);
		startActivity(intent);
    	
    }


}
