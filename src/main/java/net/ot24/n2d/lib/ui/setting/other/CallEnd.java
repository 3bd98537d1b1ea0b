/*
 * Shows the estimated call minutes passed in as "calltime" and recommends package A to E from
 * them. onCreate reads time before initDate, and initUi must run before initDate because initDate
 * sets text and click handlers on the views it binds. The recommendation text, the "more" link and
 * the context text all open PackageShopActivity with the current packageType. The update link asks
 * for new minutes and calls upatepack, which recomputes the recommendation and refreshes the
 * display.
 */
package net.ot24.n2d.lib.ui.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.setting.account.PackageShopActivity;
import net.ot24.n2d.lib.ui.view.Panel;

/** 预估套餐展示 */
public class CallEnd extends BaseActivity {

	private TextView text;
	private TextView statis_message;
	private TextView update;
	private ImageView end_con;
	private TextView pack;
	private TextView context;
	String message;
	/** 通话分钟数 */
	private int time;
	private String pakString;
	/** 套餐类型 */
	private String packageType = "A";
	private Panel pane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_end);
		Intent intent = getIntent();
		time = intent.getIntExtra("calltime", 0);
		initView();
		initUi();
		initDate();
	}

	/** 绑定控件ID */
	private void initUi() {
		text = (TextView) findViewById(R.id.end_call_time);
		update = (TextView) findViewById(R.id.end_update);
		pack = (TextView) findViewById(R.id.statis_more);
		statis_message = (TextView) findViewById(R.id.statis_message);
		pane = (Panel) findViewById(R.id.topPanel);
		end_con = (ImageView) findViewById(R.id.end_con);
		context = (TextView) findViewById(R.id.end_context);

	}

	private void getContext() {

	}

	/** 推荐套餐 */
	private void isEqeust() {// 判断推荐套餐 得到类型信息
		// The ranges are 0–40 A, 41–100 B, 101–200 C, 201–500 D and above 500 E, so 150 gives C. A
		// negative time matches no branch and keeps the previous pakString and packageType.
		if(time >= 0 && time <= 40){
			pakString = "推荐套餐: A套餐";
			packageType = "A";
		}else if(time > 40 && time <= 100){
			pakString = "推荐套餐: B套餐";
			packageType = "B";
		}else if(time > 100 && time <= 200){
			pakString = "推荐套餐: C套餐";
			packageType = "C";
		}else if(time > 200 && time <= 500){
			pakString = "推荐套餐: D套餐";
			packageType = "D";
		}else if(time > 500){
			pakString = "推荐套餐: E套餐";
			packageType = "E";
		}
	}

	/** 修改通话时间-推荐套餐状态发生改变 */
	private void upatepack() {
		isEqeust();
		// The panel is closed and end_con shown only when the recommendation text actually
		// changes; re-entering minutes in the same range leaves the view as it is.
		if (statis_message.getText().equals(pakString)) {
		} else {
			pane.setOpen(false, false);
			end_con.setVisibility(View.VISIBLE);
			statis_message.setText(pakString);
		}
		String s = time + "";
		// Values longer than 5 characters are cut to their first 4 plus "...", so 1234567 displays
		// as "1234...".
		if (s.length() > 5) {
			s = s.subSequence(0, 4) + "...";
		}
		text.setText(s);

	}

	/** 初始化界面状态-显示推荐套餐 */
	private void initDate() {
		String s = time + "";
		if (s.length() > 5) {
			s = s.subSequence(0, 4) + "...";
		}
		// The first display shows the full minutes with a leading space, not the shortened s.
		text.setText(" " + time);
		isEqeust();
		statis_message.setText(pakString);

		end_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext();
			}
		});
		// 查看更多
		pack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package letter from isEqeust is passed under "package" so the shop can show
				// the recommended package.
				Intent intent = new Intent(mContext, PackageShopActivity.class);
				intent.putExtra("package", packageType);
				startActivity(intent);
			}
		});
		// 推荐套餐
		statis_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PackageShopActivity.class);
				intent.putExtra("package", packageType);
				startActivity(intent);
			}
		});

		// 修改分钟数
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input dialog accepts any text (isInputTrue is always true) and uses the
				// phone keypad, so parsing happens in ok.
				Et.QDialog.show(0, new MyDialog(mContext).setTitle("修改").createInputDialog(new MyDialog.InputListener() {

					@Override
					public boolean isInputTrue(String etString) {
						return true;
					}

					@Override
					public int getInputType() {
						return android.text.InputType.TYPE_CLASS_PHONE;
					}

					@Override
					public void ok(String etString) {
						// If parsing fails, a toast is shown and time keeps its earlier value,
						// which is still at least 0, so the display is refreshed with the old
						// minutes.
						try{
							time = Integer.parseInt(etString);
						}catch(NumberFormatException e){
							D.t(mContext, "请输入正确的分钟数");
						}
						// A negative number such as "-5" parses and is stored in time, then takes
						// the toast branch without refreshing the view.
						if (time >= 0)
							upatepack();
						else{
							D.t(mContext, "请输入正确的分钟数");
						}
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
				finish();
			}
		});

	}

}
