/*
 * Shows the user's VIP privileges fetched by VipDetailTask: an HTML title, a grid of description
 * rows and one action button. The button's jump string is kept in its tag and resolved by EJump
 * when tapped. The level and the extend and upgrade data from each response are also stored in
 * Et.MDB_2. The result is 1 unless a child activity returns -1, in which case the details are
 * fetched again and -1 is passed back.
 */
package net.ot24.et.liminbao.ui.setting.skin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.recharge.ChargeActivity;
import net.ot24.n2d.lib.ui.setting.skin.adapter.VipAdapter;
import net.ot24.n2d.lib.ui.util.TextViewUrlJumpUtil;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;
import net.ot24.et.liminbao.ui.view.NoScrollGridView;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.task.VipDetailTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public class Vip2VThreeActivity extends BaseActivity {
    TextView vip2_top;
    NoScrollGridView vip2_items;
    Button vip2_button;
    VipAdapter mVipAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip2_vthree);
        // Leaving without a successful child returns result 1.
        setResult(1);
        initUi();

        updateDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("onActivityResult", "Vip2VThreeActivity    requestCode=" + requestCode + "     resultCode2=" + resultCode);
        // -1 is Activity.RESULT_OK; only then are the details refetched and OK passed on to this
        // screen's caller.
        if (resultCode == -1 ){
            updateDate();
            setResult(-1);
        }
    }

    private void updateDate(){
        // The button stays hidden until a response supplies its label and jump string.
        vip2_button.setVisibility(View.GONE);
        new VipDetailTask(this).execute(new VipDetailTask.NetListener() {
            @Override
            public void onSuccess(String title,String[][] describeStrs,String level,String btname,String btjump
                    ,String[] extendNeed ,String extendReadme ,String[] upgradeNeed,String upgradeReadme) {
                Et.MDB_2.put("viplevel",level);
                Et.MDB_2.put("extendNeed", extendNeed);
                Et.MDB_2.put("extendReadme", extendReadme);
                Et.MDB_2.put("upgradeNeed", upgradeNeed);
                Et.MDB_2.put("upgradeReadme", upgradeReadme);
                vip2_top.setText(Html.fromHtml(title));
                mVipAdapter = new VipAdapter(mContext,describeStrs);
                int tColor;
                // Levels of 0 or below draw the rows in gray and higher levels in black; a
                // non-numeric level makes parseInt throw.
                if (Integer.parseInt(level)<= 0){
                    tColor = getResources().getColor(R.color.gray_6);
                }else {
                    tColor = getResources().getColor(R.color.black);
                }
                mVipAdapter.setTextColor(tColor);
                vip2_button.setText(btname);
                vip2_button.setTag(btjump);
                vip2_button.setVisibility(View.VISIBLE);
                // Runs after the title text is set, so it works on the new HTML content.
                TextViewUrlJumpUtil.setTextUrl(mContext, vip2_top);
                vip2_items.setAdapter(mVipAdapter);
            }

            // On error nothing changes, so the button stays hidden and any earlier content
            // remains.
            @Override
            public void onError(String code, String title, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    public void initUi() {
        TitleViewUtil.set(mContext, "VIP特权", "返回",null, null);
        vip2_top =(TextView)findViewById(R.id.vip2_top);
        vip2_items =(NoScrollGridView)findViewById(R.id.vip2_items);
        vip2_button =(Button)findViewById(R.id.vip2_button);
        vip2_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jump =(String) v.getTag();
                // The tag holds the btjump value from the last response; when EJump cannot handle
                // it, a "参数错误" (parameter error) toast is shown.
                if (!EJump.jump(jump,mContext)){
                    D.t(mContext, "参数错误");
                }
            }
        });
    }

    /**
     * Opens ChargeActivity with the extra hasback set to "true".
     */
    private void gotoCharge(){
        Intent intent = new Intent(this, ChargeActivity.class);
        intent.putExtra("hasback", "true");
        startActivity(intent);

    }


}
