package net.ot24.et.liminbao.test;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.WelcomeActivity;
import net.ot24.n2d.lib.ui.call.DialActivity;
import net.ot24.n2d.lib.ui.contact.ContactActivity;
import net.ot24.n2d.lib.ui.guide.WelcomeCNLandActivity;
import net.ot24.n2d.lib.ui.publicinterface.MainActivityPublicInterface;
import net.ot24.et.liminbao.ui.recharge.ChargeActivity;
import net.ot24.et.ui.base.AutoGo;

public class SqtTest {
    public void test(){
        AutoGo.addCase(AutoGo.CaseType.doNothing, WelcomeActivity.class, null);
        AutoGo.addCase(AutoGo.CaseType.doAndFinish, WelcomeCNLandActivity.class, new AutoGo.OneRunable() {
            @Override
            public void run(Activity activity) {
                ViewPager viewpager = (ViewPager) activity.findViewById(R.id.welcome_cn_land_viewpager);
                viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 2, true);
            }
        });
        AutoGo.addCase(AutoGo.CaseType.doAndStay, MainActivity.class, new AutoGo.OneRunable() {
            @Override
            public void run(Activity activity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.mTabHost.setCurrentTabByTag(MainActivityPublicInterface.TabName.CONTACT.name());
            }
        });
        AutoGo.addCase(AutoGo.CaseType.doNothing, DialActivity.class, null);
        AutoGo.addCase(AutoGo.CaseType.doNothing, ContactActivity.class, null);
        AutoGo.addCase(AutoGo.CaseType.doNothing, ChargeActivity.class, null);
    }
}
