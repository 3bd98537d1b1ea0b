package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.ot24.n2d.lib.R;

/**
 * 可展开收起的面板：点击panelHandle展开或收起panelContent
 */
public class Panel extends LinearLayout {
	private View mContent;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = findViewById(R.id.panelContent);
		findViewById(R.id.panelHandle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(mContent.getVisibility() != VISIBLE, true);
			}
		});
	}

	public void setOpen(boolean open, boolean animate) {
		mContent.setVisibility(open ? VISIBLE : GONE);
	}
}
