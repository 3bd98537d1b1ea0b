package net.ot24.et.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.ot24.et.utils.EtR;

/**
 * Builds the dialog's view from layout et_dialog: title with icon, message, custom view and up to
 * three buttons (button1 positive, button2 negative, button3 neutral).
 */
public class HuzAlertController {

	private final DialogInterface mDialogInterface;
	private final Window mWindow;

	private CharSequence mTitle;
	private CharSequence mMessage;
	private int mAutoLinkMask;
	private View mCustomTitleView;
	private View mView;
	private boolean mViewSpacingSpecified;
	private int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
	private boolean mBgTransparent;
	private int mIconId;
	private Drawable mIcon;

	/** Index 0 positive, 1 negative, 2 neutral: -whichButton - 1. */
	private final CharSequence[] mButtonText = new CharSequence[3];
	private final DialogInterface.OnClickListener[] mButtonListener = new DialogInterface.OnClickListener[3];
	private final Message[] mButtonMessage = new Message[3];
	private final Button[] mButtons = new Button[3];

	private TextView mTitleView;
	private TextView mMessageView;
	private ImageView mIconView;
	private ScrollView mScrollView;
	private MyDialog.KeepDialogListener mKeepDialogListener;

	public HuzAlertController(Context context, DialogInterface di, Window window) {
		mDialogInterface = di;
		mWindow = window;
	}

	public void installContent() {
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setContentView(EtR.getLayoutId("et_dialog"));
		setupView();
	}

	private View find(String name) {
		return mWindow.findViewById(EtR.getId(name));
	}

	private void setupView() {
		mTitleView = (TextView) find("alertTitle");
		mIconView = (ImageView) find("icon");
		mMessageView = (TextView) find("message");
		mScrollView = (ScrollView) find("contentPanel");
		ViewGroup topPanel = (ViewGroup) find("topPanel");
		if (mCustomTitleView != null) {
			find("title_template").setVisibility(View.GONE);
			topPanel.addView(mCustomTitleView, 0);
		} else if (!TextUtils.isEmpty(mTitle)) {
			mTitleView.setText(mTitle);
			updateIcon();
		} else {
			topPanel.setVisibility(View.GONE);
		}

		if (mMessage != null) {
			mMessageView.setAutoLinkMask(mAutoLinkMask);
			mMessageView.setText(mMessage);
		} else {
			mScrollView.setVisibility(View.GONE);
		}

		FrameLayout custom = (FrameLayout) find("custom");
		if (mView != null) {
			custom.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (mViewSpacingSpecified) {
				custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
						mViewSpacingBottom);
			}
		} else {
			find("customPanel").setVisibility(View.GONE);
		}
		if (mBgTransparent) {
			find("pcenterPanel").setBackgroundColor(Color.TRANSPARENT);
		}

