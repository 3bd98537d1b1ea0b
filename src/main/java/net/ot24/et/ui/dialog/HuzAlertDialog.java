package net.ot24.et.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import net.ot24.et.etinterface.EtQDialog;
import net.ot24.et.utils.EtR;

/**
 * A dialog that can display up to three buttons, a title, a message or a
 * custom view.
 * <p>
 * 警告对话框，公有的提供者
 * </p>
 */

public class HuzAlertDialog extends EtQDialog.EtDialog implements DialogInterface {

	/**
	 * Holds the title, message, buttons, icon and view; every setter below forwards to it.
	 */
	private HuzAlertController mAlert;	
	/**
	 * Set by Builder.create. The queue uses it to drop a non-repeating dialog while one with the
	 * same key is still pending.
	 */
	String key;//唯一性标记，为以后能具备唯一显示提供标记
	
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}


	/**
	 * Creates a dialog window that uses the EtDialog style.
	 * 
	 * @param context
	 *            the context in which the dialog should run
	 */
	protected HuzAlertDialog(Context context) {
		// Uses the EtDialog style, looked up by name at run time.
		this(context, EtR.getStyleId("EtDialog"));
	}

	/**
	 * Creates a dialog window with the specified theme.
	 * 
	 * @param context
	 *            the context in which the dialog should run
	 * @param themeResId
	 *            a style resource describing the theme to use for the window
	 */
	protected HuzAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The controller is built after super returns, because it needs this dialog's window.
		mAlert = new HuzAlertController(context, this, getWindow());
	}

	protected HuzAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, EtR.getStyleId("EtDialog"));
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		mAlert = new HuzAlertController(context, this, getWindow());
	}

	/**
	 * Gets one of the buttons used in the dialog.
	 * 
	 * @param whichButton
	 *            The identifier of the button that should be returned. For
	 *            example, this can be {@link DialogInterface#BUTTON_POSITIVE}.
	 * @return The button from the dialog.
	 */
	@Override
	public Button getButton(int whichButton) {
		return mAlert.getButton(whichButton);
	}

	/**
	 * Gets the list view used in the dialog.
	 * 
	 * @return The {@link ListView} from the dialog.
	 */
	@Override
	public ListView getListView() {
		return mAlert.getListView();
	}

	@Override
	public void setTitle(CharSequence title) {

		// Sets both the window title and the controller's title, so the two stay in step.
		super.setTitle(title);
		mAlert.setTitle(title);
	}


	/**
	 * @see net.ot24.et.ui.dialog.HuzAlertController#setCustomTitle(android.view.View)
	 */
	@Override
	public void setCustomTitle(View customTitleView) {
		mAlert.setCustomTitle(customTitleView);
	}


	/**
	 * @param autoLinkMask
	 *            设置文字自动连接 0为不现实 默认为0
	 * @see net.ot24.et.ui.dialog.HuzAlertController#setMessage(java.lang.CharSequence,
	 *      int)
	 */
	public void setMessage(CharSequence message, int autoLinkMask) {
		mAlert.setMessage(message, autoLinkMask);
	}

	/**
	 * Set the view to display in this dialog.
	 */
	@Override
	public void setView(View view) {
		mAlert.setView(view);
	}
	
	public void setViewBgTransparent(boolean flag){
		mAlert.setViewBgTransparent(flag);
	}


	/**
	 * Set the view to display in that dialog, specifying the spacing to appear
	 * around that view.
	 * 
	 * @param view
	 *            The view to show in the content panel of the dialog.
	 * @param viewSpacingLeft
	 *            Spacing between the left edge of the view and the dialog
	 *            frame
	 * @param viewSpacingTop
	 *            Spacing between the top edge of the view and the dialog frame
	 * @param viewSpacingRight
	 *            Spacing between the right edge of the view and the dialog
	 *            frame
	 * @param viewSpacingBottom
	 *            Spacing between the bottom edge of the view and the dialog
	 *            frame
	 */
	@Override
	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {
		mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
				viewSpacingBottom);
	}

	/**
	 * Sets a message to be sent when the button is clicked.
	 *
	 * @param whichButton
	 *            Which button, can be one of
	 *            {@link android.content.DialogInterface#BUTTON_POSITIVE},
	 *            {@link android.content.DialogInterface#BUTTON_NEGATIVE}, or
	 *            {@link android.content.DialogInterface#BUTTON_NEUTRAL}
	 * @param text
	 *            The text to display in the button.
	 * @param msg
	 *            The {@link android.os.Message} to be sent when clicked.
	 */
	@Override
	public void setButton(int whichButton, CharSequence text, Message msg) {
		// The Message variant passes a null listener and the listener variant passes a null
		// Message, so each call gives the button one kind of action.
		mAlert.setButton(whichButton, text, null, msg);
	}

	/**
	 * Sets a click listener to be invoked when the button is clicked.
	 *
	 * @param whichButton
	 *            Which button, can be one of
	 *            {@link android.content.DialogInterface#BUTTON_POSITIVE},
	 *            {@link android.content.DialogInterface#BUTTON_NEGATIVE}, or
	 *            {@link android.content.DialogInterface#BUTTON_NEUTRAL}
	 * @param text
	 *            The text to display in the button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 */
	@Override
	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		mAlert.setButton(whichButton, text, listener, null);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_POSITIVE, ...) }.
	 *
	 * Set a message to be sent when a button is pressed.
	 *
	 * @param text
	 *            The text to display on the positive button
	 * @param msg
	 *            The {@link Message} to be sent when the button is clicked
	 */
	@Override
	@Deprecated
	public void setButton(CharSequence text, Message msg) {
		setButton(BUTTON_POSITIVE, text, msg);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_NEGATIVE, ...) }.
	 *
	 * Set a message to be sent when a button is pressed.
	 *
	 * @param text
	 *            The text to display on the negative button
	 * @param msg
	 *            The {@link Message} to be sent when the button is clicked
	 */
	@Override
	@Deprecated
	public void setButton2(CharSequence text, Message msg) {
		setButton(BUTTON_NEGATIVE, text, msg);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_NEUTRAL, ...) }.
	 *
	 * Set a message to be sent when a button is pressed.
	 *
	 * @param text
	 *            The text to display on the neutral button
	 * @param msg
	 *            The {@link Message} to be sent when the button is clicked
	 */
	@Override
	@Deprecated
	public void setButton3(CharSequence text, Message msg) {
		setButton(BUTTON_NEUTRAL, text, msg);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_POSITIVE, ...) }.
	 *
	 * Set a listener to be invoked when the positive button of the dialog is
	 * pressed.
	 *
	 * @param text
	 *            The text to display on the positive button
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 */
	@Override
	@Deprecated
	public void setButton(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_NEGATIVE, ...) }.
	 *
	 * Set a listener to be invoked when the negative button of the dialog is
	 * pressed.
	 *
	 * @param text
	 *            The text to display on the negative button
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 */
	@Override
	@Deprecated
	public void setButton2(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	/**
	 * This method has been deprecated in favor of using
	 * {@link #setButton(int, java.lang.CharSequence, android.content.DialogInterface.OnClickListener)
	 * setButton(DialogInterface.BUTTON_NEUTRAL, ...) }.
	 *
	 * Set a listener to be invoked when the neutral button of the dialog is
	 * pressed.
	 *
	 * @param text
	 *            The text to display on the neutral button
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 */
	@Override
	@Deprecated
	public void setButton3(CharSequence text, final OnClickListener listener) {
		setButton(BUTTON_NEUTRAL, text, listener);
	}

	/**
	 * Set the icon from a resource id.
	 *
	 * @param resId
	 *            the icon resource id
	 */
	@Override
	public void setIcon(int resId) {
		mAlert.setIcon(resId);
	}

	/**
	 * Set the icon as a Drawable.
	 *
	 * @param icon
	 *            the icon Drawable
	 */
	@Override
	public void setIcon(Drawable icon) {
		mAlert.setIcon(icon);
	}

	@Override
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		mAlert.setInverseBackgroundForced(forceInverseBackground);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content is installed on first show, so Builder.create's P.apply has already filled the
		// controller by then.
		mAlert.installContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees key events first; default dialog handling runs only when it does not
		// consume them.
		if (mAlert.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mAlert.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Helper class for building a {@link HuzAlertDialog}.
	 * <p>
	 * This builder allows additional customization of the dialog:
	 * <ul>
	 * <li>Set a custom view using {@link #setView(View)} or
	 * {@link #setView_2(View, int, int, int, int)}
	 * <li>Make the view background transparent using
	 * {@link #setViewBgTransparent(boolean)}
	 * </ul>
	 */
	public static class Builder extends AlertDialog.Builder {

		/**
		 * Builder state lives in P. create reads only P, so a setter not overridden in this class
		 * does not reach the dialog.
		 */
		private final HuzAlertController.AlertParams P;

		/**
		 * Creates a builder for a dialog with the specified context.
		 *
		 * @param context
		 *            a context to use when creating the dialog
		 */
		public Builder(Context context) {
			super(context);
			P = new HuzAlertController.AlertParams(context);
		}

		/**
		 * Set the title using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setTitle(int titleId) {
			// The resource text is resolved now with the builder's context, not when the dialog is
			// created.
			P.mTitle = P.mContext.getText(titleId);
			return this;
		}

		public String getTitle() {
			// Returns "" when no title is set, including when only a custom title view was given.
			return P.mTitle == null ? "" : P.mTitle.toString();
		}

		/**
		 * Set the title displayed in the {@link android.app.Dialog}.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setTitle(CharSequence title) {
			P.mTitle = title;
			return this;
		}

		/**
		 * Set the title using a custom view.
		 *
		 * @param customTitleView
		 *            The custom view to use as the title.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setCustomTitle(View customTitleView) {
			P.mCustomTitleView = customTitleView;
			return this;
		}

		/**
		 * Set the message to display using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMessage(int messageId, int autoLinkMask) {
			P.mMessage = P.mContext.getText(messageId);
			P.mMessageAutoLinkMask = autoLinkMask;
			return this;
		}

		public String getMessage() {
			// Returns "" when no message is set.
			return P.mMessage == null ? "" : P.mMessage.toString();
		}

		/**
		 * @param autoLinkMask
		 *            设置文字自动连接 0为不现实 默认为0
		 * @see net.ot24.et.ui.dialog.HuzAlertController#setMessage(java.lang.CharSequence,
		 *      int)
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMessage(CharSequence message, int autoLinkMask) {
			P.mMessage = message;
			P.mMessageAutoLinkMask = autoLinkMask;

			return this;
		}

		/**
		 * Set the resource id of the {@link Drawable} to be used in the title.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setIcon(int iconId) {
			P.mIconId = iconId;
			return this;
		}

		/**
		 * Set the {@link Drawable} to be used in the title.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setIcon(Drawable icon) {
			P.mIcon = icon;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog
		 * is pressed.
		 *
		 * @param textId
		 *            The resource id of the text to display in the positive
		 *            button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			P.mPositiveButtonText = P.mContext.getText(textId);
			P.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the positive button of the dialog
		 * is pressed.
		 *
		 * @param text
		 *            The text to display in the positive button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
			P.mPositiveButtonText = text;
			P.mPositiveButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog
		 * is pressed.
		 *
		 * @param textId
		 *            The resource id of the text to display in the negative
		 *            button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setNegativeButton(int textId, final OnClickListener listener) {
			P.mNegativeButtonText = P.mContext.getText(textId);
			P.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the negative button of the dialog
		 * is pressed.
		 *
		 * @param text
		 *            The text to display in the negative button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
			P.mNegativeButtonText = text;
			P.mNegativeButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button of the dialog is
		 * pressed.
		 *
		 * @param textId
		 *            The resource id of the text to display in the neutral
		 *            button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setNeutralButton(int textId, final OnClickListener listener) {
			P.mNeutralButtonText = P.mContext.getText(textId);
			P.mNeutralButtonListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the neutral button of the dialog is
		 * pressed.
		 *
		 * @param text
		 *            The text to display in the neutral button
		 * @param listener
		 *            The {@link android.content.DialogInterface.OnClickListener}
		 *            to use.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
			P.mNeutralButtonText = text;
			P.mNeutralButtonListener = listener;
			return this;
		}

		/**
		 * Sets whether the dialog is cancelable or not.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setCancelable(boolean cancelable) {
			P.mCancelable = cancelable;
			return this;
		}

		/**
		 * Sets the callback that will be called if the dialog is cancelled.
		 *
		 * @see android.app.Dialog#setOnCancelListener(android.content.DialogInterface.OnCancelListener)
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			P.mOnCancelListener = onCancelListener;
			return this;
		}

		/**
		 * Sets the callback that will be called if a key is dispatched to the
		 * dialog.
		 *
		 * @see android.app.Dialog#setOnKeyListener(android.content.DialogInterface.OnKeyListener)
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		@Override
		public Builder setOnKeyListener(OnKeyListener onKeyListener) {
			P.mOnKeyListener = onKeyListener;
			return this;
		}

		@Override
		public Builder setView(View view ) {
			P.mView = view;
			// Clears spacing from an earlier setView_2 call, so whichever of the two calls comes
			// last wins.
			P.mViewSpacingSpecified = false;
			return this;
		}

		
		public Builder setView_2(View view , int viewSpacingLeft, int viewSpacingTop,
				int viewSpacingRight, int viewSpacingBottom) {
			P.mView = view;
			// Marks the spacing as given; a later setView call resets this flag.
			P.mViewSpacingSpecified = true;
			P.mViewSpacingLeft = viewSpacingLeft;
			P.mViewSpacingTop = viewSpacingTop;
			P.mViewSpacingRight = viewSpacingRight;
			P.mViewSpacingBottom = viewSpacingBottom;
			return this;
		}
		
		public Builder setViewBgTransparent(boolean flag){
			P.mBgTransparent = flag;
			return this;
		}

		@Override
		public Builder setInverseBackgroundForced(boolean useInverseBackground) {
			P.mForceInverseBackground = useInverseBackground;
			return this;
		}

		/**
		 * Sets whether the layout hierarchy should be recycled on calls to
		 * {@link View#onMeasure(int, int)} of the dialog's content.
		 *
		 * @param enabled
		 *            {@code true} to enable measurement recycling for this
		 *            dialog, {@code false} to disable
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setRecycleOnMeasureEnabled_2(boolean enabled) {
			P.mRecycleOnMeasure = enabled;
			return this;
		}


		/**
		 * Creates an {@link HuzAlertDialog} with the arguments supplied to this
		 * builder.
		 *
		 * <p>
		 * Calling this method does not display the dialog.
		 */
		public HuzAlertDialog create(MyDialog.KeepDialogListener keepDialogListener) {
			// Always uses the EtDialog style; the builder has no theme argument.
			final HuzAlertDialog dialog = new HuzAlertDialog(P.mContext);
			
			
			// Counts buttons that have a listener, from 0 to 3. A button with text but no listener
			// is not counted.
			int count = 0;
			if(this.P.mPositiveButtonListener != null){
				count ++;
			}
			if(this.P.mNegativeButtonListener != null){
				count ++;
			}
			if(this.P.mNeutralButtonListener != null){
				count ++;
			}
			
			// A missing title or message becomes "null" in the key. With title "Hi", no message,
			// no view and positive and negative listeners, the key is "Hinullnull2". Builders with
			// equal values give equal keys, so the queue shows only the first while it is pending.
			String title = P.mTitle == null ? "null" : P.mTitle.toString();
			String message = P.mMessage == null ? "null" : P.mMessage.toString();
			//生成唯一key，用于过滤那些重复可能出现弹出bug的对话框。
			dialog.setKey(title + message + this.P.mView + count);

			// Copies builder values into the controller; this has to happen before show, because
			// onCreate installs content from the controller.
			P.apply(dialog.mAlert);
			// Always applied, so the dialog's cancel settings become P's values even when the
			// builder never set them.
			dialog.setCancelable(P.mCancelable);
			dialog.setOnCancelListener(P.mOnCancelListener);

			// The key listener is set only when one was given.
			if (P.mOnKeyListener != null) {
				dialog.setOnKeyListener(P.mOnKeyListener);
			}
			
			// Passed to the controller as given, after P.apply.
			dialog.mAlert.setKeepDialogListener(keepDialogListener);
			
			return dialog;
		}
		
		DialogRootLayout.OnSoftInputTypeChange onSoftInputTypeChange;
		public void setOnTooSmallListener(DialogRootLayout.OnSoftInputTypeChange listener){
			onSoftInputTypeChange = listener;
		}
	}

}
