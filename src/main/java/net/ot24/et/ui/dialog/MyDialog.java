/*
 * Wraps a HuzAlertDialog.Builder in a fluent helper that produces input, confirm, keep-open
 * confirm, multi-button, list, info and button-less dialogs. Some setters forward straight to the
 * shared builder (title, message, cancelable). Others store values in fields that a later create
 * method reads (button labels, input message, edit text and size), so every setter must run before
 * the create call it should affect. Each create method registers its buttons on the same builder
 * and ends in the private create. That method builds the dialog, optionally with a
 * KeepDialogListener, and switches it to a system alert window when requested.
 */
package net.ot24.et.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.util.Linkify;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.utils.EtR;

public class MyDialog {

    public interface ConfirmListener {
        void ok();
    }

    public interface CancelListener {
        void cancel();
    }

    /**
     * ok returns whether the confirm was accepted; createConfirmKeepDialog turns a false result
     * into a keep flag of true on its KeepDialogListener and a true result into false.
     */
    public static abstract class KeepConfirmListener {

        public abstract boolean ok();

        public abstract void cancel();

        boolean keep;
    }

    /**
     * createInputDialog uses getInputType to configure the EditText and passes the typed text to
     * isInputTrue on confirm. When that check fails it shows getErrMsg in a long toast; ok
     * receives the text only after it passed.
     */
    public interface InputListener {

        void ok(String text);

        void cancel();

        public boolean isInputTrue(String input);

        public int getInputType();

        public String getErrMsg();
    }

    /**
     * Button labels, filled from string resources in the constructor and read only when a create
     * method registers its buttons.
     */
    String mOk = null;
    String mCancel = null;
    HuzAlertDialog.Builder mBuilder;
    /**
     * Applied to the input message view unconditionally by createInputDialog, so -1 is passed as
     * is when no color overload was used.
     */
    int inputMsgColor = -1;
    String inputMsg;

    Context mContext;
    /**
     * Prefill text for the input field; null or empty leaves the field untouched.
     */
    String mEdit = "";
    /**
     * Zero, the default, keeps the layout's text size; only positive values are applied.
     */
    float mEditSize;
    boolean isSystemDialog = false;
    boolean showAnyWhere = false;

    /**
     * With issystem true the builder is given the application context instead of the caller's, and
     * create later changes the window type to TYPE_SYSTEM_ALERT.
     */
    public MyDialog(Context context, boolean issystem) {
        this.mContext = context;
        this.isSystemDialog = issystem;

        mOk = mContext.getString(EtR.getStringId("et_dlg_ok"));
        mCancel = mContext.getString(EtR.getStringId("et_dlg_cancel"));

        if (issystem) {
            mBuilder = new HuzAlertDialog.Builder(context.getApplicationContext());

        } else {
            mBuilder = new HuzAlertDialog.Builder(context);

        }
    }

    public MyDialog(Context context) {
        this(context, false);
    }

    /**
     * Stored only; takes effect at the next create method, which reads mOk and mCancel when it
     * adds buttons.
     */
    public MyDialog setCancelButtomText(String text) {
        this.mCancel = text;
        return this;
    }

    public MyDialog setOkButtomText(String text) {
        this.mOk = text;
        return this;
    }

    public MyDialog setMinWidthDp(int dp) {
        return this;
    }

    public MyDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MyDialog setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public MyDialog setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    /**
     * Only createInputDialog reads inputMsg; the other dialog types ignore it.
     */
    public MyDialog setInputMsg(int inputMsgId) {
        this.inputMsg = mContext.getString(inputMsgId);
        return this;
    }

    public MyDialog setInputMsg(CharSequence title) {
        this.inputMsg = title.toString();
        return this;
    }

    public MyDialog setInputMsg(int inputMsgId, int color) {
        this.inputMsgColor = color;
        return setInputMsg(inputMsgId);
    }

    public MyDialog setInputMsg(CharSequence title, int color) {
        this.inputMsgColor = color;
        return setInputMsg(title);
    }

    /**
     * Web URLs in the message are linkified by default; the two-argument overloads take any
     * Linkify mask instead.
     */
    public MyDialog setMessage(int messageId) {
        mBuilder.setMessage(messageId, Linkify.WEB_URLS);
        return this;
    }