		boolean anyButton = false;
		String[] ids = { "button1", "button2", "button3" };
		for (int i = 0; i < 3; i++) {
			mButtons[i] = (Button) find(ids[i]);
			if (mButtonText[i] == null) {
				mButtons[i].setVisibility(View.GONE);
				continue;
			}
			anyButton = true;
			mButtons[i].setText(mButtonText[i]);
			final int index = i;
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick(index);
				}
			});
		}
		if (!anyButton) {
			find("buttonPanel").setVisibility(View.GONE);
			find("dialog_divider").setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the button's action, then dismisses unless the keep listener says to stay open.
	 */
	private void onButtonClick(int index) {
		if (mButtonListener[index] != null) {
			mButtonListener[index].onClick(mDialogInterface, -index - 1);
		} else if (mButtonMessage[index] != null) {
			Message.obtain(mButtonMessage[index]).sendToTarget();
		}
		if (mKeepDialogListener == null || !mKeepDialogListener.iskeep()) {
			mDialogInterface.dismiss();
		}
	}

	private void updateIcon() {
		if (mIconView == null) {
			return;
		}
		if (mIconId > 0) {
			mIconView.setImageResource(mIconId);
		} else if (mIcon != null) {
			mIconView.setImageDrawable(mIcon);
		} else {
			mIconView.setVisibility(View.GONE);
		}
	}

	public Button getButton(int whichButton) {
		return mButtons[-whichButton - 1];
	}

	/**
	 * et_dialog holds no list.
	 */
	public ListView getListView() {
		return null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mScrollView != null && mScrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mScrollView != null && mScrollView.executeKeyEvent(event);
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public void setCustomTitle(View customTitleView) {
		mCustomTitleView = customTitleView;
	}

	public void setMessage(CharSequence message, int autoLinkMask) {
		mMessage = message;
		mAutoLinkMask = autoLinkMask;
		if (mMessageView != null) {
			mMessageView.setAutoLinkMask(autoLinkMask);
			mMessageView.setText(message);
		}
	}

	public void setView(View view) {
		mView = view;
		mViewSpacingSpecified = false;
	}

	public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
			int viewSpacingBottom) {
		mView = view;
		mViewSpacingSpecified = true;
		mViewSpacingLeft = viewSpacingLeft;
		mViewSpacingTop = viewSpacingTop;
		mViewSpacingRight = viewSpacingRight;
		mViewSpacingBottom = viewSpacingBottom;
	}

	public void setViewBgTransparent(boolean flag) {
		mBgTransparent = flag;
	}

	/**
	 * Either listener or msg is used on click; the listener wins when both are given.
	 */
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
			Message msg) {
		int i = -whichButton - 1;
		mButtonText[i] = text;
		mButtonListener[i] = listener;
		mButtonMessage[i] = msg;
	}

	public void setIcon(int resId) {
		mIconId = resId;
		updateIcon();
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
		updateIcon();
	}

	/**
	 * et_dialog has one background, so there is nothing to invert.
	 */
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
	}

	public void setKeepDialogListener(MyDialog.KeepDialogListener keepDialogListener) {
		mKeepDialogListener = keepDialogListener;
	}

	public static class AlertParams {
		public final Context mContext;
		public CharSequence mTitle;
		public CharSequence mMessage;
		public int mMessageAutoLinkMask;
		public View mCustomTitleView;
		public int mIconId;
		public Drawable mIcon;
		public CharSequence mPositiveButtonText;
		public DialogInterface.OnClickListener mPositiveButtonListener;
		public CharSequence mNegativeButtonText;
		public DialogInterface.OnClickListener mNegativeButtonListener;
		public CharSequence mNeutralButtonText;
		public DialogInterface.OnClickListener mNeutralButtonListener;
		public boolean mCancelable = true;
		public DialogInterface.OnCancelListener mOnCancelListener;
		public DialogInterface.OnKeyListener mOnKeyListener;
		public View mView;
		public boolean mViewSpacingSpecified;
		public int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
		public boolean mBgTransparent;
		public boolean mForceInverseBackground;
		public boolean mRecycleOnMeasure = true;

		public AlertParams(Context context) {
			mContext = context;
		}

		public void apply(HuzAlertController dialog) {
			if (mCustomTitleView != null) {
				dialog.setCustomTitle(mCustomTitleView);
			} else {
				if (mTitle != null) {
					dialog.setTitle(mTitle);
				}
				if (mIcon != null) {
					dialog.setIcon(mIcon);
				}
				if (mIconId > 0) {
					dialog.setIcon(mIconId);
				}
			}
			if (mMessage != null) {
				dialog.setMessage(mMessage, mMessageAutoLinkMask);
			}
			if (mPositiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
						mPositiveButtonListener, null);
			}
			if (mNegativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
						mNegativeButtonListener, null);
			}
			if (mNeutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
						mNeutralButtonListener, null);
			}
			if (mView != null) {
				if (mViewSpacingSpecified) {
					dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
							mViewSpacingBottom);
				} else {
					dialog.setView(mView);
				}
			}
			dialog.setViewBgTransparent(mBgTransparent);
		}
	}
}
