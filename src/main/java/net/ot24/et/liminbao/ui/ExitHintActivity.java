package net.ot24.et.liminbao.ui;

import android.view.KeyEvent;
import android.widget.Toast;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.call.DialActivity;
import net.ot24.et.ui.base.BaseActivity;

/**
 * @ 详细描述：该类无逻辑处理 仅处理物理退出键的功能
 */
public class ExitHintActivity extends BaseActivity {
    long backKeytime = 0;
    /** 双击两次间隔 单位毫秒数 */
    final long TOASTLONG = 2500;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnVal = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null
                && event.getRepeatCount() == 0) {
           if(!exitByPackName("net.ot24.et.international")){
               exitByToast();
           }
        } else {
            returnVal = super.onKeyDown(keyCode, event);
        }
        return returnVal;
    }
    
    private void exitByToast() {
        if ((System.currentTimeMillis() - backKeytime) > TOASTLONG) {
            // 当前按键为拨号页面并且有输入字符时，则清除输入字符，而不退出
            if (this.getClass() == DialActivity.class) {
                DialActivity dialAc = ((DialActivity) this);
                if (dialAc.hasNum()) {
                    dialAc.cleanAllNum();
                    return;
                }
            }
            if (isFinishing()) {
                return;
            }
            Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
            backKeytime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    private boolean exitByPackName(String packName){
        boolean finished=false;
        if(getApplication().getPackageName().equals(packName)){
            finish();
            finished=true;
        }
        
        return finished;
    }
    
}
