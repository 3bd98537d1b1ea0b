/*
 * Shows one contact's name, photo and phone numbers, taken from the launching Intent, and lets the
 * user call, recommend the contact, or bind and unbind numbers as family numbers. Each number row
 * looks up its BigNum record in the local database every time it is drawn, and the row's icon and
 * click action depend on whether that record holds a big number. Tapping the icon asks for
 * confirmation and then runs FamilySetTask or FamilyDelTask asynchronously. On success the adapter
 * is told to redraw, so the rows query the database again and the icons change. onCreate must call
 * initUi first, because the later setup steps write into the views that initUi finds.
 */
package net.ot24.n2d.lib.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import net.ot24.et.contact.ContactUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.Tips;
import net.ot24.et.logic.task.FamilyDelTask;
import net.ot24.et.logic.task.FamilySetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

import org.json.JSONArray;

public class ContactDetailActivity extends BaseActivity {
	/**
	 * Intent extra keys. In this class only CONTACTENTITY is read; the numbers come from a
	 * separate extra under the literal key "numbers".
	 */
	public static final String CONTACTID = "ContactID";
	public static final String CONTACTNAME = "ContactName";
	public static final String CONTACTNUMBER = "ContactNumber";
	public static final String CONTACTURI = "ContactUri";
	public static final String FRIEND = "ContactIsFriend";
	public static final String CONTACTENTITY = "ContactEntity";

	public static boolean showVideo = false;

	private ListView mPhoneListView = null;
	private TextView mNameTextView = null;
	private TextView mRecomTip = null;
	private ImageView mPhotoImageView = null;
	private ImageView mBigNumIcon = null;
	private Button recommendButton = null;
	private LinearLayout mPhoneVLayout = null;
	private ListView mIconListView = null;

	private long mCid;
	private String mName = null;
	private String[] mNumbers = null;
	private String mContactUri = null;
	private boolean isFriend = false;
	FamilySetTask mFamilySetTask = null;
	/**
	 * setBigNum's 1303 handling fills this with bound numbers whose name lookup comes back empty.
	 * cancleBigNum builds its own local array instead.
	 */
	JSONArray calledArry = new JSONArray();
	FamilyDelTask mFamilyDelTask = null;
	N2D_User user = null;

	/**
	 * Caches the view references. This must run before initDataByIntent and setViewData, which
	 * write into these views.
	 */
	public void initUi() {
		mPhoneListView = (ListView) findViewById(R.id.contact_detail_phones);
		mNameTextView = (TextView) findViewById(R.id.contact_detail_name_textView);
		mRecomTip = (TextView) findViewById(R.id.contact_detail_recom_tip);
		mPhotoImageView = (ImageView) findViewById(R.id.contact_detail_photo);
		recommendButton = (Button) findViewById(R.id.contact_detail_recommend_button);
		mBigNumIcon = (ImageView) findViewById(R.id.contact_bignum_icon);
		mPhoneVLayout = (LinearLayout) findViewById(R.id.contact_detail_phoneV_layout);

	}

