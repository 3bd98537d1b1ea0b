/*
 * Shows the estimated call minutes passed in as "calltime" and maps them to a recommended package
 * tier from A to E. The tier label, the recommendation text and the "more" link all open
 * PackageShopActivity with the tier letter. Tapping the icon fetches recommendation text for that
 * tier through MallRecommendTask and shows it in a sliding panel. An edit dialog lets the user
 * type a different minute count, which recomputes the tier and collapses the panel if the label
 * changed.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.setting.account.PackageShopActivity;
import net.ot24.et.liminbao.ui.view.Panel;
import net.ot24.et.logic.task.MallRecommendTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

public class CallEnd extends BaseActivity {
	String message;
	private TextView statis_message;
	private Panel pane;
	private ImageView end_con;
	private TextView context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_end);
		// Defaults to 0 minutes when the extra is absent, which falls in tier A.
		time = getIntent().getIntExtra("calltime", 0);
		initView();
		initUi();
		initDate();
	}

	private void initUi() {
		text = (TextView) findViewById(R.id.end_call_time);
		update = (TextView) findViewById(R.id.end_update);
		pack = (TextView) findViewById(R.id.statis_more);
		statis_message = (TextView) findViewById(R.id.statis_message);
		pane=(Panel) findViewById(R.id.topPanel);
		end_con=(ImageView) findViewById(R.id.end_con);
		context=(TextView) findViewById(R.id.end_context);
	}
	
	private void getContext(){
		// The request uses the current packageType, so after an edit it asks for the new tier.
		// Non-empty text hides the icon, renders the HTML and opens the panel with animation;
		// empty text and errors only show a toast.
		MallRecommendTask balanceTask = new MallRecommendTask(this, true,packageType);
		balanceTask.execute(new MallRecommendTask.NetListener() {
			
			@Override
			public void onSuccess(String message) {
				D.i("onSuccess() ---> balanceTask "+message);
				if(message!=null && message.length()>0){
					end_con.setVisibility(View.GONE);
					context.setText( Html.fromHtml(message));
					pane.setOpen(true, true);
				}else{
					D.t(mContext, "获取失败");
				}
				
			}
			
			@Override
			public void onError(String code, String title, String msg) {
				D.t(mContext, title);
			}
			
			@Override
			public void onCancelled() {
				D.t(mContext, getString(R.string.balance_cancel));
			}
		});
	
	}
	
	private String pakString;
	/**
	 * Starts at "A" so a request or shop link has a tier even before isEqeust runs.
	 */
	private String packageType = "A";

	private void isEqeust() {
		// Upper bounds are inclusive: 40 is A, 41 and 100 are B, 101 and 200 are C, 500 is D and
		// 501 is E. A negative count matches no branch and leaves the previous label and tier.
		if (time >= 0 && time <= 40) {
			pakString = "推荐套餐: A套餐";
			packageType = "A";
		} else if (time > 40 && time <= 100) {
			pakString = "推荐套餐: B套餐";
			packageType = "B";
		} else if (time > 100 && time <= 200) {
			pakString = "推荐套餐: C套餐";
			packageType = "C";
		} else if (time > 200 && time <= 500) {
			pakString = "推荐套餐: D套餐";
			packageType = "D";
		} else if (time > 500) {
			pakString = "推荐套餐: E套餐";
			packageType = "E";
		}
	}

	private void upatepack() {
		isEqeust();
		// Only a change of tier resets the panel: it closes without animation and the icon
		// reappears, so text for the new tier has to be fetched.
		if (!statis_message.getText().equals(pakString)) {
			pane.setOpen(false, false);
			end_con.setVisibility(View.VISIBLE);
			statis_message.setText(pakString);
		}

		String t = "" + time;
		// Counts over five digits are cut to the first four plus "...", e.g. 123456 shows as
		// "1234...".
		if (t.length() > 5) {
			t = t.subSequence(0, 4) + "...";
		}
		text.setText(t);
	}

	private TextView text;
	private TextView update;
	private TextView pack;
	private int time;

	private void initDate() {
		String t = "" + time;
		if (t.length() > 5) {
			String s = t.subSequence(0, 4) + "...";
		}
		// The first display has a leading space and is not truncated.
		text.setText(" " + time);
		isEqeust();
		statis_message.setText(pakString);
		end_con.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext();
				
			}
		});
		pack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PackageShopActivity.class);
				intent.putExtra("package", packageType);
				startActivity(intent);
			}
		});
		statis_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PackageShopActivity.class);
				intent.putExtra("package", packageType);
				startActivity(intent);
			}
		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Et.QDialog.show(
						0,
						new MyDialog(mContext)
								.setTitle("修改")
								.createInputDialog(
										new MyDialog.InputListener() {

											@Override
											public void ok(String inputMsg) {
												try {
													// If parsing fails, the toast is shown but time
													// keeps its previous value, which then passes the
													// negative check and redisplays the same tier.
													time = Integer
															.parseInt(inputMsg);
												} catch (NumberFormatException e) {
													D.t(
															mContext,
															"请输入正确的分钟数");
												}
												if (time < 0) {
													D.t(
															mContext,
															"请输入正确的分钟数");
												} else {
													upatepack();
												}

											}

											@Override
											public boolean isInputTrue(
													String input) {
												// Any input reaches ok, which does its own checks;
												// the phone input type brings up a phone-style
												// keypad.
												return true;
											}

											@Override
											public int getInputType() {
												return InputType.TYPE_CLASS_PHONE;
											}

											@Override
											public String getErrMsg() {
												return message;
											}

											@Override
											public void cancel() {
												
											}
										}, "请输入你想修改的分钟数"));
			}
		});
		
		context.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PackageShopActivity.class);
				intent.putExtra("package", packageType);
				startActivity(intent);
				
			}
		});

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.view_title);
		title.setText(getString(R.string.call_estimates_tools));
		Button buttonBack = (Button) findViewById(R.id.view_title_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallEnd.this.finish();
			}
		});

	}

}
