package net.ot24.n2d.lib.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.ot24.n2d.lib.R;

/**
 * 拨号盘: 按键把数字加到号码框, 删除键删去最后一位(长按清空), 长按 0 输入 +
 */
public class MiniNumberPadAdapter implements View.OnClickListener, View.OnLongClickListener {
	private TextView mDigits;

	public MiniNumberPadAdapter(Activity activity, TextView digits) {
		mDigits = digits;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.num_delete) {
			CharSequence text = mDigits.getText();
			if (text.length() > 0) {
				mDigits.setText(text.subSequence(0, text.length() - 1));
			}
		} else if (id == R.id.num_star) {
			mDigits.append("*");
		} else if (id == R.id.num_jing) {
			mDigits.append("#");
		} else {
			int[] nums = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
					R.id.num_7, R.id.num_8, R.id.num_9 };
			for (int i = 0; i < nums.length; i++) {
				if (nums[i] == id) {
					mDigits.append(String.valueOf(i));
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.num_delete) {
			mDigits.setText("");
		} else if (v.getId() == R.id.num_0) {
			mDigits.append("+");
		}
		return true;
	}
}
