/*
 * A process-wide singleton that fronts two kinds of guide. Arrow guides are built as a GuideT2M
 * that highlights target views. The single instance keeps at most one of them and dismisses the
 * old one before building a new one. Boot guides and their listener, page and width settings are
 * forwarded to static methods of WelcomeCNLandActivity, so those calls keep no state in this
 * class.
 */
package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public class Guide implements EtGuide {

    private static Guide guide = null;
    private Guide() {}

    private GuideT2M guideT2M = null;

    /**
     * synchronized keeps two threads from both seeing null and creating two instances.
     */
    public synchronized static Guide getInstance() {
        if (guide == null)
            guide = new Guide();
        return guide;
    }


    @Override
    public void initFeatureGuide(Activity activity, String page, View targeView, GuidePointItem pointitem) {
        cancelPointGuide();
        guideT2M = new GuideT2M(activity, page);
        guideT2M.append(targeView, pointitem.getDrawableResouce(), pointitem.getxPoint(), pointitem.getyPoint()).show();
    }

    @Override
    public void initFeatureGuides(Activity activity, String page, View[] targeViews, GuidePointItem[] guidePointItems) {
        // Views and point items are paired by index up to the shorter array, so three views with
        // two items give two highlighted entries and the third view is ignored.
        cancelPointGuide();
        guideT2M = new GuideT2M(activity, page);
        int lenth;
        if (targeViews.length < guidePointItems.length)
            lenth = targeViews.length;
        else
            lenth = guidePointItems.length;

        for (int i = 0; i < lenth; i++) {
            guideT2M.append(targeViews[i], guidePointItems[i].getDrawableResouce(), guidePointItems[i].getxPoint(), guidePointItems[i].getyPoint());
        }
        guideT2M.show();
    }

    @Override
    public void showBootGuide(Context context, int[] guideImageList, int focusImage, int unFoucusImage) {
        WelcomeCNLandActivity.createBootGuideActivity(context, guideImageList, focusImage, unFoucusImage);
    }

    @Override
    public View getBootGuideView(Activity activity, int[] guideImageList, int guideFoucus, int guideUnFoucus) {
        // Builds a WelcomeCNLandActivity object directly, only to call its InflaterGudieView,
        // rather than starting it as an activity.
        return new WelcomeCNLandActivity().InflaterGudieView(activity, guideImageList, guideFoucus, guideUnFoucus);
    }

    @Override
    public void setBootGuidePointwidth(int width) {
        WelcomeCNLandActivity.setwidth(width);
    }

    public void showBootGuideByLayout(Context context, int[] guideLayoutList, int focusImage, int unFoucusImage) {
        WelcomeCNLandActivity.createBootGuideActivityWithLayout(context, guideLayoutList, focusImage, unFoucusImage);
    }

    @Override
    public void showBootGuideByBaseAdapter(Context context, BaseAdapter baseAdapter, int guideFoucus, int guideUnFoucus) {
        WelcomeCNLandActivity.createBootGuideWithAdapter(context, baseAdapter, guideFoucus, guideUnFoucus);

    }

    @Override
    public void showBootGuideByBaseAdapter(Context context, BaseAdapter baseAdapter) {
        // Same as the four-argument overload, with -1 for both indicator image arguments.
        WelcomeCNLandActivity.createBootGuideWithAdapter(context, baseAdapter, -1, -1);
    }


    @Override
    public void cancelPointGuide() {
        // Setting the field to null after dismiss makes a second call do nothing.
        if (guideT2M != null) {
            guideT2M.dismiss();
            guideT2M = null;
        }
    }

    @Override
    public void setonGuidendListener(GuideEndListener listener) {
        WelcomeCNLandActivity.setGuideEndListener(listener);
    }

    public void setCurrentItem(int currentItem) {
        WelcomeCNLandActivity.setCurrentItem(currentItem);
    }

    @Override
    public void setOnPageChangeListener(WelcomeCNLandActivity.GuidePagerChangeListener listenter) {
        WelcomeCNLandActivity.setOnPageChangeListener(listenter);
    }

}
