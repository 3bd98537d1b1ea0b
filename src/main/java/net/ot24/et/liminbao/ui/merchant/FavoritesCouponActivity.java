/*
 * Shows one coupon's details from the intent extras sent by the favorites list. The logo is loaded
 * with Glide and the text fields are filled in. The header background is chosen from a colour
 * code, and all of this work is done in onCreate.
 */
package net.ot24.et.liminbao.ui.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.view.XListView;
import net.ot24.et.logic.entity.Favorites;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.util.Strings;

/**
 * 优惠券详情界面
 *
 */
public class FavoritesCouponActivity extends BaseActivity {
    XListView mFavoritesView;
    N2D_User mUser;

    String mLOGO;
    String mCOMPANY;
    String mTITLE;
    String mSTARTTIME;
    String mDEADLINE;
    String mMEMO;
    String mBARCODE;
    String mCOLOR;

    /**
     * Extra keys shared with the sender, which uses these constants when it builds the intent.
     */
    public static final String LOGO = "LOGO";
    public static final String COMPANY = "COMPANY";
    public static final String TITLE = "TITLE";
    public static final String STARTTIME = "STARTTIME";
    public static final String DEADLINE = "DEADLINE";
    public static final String MEMO = "MEMO";
    public static final String BARCODE = "BARCODE";
    public static final String COLOR = "COLOR";

    private List<Favorites> Favoriteslist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android refuses window features after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favorites_coupon);


        // The button and the layout around it both close the screen, so a tap anywhere in the
        // title's back area works.
        Button mBack = (Button) findViewById(R.id.favorites_coupon_title_back_bt);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout mBackLy = (LinearLayout) findViewById(R.id.favorites_coupon_title_back_ly);
        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();
        // Each extra is cast to String, so the sender must put String values. A missing extra
        // comes back as null.
        mLOGO = (String) intent.getSerializableExtra(LOGO);
        mCOMPANY = (String) intent.getSerializableExtra(COMPANY);
        mTITLE = (String) intent.getSerializableExtra(TITLE);
        mSTARTTIME = (String) intent.getSerializableExtra(STARTTIME);
        mDEADLINE = (String) intent.getSerializableExtra(DEADLINE);
        mBARCODE = (String) intent.getSerializableExtra(BARCODE);
        mMEMO = (String) intent.getSerializableExtra(MEMO);
        mCOLOR = (String) intent.getSerializableExtra(COLOR);

        LinearLayout mUpBg = (LinearLayout) findViewById(R.id.favorites_coupon_up_ly);
        SmartImageView sLogo = (SmartImageView) findViewById(R.id.favorites_coupon_logo_smartview);
        TextView company = (TextView) findViewById(R.id.favorites_coupon_company);
        TextView decrible = (TextView) findViewById(R.id.favorites_coupon_decrible);
        TextView time = (TextView) findViewById(R.id.favorites_coupon_time);
        TextView memo = (TextView) findViewById(R.id.favorites_coupon_memo);
        TextView barcode = (TextView) findViewById(R.id.favorites_coupon_barcode);
        /**
         * 赋值
         */
        Glide.with(mContext)
                .load(mLOGO)
                .into(sLogo);
        company.setText(mCOMPANY);
        memo.setText(mMEMO);
        barcode.setText(mBARCODE);
        decrible.setText(mTITLE);
        // Builds "有效期：" + start + "-" + end. With start "A" and end "B" it shows 有效期：A-B, and a
        // missing value appears as the text "null" through string concatenation.
        time.setText("有效期：" + mSTARTTIME + "-" + mDEADLINE);

        // "0" is blue, "1" violet, "2" red and "3" green. Any other code falls back to blue, the
        // same as "0".
        if (Strings.equals(mCOLOR, "0")) {
            mUpBg.setBackgroundResource(R.color.favorites_coupon_background_blue);
        } else if (Strings.equals(mCOLOR, "1")) {
            mUpBg.setBackgroundResource(R.color.favorites_coupon_background_violet);
        } else if (Strings.equals(mCOLOR, "2")) {
            mUpBg.setBackgroundResource(R.color.favorites_coupon_background_red);
        } else if (Strings.equals(mCOLOR, "3")) {
            mUpBg.setBackgroundResource(R.color.favorites_coupon_background_green);
        } else {
            mUpBg.setBackgroundResource(R.color.favorites_coupon_background_blue);
        }

    }

}
