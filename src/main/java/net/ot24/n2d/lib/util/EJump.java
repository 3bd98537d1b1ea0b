/*
 * Routes in-app link strings that begin with ejump, in any letter case, to app screens or to the
 * phone dialer. Fixed links are compared whole and ignore case, while phone and location links are
 * matched by prefix. Any ejump string returns true even when nothing is started, and every other
 * string returns false.
 */
package net.ot24.n2d.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.ot24.et.Et;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.ui.login.RegisterManuActivity;
import net.ot24.n2d.lib.ui.setting.account.PackageShopActivity;

@SuppressLint("DefaultLocale")
public class EJump {
    public static boolean jump(String str,Context context){
        // Only strings with ejump at index 0 are handled; an empty string or any other scheme
        // returns false with no action taken.
        if(Strings.notEmpty(str)&& str.toLowerCase().indexOf("ejump")==0){
            //如果是固定文件格式后面如果有添加，需要更改这里
            if ("EJump://activity.prefer".equalsIgnoreCase(str)) {
                // 不做跳转
            } else if ("EJump://activity.pay".equalsIgnoreCase(str)) {
                Intent in = new Intent(context, Et.Lazy.getMainActivityClass());
                in.putExtra("what", "activity.pay");
                context.startActivity(in);
            } else if ("EJump://activity.persional".equalsIgnoreCase(str)) {
                Intent in = new Intent(context, Et.Lazy.getMainActivityClass());
                in.putExtra("what", "activity.persional");
                context.startActivity(in);
            } else if ("EJump://activity.task".equalsIgnoreCase(str)) {
                Intent in = new Intent(context, Et.Lazy.getMainActivityClass());
                in.putExtra("what", "activity.task");
                context.startActivity(in);
            }else if ("EJump://activity.registed".equalsIgnoreCase(str)){
                Intent in = new Intent(context, RegisterManuActivity.class);
                // The registration screen receives the same what value as the task link.
                in.putExtra("what", "activity.task");
                context.startActivity(in);
            }else if ("EJump://activity.dial".equalsIgnoreCase(str)){
                Intent in = new Intent(context, Et.Lazy.getMainActivityClass());
                in.putExtra("what", "dial");
                context.startActivity(in);
            } else if ("EJump://activity.shop".equalsIgnoreCase(str)) {
                // The shop link records an analytics event before it opens the package shop in
                // billing mode.
                Et.Log.onEvent(context, "sqt092");// 商店统计
                Intent in = new Intent(context, PackageShopActivity.class);
                in.putExtra("type", "billing");
                context.startActivity(in);
            }else if(str.startsWith("ejump://get/phone/")){
                String toCall=str.replace("ejump://get/phone/","");
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", toCall, null));
                context.startActivity(phoneIntent);
            }else if(str.startsWith("ejump://get/location/")){
                // 不做处理
            }
            return true;
        } else {
            return false;
        }
    }

}
