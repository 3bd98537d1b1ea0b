package net.ot24.et.liminbao.ui.setting.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.liminbao.util.image.URLImageLoader;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.task.TaskDetail;
import net.ot24.et.logic.task.TaskGiftGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

/**
 * 任务加载详情
 * 
 */

public class TaskDetailActivity extends BaseActivity {

	TextView title;
	LinearLayout back;
	Button mBack;
	// 要从数据库查询的单个名单
	String id;
	// 任务标题
	private TextView deta;
	// 任务金额文本框
	private TextView money;
	// 任务描述
	private TextView text;
	private TextView tasktext;
	private TextView message;

	private Spanned htmlSpan;
	// 定义按钮
	private Button button;

	// 从数据中查出的单个名单
	List<GiftTask> list;
	/**
	 * Row loaded by initData. It stays null when no row matches, and addOnClick, gift() and both
	 * network callbacks dereference it without a check.
	 */
	GiftTask gift;

	private void initUi() {
		title = ((TextView) findViewById(R.id.view_title));
		title.setText(getString(R.string.task_task));
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		initUi();
		initView();
		initData();

	}

	private void initView() {
		deta = (TextView) findViewById(R.id.task_text_deta);
		money = (TextView) findViewById(R.id.task_text_deta_money);
		text = (TextView) findViewById(R.id.task_text_detail);
		tasktext = (TextView) findViewById(R.id.task_text_message);
		message = (TextView) findViewById(R.id.task_text_deta_message);
		button = (Button) findViewById(R.id.task_context_button);

		tasktext.getPaint().setFakeBoldText(true);
		deta.getPaint().setFakeBoldText(true);
	}

