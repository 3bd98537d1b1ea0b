/*
 * Runs the account-migration screen. It first shows explanatory text; the OK button swaps that for
 * input fields for an account id and a password. Submit checks the login state and then the
 * inputs, and runs MigrateTask; a success dialog then closes the screen. When started with "from"
 * set to "upgrade", the fields are filled from the stored old account, the back controls are
 * hidden and the upgrade text replaces the default text. A forgot-password link asks for a phone
 * number and runs OldPwdFindTask. onCreate must bind views before initViews, and initViews must
 * load mUser before its counter is incremented.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.oldtask.OldPwdFindTask;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.MigrateTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;
import net.ot24.et.utils.VerifyUtils;

public class MigrateActivity extends BaseActivity {

    /**
     * Bound to the confirm-password field; its text is cleared after a successful migration but is
     * never passed to the check.
     */
    EditText newPwdAgain = null;
    boolean finish = false;
    MigrateTask modifyTask = null;
    /**
     * Loaded from the database by initEditText; onCreate dereferences it right after initViews, so
     * it must not be moved later.
     */
    N2D_User mUser = null;

    EditText usedid;

    EditText mNewPwd = null;
    LinearLayout back;
    LinearLayout migrateInfoLy;
    LinearLayout migrateBtnLy;
    LinearLayout migrateInputLy;
    TextView title;
    TextView migrateInfo;
    Button mBack;
    Button mOkBtn;
    Button mCancleBtn;
    /**
     * Set only in upgrade mode; the forgot-password dialog then starts blank instead of showing
     * the typed id.
     */
    boolean isUpgrade = false;

    /**
     * Binds every view field; all later setup reads these fields, so this must run first.
     */
    public void initUi() {
        usedid = (EditText) findViewById(R.id.migrate_account_input);
        mNewPwd = (EditText) findViewById(R.id.migrate_pwd_input);
        newPwdAgain = (EditText) findViewById(R.id.migrate_pwd_input_again);
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        migrateInfoLy = (LinearLayout) findViewById(R.id.migrate_info_lyt);
        migrateBtnLy = (LinearLayout) findViewById(R.id.migrate_btn_layout);
        migrateInputLy = (LinearLayout) findViewById(R.id.migrate_verification_lyt);
        title = (TextView) findViewById(R.id.view_title);
        migrateInfo = (TextView) findViewById(R.id.migrate_info);
        mBack = (Button) findViewById(R.id.view_title_back);
        mOkBtn = (Button) findViewById(R.id.migrate_ok_btn);
        mCancleBtn = (Button) findViewById(R.id.migrate_cancel_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_migrate);
        initUi();
        initViews();
        // Increments the stored user's password-attempt counter once per screen creation.
        mUser.setPwdtimes(mUser.getPwdtimes() + 1);
        LogicSetting.setMigrate("");
        String from = getIntent().getStringExtra("from");
        if ("upgrade".equals(from)) {
            isUpgrade = true;
            // initEditText has just cleared this field, so the upgrade values must be set after
            // initViews to survive.
            usedid.setText(LogicSetting.getOldSqtUid());
            mNewPwd.setText(LogicSetting.getOldSqtPwd());
            title.setText(getString(R.string.migrate_max_upgrade));
            mBack.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            ResourceUtils resourceUtils = new ResourceUtils(this);
            // Overwrites the default text that initMigrateInfo set, and the title that btnHandle
            // set, because it runs afterwards.
            String info = resourceUtils.getStringFromRawResource(R.raw.upgrade_migrate_info_txt);
            migrateInfo.setText(info);
        }
    }

    /**
     * The order matters: btnHandle sets the default title and listeners, and initEditText loads
     * mUser before onCreate uses it.
     */
    void initViews() {
        initView();
        initMigrateInfo();
        initEditText();
        initForgetPwdView();
    }

    private void initMigrateInfo() {
        ResourceUtils resourceUtils = new ResourceUtils(this);
        String info = resourceUtils.getStringFromRawResource(R.raw.migrate_info_txt);
        migrateInfo.setText(info);
    }

    private void initEditText() {
        mUser = N2D_User.getFromDB();
        usedid.setText("");
    }


    private void initView() {
        btnHandle();
    }

    /**
     * Tracks window focus; dispatchKeyEvent drops every key event while the window has none.
     */
    boolean hasFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return hasFocus ? super.dispatchKeyEvent(event) : false;
    }

    private void btnHandle() {
        Button submit = (Button) findViewById(R.id.modify_pwd_btn_ok);
        modifyHandle(submit);

        // The default title; upgrade mode and the OK button replace it.
        title.setText(getString(R.string.migrate_move));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves from the info step to the input step: the info and button panels hide and
                // the input panel appears.
                title.setText(getString(R.string.migrate_captcha));
                migrateInfoLy.setVisibility(View.GONE);
                migrateInputLy.setVisibility(View.VISIBLE);
                migrateBtnLy.setVisibility(View.GONE);
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void modifyHandle(Button submit) {
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A user who is not logged in is sent to log in, and nothing is submitted.
                if (N2D_User.isNoLogin(MigrateActivity.this)) {
                    N2D_User.login(MigrateActivity.this);
                } else {
                    String mUsedId = usedid.getText().toString();
                    String newPassword = mNewPwd.getText().toString();
                    String newPwdAgain = MigrateActivity.this.newPwdAgain.getText().toString();
                    // Only the id and the first password go on to validation; the confirm field's
                    // text is read but not compared.
                    checkPwd(mUsedId, newPassword);
                }
            }
        });
    }

    /**
     * Checks in order and stops at the first failure, showing one error dialog: empty id, empty
     * password, then password under 6 characters. For example, id "123" with password "abcde" (5
     * characters) gets the length error and no task starts.
     */
    private void checkPwd(String mUsedId, String newPassword) {
        String regE = "[0-9]{1,12}?$";
        Pattern p = Pattern.compile(regE);
        if (mUsedId.length() == 0) {
            Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.migrate_usedid_empty).createInfoDialog());
        } else if (newPassword.length() == 0) {
            Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.migrate_pwd_empty).createInfoDialog());
        } else if (newPassword.length() < 6) {
            Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_password_length_error).createInfoDialog());
        } else {
            modify(mUsedId, newPassword);
        }

    }

    /**
     * Despite the parameter names, the first argument carries the entered account id and the
     * second the password.
     */
    private void modify(String oldPwd, String newPwd) {
        startModifyTask(oldPwd, newPwd);
    }

    private void startModifyTask(String oldPwd, String newPwd) {
        modifyTask = (MigrateTask) new MigrateTask(mContext, oldPwd, newPwd, true)
                .execute(new MigrateTask.NetListener() {

                    @Override
                    public void onError(String code, String title, String msg) {
                        // Code "302" shows a dialog whose button closes the screen; any other code
                        // leaves the user on the form to retry.
                        if (code.equals("302")) {
                            Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }));
                        } else {
                            Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }));
                        }
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // All three inputs are cleared so a finished migration cannot be
                        // resubmitted.
                        usedid.setText("");
                        newPwdAgain.setText("");
                        mNewPwd.setText("");
                        // An empty server message falls back to the local migration text.
                        if (Strings.isEmpty(msg)) {
                            msg = getString(R.string.migrate_move_num);
                        }
                        modifySuccess(msg);
                    }

                });
    }

    private void modifySuccess(String msg) {
        toResultActivity(true, msg);
    }

    /**
     * A dialog is shown only while the activity is not finishing; otherwise the message goes to
     * D.tl. The dialog's button closes the screen.
     */
    private void toResultActivity(boolean success, String msg) {
        if (!isFinishing()) {
            Et.QDialog.show(0, new MyDialog(mContext).setTitle(getString(R.string.migrate_move_success)).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }));
        } else {
            D.tl(this, msg);
        }
    }

    void initForgetPwdView() {
        TextView getBackPwd = (TextView) findViewById(R.id.migrate_pwd_forget_pwd);
        // Html.fromHtml underlines the label; the real action is the click listener set next, not
        // a link target.
        getBackPwd.setText(Html.fromHtml("<a><u>" + getString(R.string.modify_pwd) + "</u></a>"));
        getBackPwd.setMovementMethod(LinkMovementMethod.getInstance());
        getBackPwd.setTextColor(getResources().getColor(R.color.light_blue));
        onForgetPwdClick(getBackPwd);
    }

    protected void onForgetPwdClick(TextView getBackPwd) {
        getBackPwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String input = usedid.getText().toString();
                // In upgrade mode the id field holds the old stored account, so it is not offered
                // as the phone number.
                if (isUpgrade) {
                    input = "";
                }
                Et.QDialog.show(0, new MyDialog(mContext)
                        .setTitle(getString(R.string.setting_getback_password))
                        .setEditText(input).setEditSize(17.0F)
                        .createInputDialog(new MyDialog.InputListener() {
                            @Override
                            public void ok(String input) {
                                // Runs after the input dialog's check: numeric keyboard,
                                // VerifyUtils.checkPhone as the test, and the vip_num_err_info
                                // text when the check fails.
                                new OldPwdFindTask(MigrateActivity.this, input)
                                        .execute(new OldPwdFindTask.NetListener() {

                                            @Override
                                            public void onError(String code, String title, String msg) {
                                                // Guards against showing a dialog on a closing
                                                // activity; the error is then dropped silently.
                                                if (!isFinishing()) {
                                                    Et.QDialog.show(StaticConstant.DialogType.GetPwdActivity_FetchResultTip.ordinal(),
                                                            new MyDialog(mContext).setTitle(getResources().getString(R.string.resphandler_errors)).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface arg0, int arg1) {

                                                                }
                                                            }));
                                                }
                                            }

                                            @Override
                                            public void onCancelled() {

                                                D.tl(mContext, getString(R.string.balance_cancel));
                                            }

                                            @Override
                                            public void onSuccess() {
                                                // Success shows the forget_wrong title with the
                                                // forget_received message through fetchResultTip.
                                                fetchResultTip(R.string.forget_wrong, R.string.forget_received);
                                            }
                                        });
                            }

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public int getInputType() {
                                return InputType.TYPE_CLASS_NUMBER;
                            }

                            @Override
                            public boolean isInputTrue(String input) {
                                return VerifyUtils.checkPhone(input);
                            }

                            @Override
                            public String getErrMsg() {
                                return getString(R.string.vip_num_err_info);
                            }
                        }, getString(R.string.register_name_input)));
            }
        });
    }

    /**
     * Shows a title and message by resource id under the fixed GetPwdActivity_FetchResultTip
     * dialog id; nothing is shown once the activity is finishing.
     */
    void fetchResultTip(int resId, int msgId) {
        if (!isFinishing()) {
            Et.QDialog.show(StaticConstant.DialogType.GetPwdActivity_FetchResultTip.ordinal(),
                    new MyDialog(mContext).setTitle(getResources().getString(resId)).setMessage(getResources().getString(msgId)).createInfoDialog(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }));
        }
    }

    /**
     * Back simply closes the screen, also in upgrade mode where the title back controls are
     * hidden.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