    public MyDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message, Linkify.WEB_URLS);
        return this;
    }

    public MyDialog setMessage(int messageId, int autoLinkMask) {
        mBuilder.setMessage(messageId, autoLinkMask);
        return this;
    }

    public MyDialog setMessage(CharSequence message, int autoLinkMask) {
        mBuilder.setMessage(message, autoLinkMask);
        return this;
    }

    public MyDialog setEditText(String text) {
        this.mEdit = text;
        return this;
    }

    public MyDialog setEditSize(float size) {
        this.mEditSize = size;
        return this;
    }

    /**
     * Only hint[0] is used; further hint strings are ignored, and a null or empty array leaves the
     * field without a hint.
     */
    public HuzAlertDialog createInputDialog(final InputListener inputListener, final String... hint) {
        View v = View.inflate(mContext, EtR.getLayoutId("et_dialog_utils_input"), null);

        final EditText editV = (EditText) v.findViewById(EtR.getId("dialog_utils_input_edit"));
        editV.setInputType(inputListener.getInputType());
        editV.setCursorVisible(true);
        if (mEditSize > 0) {
            editV.setTextSize(mEditSize);
        }

        if (mEdit != null && mEdit.length() != 0) {
            editV.setText(mEdit);
        }
        if (hint != null && hint.length >= 1) {
            editV.setHint(hint[0]);
        }

        TextView msg = (TextView) v.findViewById(EtR.getId("dialog_utils_input_msg"));
        msg.setText(inputMsg);
        msg.setTextColor(inputMsgColor);
        // An unset or empty message hides the view with GONE, so it takes no space in the layout.
        if (inputMsg == null || inputMsg.equals("")) {
            msg.setVisibility(View.GONE);
        }

        // The flag is true after a confirm whose input failed isInputTrue, and false after an
        // accepted confirm or a cancel; create hands this listener to the builder.
        final KeepDialogListener keepDialogListener = new KeepDialogListener() {

            boolean mKeep = false;

            @Override
            public boolean iskeep() {
                return mKeep;
            }

            @Override
            public void setKeep(boolean keep) {
                mKeep = keep;
            }
        };

        mBuilder.setView(v).setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is raised before validation, so any path that does not reach the
                // success branch leaves it set, including an exception thrown from isInputTrue or
                // ok.
                keepDialogListener.setKeep(true);
                String input = editV.getText().toString();
                if (inputListener.isInputTrue(input)) {
                    // ok runs before the flag is cleared, so the flag still reads true while the
                    // callback executes.
                    inputListener.ok(input);
                    keepDialogListener.setKeep(false);
                } else {
                    Toast.makeText(mContext, inputListener.getErrMsg(), Toast.LENGTH_LONG).show();
                }
            }
        }).setNegativeButton(mCancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                keepDialogListener.setKeep(false);
                inputListener.cancel();
            }
        });
        return create(keepDialogListener);
    }

    /**
     * The positive handler dismisses before calling ok, so the callback runs with the dialog
     * already dismissed; the negative button gets no listener.
     */
    public HuzAlertDialog createConfirmDialog(final ConfirmListener confirmListener) {
        mBuilder.setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmListener.ok();
            }
        }).setNegativeButton(mCancel, null);
        return create();
    }

    /**
     * Same flow as the single-argument version, with view set as the dialog content.
     */
    public HuzAlertDialog createConfirmDialog(View view, final ConfirmListener confirmListener) {

        mBuilder.setView(view).setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmListener.ok();
            }
        }).setNegativeButton(mCancel, null);
        return create();
    }

    /**
     * Both handlers dismiss before invoking their callback.
     */
    public HuzAlertDialog createConfirmDialog(View view, final ConfirmListener confirmListener,
            final CancelListener cancelListener) {

        mBuilder.setView(view).setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmListener.ok();
            }
        }).setNegativeButton(mCancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelListener.cancel();
            }
        });
        return create();
    }

    /**
     * Unlike the plain confirm variants, neither handler dismisses the dialog itself. The outcome
     * is expressed only through the keep flag: ok returning false sets it true, while ok returning
     * true or a cancel sets it false.
     */
    public HuzAlertDialog createConfirmKeepDialog(View view, final KeepConfirmListener confirmListener) {

        final KeepDialogListener keepDialogListener = new KeepDialogListener() {

            boolean mKeep = false;

            @Override
            public boolean iskeep() {
                return mKeep;
            }

            @Override
            public void setKeep(boolean keep) {
                mKeep = keep;
            }
        };

        mBuilder.setView(view).setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isok = confirmListener.ok();
                if (isok) {
                    keepDialogListener.setKeep(false);
                } else {
                    keepDialogListener.setKeep(true);
                }
            }
        }).setNegativeButton(mCancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmListener.cancel();
                keepDialogListener.setKeep(false);
            }
        });
        return create(keepDialogListener);
    }

    public HuzAlertDialog createConfirmDialog(final ConfirmListener confirmListener,
            final CancelListener cancelListener) {
        mBuilder.setPositiveButton(mOk, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmListener.ok();
            }
        }).setNegativeButton(mCancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelListener.cancel();
            }
        });
        return create();
    }

    /**
     * Buttons map by index: with two labels, index 1 becomes the neutral button and index 0 the
     * positive one, and three labels add index 2 as the negative one. Arrays of length zero or
     * above three pass the check but add no buttons.
     */
    public HuzAlertDialog createButtonDialog(String[] buttonString,
            OnClickListener... buttonListeners) {
        // Throws IllegalArgumentException when either array is null or their lengths differ.
        if (buttonString == null || buttonListeners == null
                || buttonString.length != buttonListeners.length) {
            throw new IllegalArgumentException(
                    "showButtonDialog的参数有误，buttonString或buttonListeners为null，或着两者的长度不一致");
        }
        // intentional fall-through: each case also adds the buttons of the smaller cases
        switch (buttonString.length) {
            case 3:
                mBuilder.setNegativeButton(buttonString[2], buttonListeners[2]);
            case 2:
                mBuilder.setNeutralButton(buttonString[1], buttonListeners[1]);
            case 1:
                mBuilder.setPositiveButton(buttonString[0], buttonListeners[0]);
        }
        return create();
    }

    /**
     * Dialogs without keep behaviour pass a null KeepDialogListener to the builder.
     */
    private HuzAlertDialog create() {
        return create(null);
    }

    private HuzAlertDialog create(KeepDialogListener keepDialogListener) {
        HuzAlertDialog dialog = mBuilder.create(keepDialogListener);
        // The window type is changed on the created dialog before it is returned, so callers show
        // it afterwards with the new type already set.
        if (isSystemDialog) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        return dialog;
    }

    public HuzAlertDialog createSelectDialog(CharSequence[] items, OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return create();
    }

    public HuzAlertDialog createInfoDialog() {
        mBuilder.setPositiveButton(mOk, null);
        return create();
    }

    public HuzAlertDialog createNoButtonDialog(View view) {
        mBuilder.setView(view);
        return create();
    }

    public HuzAlertDialog createNoButtonDialog(View view, boolean bgTransparent) {
        // setViewBgTransparent is set only here; no other create method touches it.
        mBuilder.setView(view).setViewBgTransparent(bgTransparent);
        return create();
    }

    public HuzAlertDialog createInfoDialog(final View view) {
        mBuilder.setView(view).setPositiveButton(mOk, null);
        return create();
    }

    public HuzAlertDialog createInfoDialog(final OnClickListener onClickListener) {
        mBuilder.setPositiveButton(mOk, onClickListener);
        return create();
    }

    public MyDialog onSoftInputTypeChange(DialogRootLayout.OnSoftInputTypeChange onSoftInputTypeChange) {
        mBuilder.setOnTooSmallListener(onSoftInputTypeChange);
        return this;
    }

    public MyDialog setShowAnyWhere(boolean showAnyWhere) {
        this.showAnyWhere = showAnyWhere;
        return this;
    }

    /**
     * Both keep-style create methods implement this anonymously with a single boolean that starts
     * as false.
     */
    public interface KeepDialogListener {

        public boolean iskeep();

        public void setKeep(boolean keep);
    }
}