	/**
	 * Maps the status string to the button's label and background: "0" is ongoing, "1" is
	 * claimable and "2" is already claimed. Any other value leaves the button as it was, and the
	 * button then does nothing when tapped.
	 */
	void addOnClick() {
		if (gift.getStatus().equals("0")) {
			button.setText(getString(R.string.task_ongoing));
			button.setBackgroundResource(R.drawable.task_no);
		} else if (gift.getStatus().equals("1")) {
			button.setText(getString(R.string.task_receive));
			button.setBackgroundResource(R.drawable.task_yes_bg);
		} else if (gift.getStatus().equals("2")) {
			button.setText(getString(R.string.task_already));
			button.setBackgroundResource(R.drawable.task_none);
		}
		// Each call installs a fresh listener that replaces the previous one, so calling
		// addOnClick again after the status changes is enough to re-arm the button. Only status
		// "1" does anything, and it starts gift().
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 任务未完成
				if (gift.getStatus().equals("0")) {
				} else if (gift.getStatus().equals("1")) {
					gift();
				} else if (gift.getStatus().equals("2")) {
				}

			}
		});
	}

	/**
	 * Claims the reward for gift's id through TaskGiftGetTask. On success the activity result
	 * becomes 2, which TaskSouthActivity.onActivityResult treats as a signal to reload the balance
	 * and the task list. The in-memory status is also set to "2", so the button at once shows the
	 * claimed state and ignores further taps.
	 */
	public void gift() {

		// 领取礼物
		new TaskGiftGetTask(mContext, gift.getId())
				.firstParseOnSuccess(false).execute(
						new TaskGiftGetTask.NetListener() {
							@Override
							public void onSuccess(String showText, String content) {
								// 成功返回二
								TaskDetailActivity.this.setResult(2);
								// Only the in-memory object is changed here, and addOnClick has to
								// follow so that the label, background and listener all match the
								// new status.
								gift.setStatus("2");
								addOnClick();
								// Shows the success notice. Its button listener is empty, so
								// tapping it only closes the dialog and the activity stays open.
								Et.QDialog
										.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_301
												.ordinal(), new MyDialog(mContext)
												.setTitle(getString(R.string.common_tip))
												.setMessage(
														getString(R.string.task_success))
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
							public void onError(String code, String showText, String content) {
								// 一般失败
								D.t(mContext, content);
							}

							@Override
							public void onCancelled() {
								// 被用户取消
							}
						});

	}

	private void initData() {
		id = getIntent().getStringExtra("id");
		// Single quotes in the id are doubled so the value stays inside the SQL literal; for
		// example an id of a'b is sent as 'a''b'. A missing extra becomes the text "null" through
		// String.valueOf and matches no row in the normal case.
		list = Et.DB.findAllByWhere(GiftTask.class,
				" id = '" + String.valueOf(id).replace("'", "''") + "' ");

		// Without a matching row there is nothing to show. The activity toasts and finishes, and
		// the else branch keeps gift from being read while finish takes effect.
		if (list.size() <= 0) {
			D.t(this, getString(R.string.task_error));
			finish();
		}else{
			gift = list.get(0);
			deta.setText(gift.getTitle());
			money.setText(getString(R.string.task_reward) + gift.getGift());
			addOnClick();
			// clientStatus 1 means the full description is already stored locally, so it is
			// rendered straight away with inline images and clickable links. Any other value sends
			// the activity to the network first.
			if (gift.getClientStatus() == 1) {
				if (gift.getContent() != null && gift.getContent().length() > 0) {
					message.setText(gift.getContent());
					message.setVisibility(View.VISIBLE);
				}else{
					message.setVisibility(View.GONE);
				}
				// The image getter is handed the TextView so it can load images referenced by the
				// HTML into the text.
				URLImageLoader imageGetter = new URLImageLoader(text, this);
				htmlSpan = Html.fromHtml(gift.getDescription(), imageGetter, null);
				text.setText(htmlSpan);
				text.setMovementMethod(LinkMovementMethod.getInstance());// 设置超文本响应
				// This must run after setText, because it rewrites the spans already in the view,
				// and after setMovementMethod, so the replacement spans receive taps.
				setTextUrl(text);
			}else{
				// Fetches the task details through TaskDetail, with callbacks enabled for common
				// and network errors so the screen can react to every failure.
				new TaskDetail(this, list, true).firstParseOnSuccess(false)
				.setCallBackWhenCommonError(true).setCallBackWhenNetError(true)
				.execute(new TaskDetail.NetListener() {

					@Override
					public void onSuccess(List<GiftTask> mlist) {

						// Re-reads the row once TaskDetail succeeds. If the row has vanished, gift
						// keeps the copy loaded earlier and the button is not refreshed.
						List<GiftTask> list = Et.DB.findAllByWhere(GiftTask.class,
								" id ='" + String.valueOf(id).replace("'", "''") + "' ");
						if (list.size() > 0) {
							  gift = list.get(0);
							  addOnClick();
						}
						
						if (gift.getContent() != null
								&& gift.getContent().length() > 0) {
							message.setText(gift.getContent());
							message.setVisibility(View.VISIBLE);
						} else {
							message.setVisibility(View.GONE);
						}
						// In this path the description goes through Html.fromHtml without the
						// image getter, and setTextUrl is not applied to it.
						text.setText(Html.fromHtml(gift.getDescription()));
					}

					@Override
					public void onError(String code, String showText,
							String content) {
						// 网络错误时直接关闭，其余错误先提示
						if ("-2".equals(code) || 
								"-1".equals(code)) {
							// Either way the activity ends. Codes "-1" and "-2" close it at once,
							// while other codes first show the error content in a dialog whose
							// button calls finish.
							finish();
						}else {
							Et.QDialog
							.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_301
									.ordinal(), new MyDialog(mContext)
									.setTitle(getString(R.string.common_tip))
									.setMessage(content)
									.createInfoDialog(
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											}));
						}
					}

					@Override
					public void onCancelled() {
					}
				});
			}
			
		}
	}
	
	 Html.ImageGetter imgGetter = null;
	 
	 // 将文本中的链接替换为自定义点击处理
	 void setTextUrl(TextView tv) {
		    // Works only when the view holds a Spannable. Each URLSpan is found in the current
		    // text and removed from a copy, and a MyUrlSpan is put over the same range; a link
		    // covering characters 5 to 12 keeps exactly 5 to 12. The copy then replaces the view's
		    // text.
		    CharSequence text = tv.getText();
		    if (text instanceof Spannable) {
		        int end = text.length();
		        Spannable sp = (Spannable) tv.getText();
		        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		        // The start and end of each span are read from sp, the unchanged original, so
		        // removing spans from the copy inside the loop cannot shift the positions already
		        // found.
		        SpannableStringBuilder style = new SpannableStringBuilder(text);
		        for (URLSpan url : urls) {
		            style.removeSpan(url);
		            MyUrlSpan myURLSpan = new MyUrlSpan(this, url.getURL());
		            style.setSpan(myURLSpan, sp.getSpanStart(url),
		                    sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		        }
		        tv.setText(style);
		    }
		}
		  /**
		   * Click handler that takes over from URLSpan, so links are routed by their prefix
		   * instead of being opened by the default handler.
		   */
		  private static class MyUrlSpan extends ClickableSpan {
		        private String mUrl;
		        private Context context;

		        MyUrlSpan(Context context, String string) { mUrl = string; this.context = context;}

		        @Override
		        public void onClick(View widget) {
		                if (mUrl.startsWith("tel:")) {
		                    // android.intent.action.CALL places the call directly, which Android
		                    // allows only when the app holds the CALL_PHONE permission.
		                    Intent phoneIntent = new Intent(
		                    		"android.intent.action.CALL",
		                    		Uri.parse(mUrl));
		                    // 启动
		                    context.startActivity(phoneIntent);
		                }			            
		                if (mUrl.startsWith("http://")) {
		                	Intent intent = new Intent(context, WebMessage.class);
		                	intent.putExtra("url", mUrl);
		                	context.startActivity(intent);
		                }
		                if (mUrl.startsWith("EJump")) {
		                	// EJump.jump reports with false that it could not handle the link, and
		                	// the user then sees a toast.
		                	if (!EJump.jump(mUrl, context)) {
		                		D.t(context, context.getString(R.string.task_view_error));
		                	}
		                		
		                }
		        }
		  }

}