	/**
	 * The order matters: views are found, then filled from the Intent, then the photo is set, and
	 * only then is the recommend button wired and shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact_detail);
		initUi();
		initDataByIntent();
		setViewData();
		setrecommendButtonOnClickListener();
		initrecommendButton();
	}

	private ContactEntity entity;

	/**
	 * When the Intent has no ContactEntity, nothing here runs. mName and mNumbers stay null and
	 * the phone list gets no adapter, so setViewData sets a null name and passes a null photo Uri.
	 */
	private void initDataByIntent() {
		Intent intent = getIntent();
		entity = (ContactEntity) intent.getSerializableExtra(CONTACTENTITY);
		if (entity != null) {
			mCid = entity.getContactId();
			mName = entity.getName();
			mNumbers = intent.getStringArrayExtra("numbers");
			mContactUri = entity.getContactUri();
			mNameTextView.setText(mName);
			MyAdapter adapter = new MyAdapter(ContactDetailActivity.this,
					R.layout.item_contact_detail, mNumbers);

			mPhoneListView.setAdapter(adapter);
			// getDimension returns pixels. The list is given a fixed height that fits every row,
			// at item height plus one pixel per row. For example, an item height of 48 with 3
			// numbers gives 147.
			int height = (int) getResources().getDimension(
					R.dimen.contact_detail_item_height);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, (height + 1) * mNumbers.length);

			mPhoneListView.setLayoutParams(layoutParams);
			mPhoneListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// The adapter was built from the same mNumbers array, so the clicked position
					// indexes the number shown in that row.
					callInContactDetail(mNumbers[position]);

				}
			});

		}
	}

	/**
	 * Binds num as a family number in the background. On success, notifyDataSetChanged makes
	 * getView query BigNum again so the row's icon updates, and the server's message is shown in a
	 * dialog.
	 */
	public void setBigNum(final String num) {

		mFamilySetTask = (FamilySetTask) new FamilySetTask(
				ContactDetailActivity.this, num, true)
				.execute(new FamilySetTask.NetListener() {

					@Override
					public void onSuccess(String msg) {
						MyAdapter sAdapter = (MyAdapter) mPhoneListView
								.getAdapter();
						sAdapter.notifyDataSetChanged();
						Et.QDialog.show(
								0,
								new MyDialog(ContactDetailActivity.this)
								.setTitle("提示")
								.setMessage(msg)
								.createInfoDialog(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}));

					}

					@Override
					public void onError(String code, String title, String msg) {

						// On 1303, drop bound numbers that no longer match a contact and retry
						if (Strings.equals("1303", code)) {
							List<String> sqList = new ArrayList<String>();
							// A null where clause loads every stored BigNum row. Each called
							// number is then looked up in the device contacts.
							List<BigNum> phonesList = Et.DB.findAllByWhere(
									BigNum.class, null);
							String mCalled;
							for (int i = 0; i < phonesList.size(); i++) {
								mCalled = phonesList.get(i).getCalled();
								String mCalledName = ContactUtil.getInstance(
										ContactDetailActivity.this, -1)
										.getNameByPhone(mCalled);
								// An empty name means the bound number matches no contact, so it
								// is queued for deletion.
								if (mCalledName.isEmpty()) {
									calledArry.put(mCalled);

								}

							}

							// If any orphaned numbers were found, they are deleted first and the
							// set is retried once with the same num. If none were found, the
							// original 1303 message is shown.
							if (calledArry.length() > 0) {
								mFamilyDelTask = (FamilyDelTask) new FamilyDelTask(
										ContactDetailActivity.this,
										calledArry, true)
										.execute(new FamilyDelTask.NetListener() {
											@Override
											public void onSuccess(String msg) {
												// The retry's onError shows the message without
												// checking for 1303 again, so a second 1303 ends
												// here instead of looping.
												mFamilySetTask = (FamilySetTask) new FamilySetTask(
														ContactDetailActivity.this,
														num, true)
														.execute(new FamilySetTask.NetListener() {
															@Override
															public void onSuccess(
																	String msg) {
																MyAdapter sAdapter = (MyAdapter) mPhoneListView
																		.getAdapter();
																sAdapter.notifyDataSetChanged();
																Et.QDialog
																.show(0,
																		new MyDialog(
																				ContactDetailActivity.this)
																				.setTitle(
																						"提示")
																						.setMessage(
																								msg)
																								.createInfoDialog(
																										new DialogInterface.OnClickListener() {

																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {

																											}
																										}));

															}

															@Override
															public void onError(
																	String code,
																	String title,
																	String msg) {
																Et.QDialog
																.show(0,
																		new MyDialog(
																				ContactDetailActivity.this)
																				.setTitle(
																						"提示")
																						.setMessage(
																								msg)
																								.createInfoDialog(
																										new DialogInterface.OnClickListener() {

																											@Override
																											public void onClick(
																													DialogInterface dialog,
																													int which) {

																											}
																										}));

															}

															@Override
															public void onCancelled() {

															}
														});

											}

											@Override
											public void onError(String code,
													String title, String msg) {
												Et.QDialog
												.show(0,
														new MyDialog(
																ContactDetailActivity.this)
																.setTitle(
																		"提示")
																		.setMessage(
																				msg)
																				.createInfoDialog(
																						new DialogInterface.OnClickListener() {

																							@Override
																							public void onClick(
																									DialogInterface dialog,
																									int which) {

																							}
																						}));

											}

											@Override
											public void onCancelled() {

											}
										});
							} else {
								Et.QDialog.show(
										0,
										new MyDialog(ContactDetailActivity.this)
										.setTitle("提示")
										.setMessage(msg)
										.createInfoDialog(
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}));
							}

						} else {

							// Any code other than 1303 just shows the server message.
							Et.QDialog.show(
									0,
									new MyDialog(ContactDetailActivity.this)
									.setTitle("提示")
									.setMessage(msg)
									.createInfoDialog(
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}));
						}

					}

					@Override
					public void onCancelled() {

					}
				});

	}

	/**
	 * Wraps the single number in a one-element JSON array, because FamilyDelTask takes an array.
	 * This local array shadows the calledArry field. On success the list is redrawn so the icon
	 * returns to the unbound state.
	 */
	private void cancleBigNum(String num) {
		JSONArray calledArry = new JSONArray();
		calledArry.put(num);
		mFamilyDelTask = (FamilyDelTask) new FamilyDelTask(
				ContactDetailActivity.this, calledArry, true)
				.execute(new FamilyDelTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						MyAdapter sAdapter = (MyAdapter) mPhoneListView
								.getAdapter();
						sAdapter.notifyDataSetChanged();
						Et.QDialog.show(
								0,
								new MyDialog(ContactDetailActivity.this)
								.setTitle("提示")
								.setMessage(msg)
								.createInfoDialog(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}));

					}

					@Override
					public void onError(String code, String title, String msg) {
						Et.QDialog.show(
								0,
								new MyDialog(ContactDetailActivity.this)
								.setTitle("提示")
								.setMessage(msg)
								.createInfoDialog(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}));

					}

					@Override
					public void onCancelled() {

					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Uri.parse throws on a null string, so a missing contact Uri is passed to loadPhoto as null
	 * instead of being parsed.
	 */
	private void setViewData() {
		mNameTextView.setText(mName);
		if (mContactUri == null)
			Et.Contact.loadPhoto(mPhotoImageView, null, -1, false);
		else
			Et.Contact.loadPhoto(mPhotoImageView, Uri.parse(mContactUri), -1,
					false);
	}

	private void initrecommendButton() {
		// With isFriend false, the else branch runs and both the button and its tip are shown.
		if (isFriend) {
			recommendButton.setVisibility(View.GONE);
			mRecomTip.setVisibility(View.GONE);
		} else {
			recommendButton.setVisibility(View.VISIBLE);
			mRecomTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the SMS composer for number with the body prefilled. Any failure to start the
	 * activity, such as no app handling smsto, is swallowed.
	 */
	private void sendMessage(String number, String message) {
		try {
			Uri uri = Uri.parse("smsto:" + number);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", message);
			startActivity(it);
		} catch (Exception e) {
			Exceptions.ignore(e);
		}
	}

	/**
	 * Numbers that are empty or shorter than 3 characters only show a toast. Otherwise the call is
	 * placed directly, unless the tips-call setting is exactly "false" and type '0' tips exist; in
	 * that case the tip dialogs come first. A setting of null or "true" skips the tips.
	 */
	private void callInContactDetail(final String number){
		if (!Strings.isEmpty(number) && number.length()>=3) {
			List<Tips> tipsList=new ArrayList<Tips>();
			List<Tips> tipsList1=new ArrayList<Tips>();
			tipsList=Et.DB.findAllByWhere(Tips.class, "type like '0'");
			tipsList1=Et.DB.findAllByWhere(Tips.class, "type like '1'");
			
			LogicSetting.getTipsBlanceCLose();
			if (Strings.equals(LogicSetting.getTipsCallCLose(),"false")) {
				if (tipsList==null||tipsList.size()==0) {
					Et.Call.singleCall(number,LogicSetting.getCallTactics());
				}else {
					int sum=tipsList.size();
					// One dialog per tip; only the last one places the call
					for (int i = 0; i < tipsList.size(); i++) {
						// For example, with 3 tips tmp takes the values 1, 2 and 3. Only the
						// dialog whose tmp equals sum (3) calls singleCall, whichever button is
						// pressed.
						final int tmp=i+1;
						Et.QDialog.show(0, new MyDialog(mContext)
						.setTitle(tipsList.get(i).getTitle())
						.setMessage(tipsList.get(i).getMsg())
						.setCancelButtomText("不再提醒").setOkButtomText("确定")
						.createConfirmDialog(new MyDialog.ConfirmListener() {

							@Override
							public void ok() {
								if (sum==tmp) {
									Et.Call.singleCall(number,LogicSetting.getCallTactics());
								}

							}
						}, new MyDialog.CancelListener() {

							@Override
							public void cancel() {
								// "Don't remind again" stores "true", so later calls fail the
								// "false" check and skip the tips entirely.
								LogicSetting.setTipsCallCLoser("true");
								if (sum==tmp) {
									Et.Call.singleCall(number,LogicSetting.getCallTactics());
								}

							}
						}));
					}
				}

			}else {
				Et.Call.singleCall(number,LogicSetting.getCallTactics());
			}
		} else {
			Toast.makeText(mContext, getString(R.string.contact_nonumber), Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Logs two analytics events on each tap and opens the recommend screen.
	 */
	private void setrecommendButtonOnClickListener() {
		recommendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recommend();
				Et.Log.onEvent(ContactDetailActivity.this, "sqt034");
				Et.Log.onEvent(ContactDetailActivity.this, "sqt029");

			}
		});
	}

	/**
	 * ArrayList is Serializable, so the one-element list travels as a Serializable extra under
	 * "listToRemmend". entity is null if the Intent had none.
	 */
	private void recommend() {
		Intent intent = new Intent(mContext, RecommendActivity.class);
		ArrayList<ContactEntity> listToRemmend = new ArrayList<ContactEntity>();
		listToRemmend.add(entity);
		intent.putExtra("listToRemmend", listToRemmend);
		startActivity(intent);
	}

	/**
	 * Holds one row's views, stored as the row's tag so reused rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView num;

	}

	/**
	 * Binds one row per number in mNum. Rows are always inflated from R.layout.item_contact_detail
	 * inside getView.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] mNum;

		public MyAdapter(ContactDetailActivity context, int item_contact_detail,
				String[] mNumbers) {
			mInflater = LayoutInflater.from(context);

			mNum = mNumbers;
		}

		@Override
		public int getCount() {

			return mNum.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			// A null convertView means a new row, which is inflated and tagged with its holder. A
			// recycled row reuses the holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_contact_detail,
						null);
				holder.num = (TextView) convertView.findViewById(R.id.contact_detail_phone);
				holder.img = (ImageView) convertView
						.findViewById(R.id.contact_bignum_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listeners below capture this row's number rather than
			// the one a recycled row shows later.
			final String called = mNum[position];
			holder.num.setText(called);

			// Escape quotes so the number cannot break out of the SQL literal
			String safeCalled = called == null ? null : called.replace("'", "''");
			List<BigNum> phonesList = new ArrayList<BigNum>();
			// The query runs on every bind, not once. That is why a notifyDataSetChanged after a
			// set or delete is enough to refresh the icons.
			phonesList = Et.DB.findAllByWhere(BigNum.class, "called" + " like '"
					+ safeCalled + "'");

			// A number counts as bound only if its first matching record has a non-empty big
			// number. The icon then offers cancelling; otherwise it offers setting.
			if (!phonesList.isEmpty() && phonesList.size() > 0
					&& Strings.notEmpty(phonesList.get(0).getBignum())) {
				Log.i("see", "bangdinghaomashi " + phonesList.get(0).getBignum());
				holder.img
				.setBackgroundResource(R.drawable.bignum_choose);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Et.QDialog
						.show(0,
								new MyDialog(ContactDetailActivity.this)
								.setTitle("提示")
								.setMessage("取消该亲情号码?")
								.setCancelButtomText(
										"取消")
										.setOkButtomText(
												"确定")
												.createConfirmDialog(
														new MyDialog.ConfirmListener() {

															@Override
															public void ok() {
																// Confirming runs the delete task for this row's
																// number.
																cancleBigNum(called);

															}
														},
														new MyDialog.CancelListener() {

															@Override
															public void cancel() {

															}
														}));

					}
				});
			} else {
				holder.img
				.setBackgroundResource(R.drawable.bignum_choose_no);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Et.QDialog
						.show(0,
								new MyDialog(ContactDetailActivity.this)
								.setTitle("提示")
								.setMessage("设置为亲情号码?")
								.setCancelButtomText(
										"取消")
										.setOkButtomText(
												"确定")
												.createConfirmDialog(
														new MyDialog.ConfirmListener() {

															@Override
															public void ok() {
																// Confirming runs the set task, including its 1303
																// cleanup and retry.
																setBigNum(called);

															}
														},
														new MyDialog.CancelListener() {

															@Override
															public void cancel() {

															}
														}));
					}
				});
			}

			return convertView;

		}

	}

}
