/*
 * Shows the user's avatar ("a") and theme ("b") skin lists in a grid, with one tab button per
 * list. The list is first read from the SDB cache and then refetched by VipThemeTask on every
 * resume. Each click checks the skin's VIP requirement against nowvip, then acts by type: "1"
 * stores user image URLs, "3" resets the skin with null, and "2" downloads and unzips a skin into
 * files/skin/<fileName> and applies it. Types 1, 2 and 3 all end by restarting MainActivity and
 * finishing. dMap holds the handler of each download in flight, keyed by file name, and onDestroy
 * stops every one.
 */
package net.ot24.et.liminbao.ui.setting.skin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.afinalHttp.http.AjaxCallBack;
import net.ot24.et.afinalHttp.http.FinalHttp;
import net.ot24.et.afinalHttp.http.HttpHandler;
import net.ot24.et.db.SDB;
import net.ot24.et.http.ZipUtil;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.setting.skin.adapter.SkinItemAdapter;
import net.ot24.n2d.lib.ui.util.TitleViewUtil;
import net.ot24.et.liminbao.ui.view.NoScrollGridView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.serializable.Skin;
import net.ot24.et.logic.entity.serializable.SkinABList;
import net.ot24.et.logic.task.VipThemeTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtResources;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;

public class SkinActivity extends BaseActivity {
    NoScrollGridView skin_gridview;
    SkinItemAdapter mSkinItemAdapter;
    ScrollView skin_local_root_ScrollView;
    Button skin_but_a;
    Button skin_but_b;
    /**
     * The user's VIP level, parsed as an int; compared against each skin's needvip on click, and
     * negative values show the "VIP expired" dialog.
     */
    int nowvip;
    /**
     * The current avatar/theme lists, or null until the cache or the network supplies them;
     * showABGridview and refetchDBData do nothing while it is null.
     */
    SkinABList nowSkinABList;
    /**
     * One entry per download in progress, keyed by skin file name; an entry blocks a second
     * download of the same skin and is removed on success, unzip failure or download failure.
     */
    Map<String,HttpHandler> dMap=new HashMap<String,HttpHandler>();
    FinalHttp finalHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before refetchDBData, which writes to the tab buttons and the adapter it
        // creates.
        initUI();

        nowSkinABList =  (SkinABList) SDB.get("nowSkinABList");

        refetchDBData();
        finalHttp=new FinalHttp();
        // This overwrites any level that refetchDBData just took from the cached list, so the user
        // record's level applies until the network list arrives; a non-numeric value makes
        // parseInt throw.
        nowvip = Integer.parseInt(N2D_User.getFromDB().getVip());
    }

    @Override
    protected void onResume() {
        // Fetching on every resume means the levels and lists are refreshed after returning from
        // the VIP screen.
        refetchNetData();
        super.onResume();
    }

    private void refetchNetData() {
        new VipThemeTask(mContext).setCallBackWhenCommonError(true).setCallBackWhenNetError(true).execute(new VipThemeTask.NetListener() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(String code, String title, String msg) {
                // On any error, a fallback list is shown: an empty avatar list and a single "默认主题"
                // (default theme) entry, with userVip "0"; it is not written to SDB, so the cache
                // keeps the last successful list.
                nowSkinABList =new SkinABList();
                nowSkinABList.setaTitle("头像");
                nowSkinABList.setbTitle("主题");
                List<Skin> lista =new ArrayList<Skin>();
                List<Skin> listb =new ArrayList<Skin>();
                listb.add(new Skin("","","","","默认主题","3","0",""));
                nowSkinABList.setaList(lista);
                nowSkinABList.setbList(listb);
                nowSkinABList.setUserVip("0");
                refetchDBData();
            }

            @Override
            public void onSuccess(SkinABList skinABList) {
                nowSkinABList = skinABList;
                // Only a successful response is cached under "nowSkinABList", which onCreate reads
                // on the next launch.
                SDB.put("nowSkinABList",skinABList);
                refetchDBData();
            }
        });
    }

    private void refetchDBData(){
        if (nowSkinABList != null){
            skin_but_a.setText(nowSkinABList.getaTitle());
            skin_but_b.setText(nowSkinABList.getbTitle());
            nowvip = Integer.parseInt(nowSkinABList.getUserVip());
            // false keeps the current adapter and refreshes it in place, whichever tab is
            // selected.
            showABGridview(false);
        }
    }

    private void initUI() {
        setContentView(R.layout.activity_skin);
        TitleViewUtil.set(mContext, "换肤", "返回","", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        skin_local_root_ScrollView = (ScrollView)findViewById(R.id.skin_local_root_ScrollView);
        skin_but_a = (Button)findViewById(R.id.skin_but_a);
        // Tab a starts selected, so the avatar list is shown first.
        skin_but_a.setSelected(true);
        skin_but_b = (Button)findViewById(R.id.skin_but_b);

        skin_but_a.setOnClickListener(abButton);
        skin_but_b.setOnClickListener(abButton);

        skin_gridview = (NoScrollGridView)findViewById(R.id.skin_gridview);
        mSkinItemAdapter = new SkinItemAdapter(this,new ArrayList<Skin>());
        skin_gridview.setAdapter(mSkinItemAdapter);
        skin_gridview.setSelector(new ColorDrawable(0));//点击后GridView中Item的背景色
        skin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Log.i("ckf2", "click");
                final Skin skin = (Skin) parent.getItemAtPosition(position);
                int needVip = Integer.parseInt(skin.getNeedvip());
                // A skin is usable when it needs no VIP or the user's level is high enough, e.g.
                // needvip 2 with nowvip 3 passes, while nowvip 1 shows the upgrade dialog; needvip
                // 0 passes even when nowvip is negative.
                if (needVip == 0 || nowvip >= needVip){
                    if ("1".equals(skin.getType())){
                        LogicSetting.setUserImageUrl(skin.getDownloadUrl());
                        // The second image URL is the download URL for free skins and download0
                        // for VIP skins.
                        if ("0".equals(skin.getNeedvip())){
                            LogicSetting.setUserImageUrl2(skin.getDownloadUrl());
                        }else {
                            LogicSetting.setUserImageUrl2(skin.getDownload0());
                        }

                        // Any running MainActivity is finished and a new one started with
                        // what=setting before this screen closes.
                        MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
                        if (mMainActivity !=null)
                            mMainActivity.finish();
                        Intent  mI = new Intent(mContext,MainActivity.class);
                        mI.putExtra("what","setting");
                        startActivity(mI);
                        finish();
                    }else if ("3".equals(skin.getType())) {
                        changeThisSkin(null);
                        finish();
                    }else if ("2".equals(skin.getType())) {
                        // getFileStreamPath resolves "skin" inside the app's private files
                        // directory, where each theme is unpacked into a folder named after its
                        // file name.
                        final File skinFile = getFileStreamPath("skin");
                        if (!skinFile.exists()){
                            skinFile.mkdirs();
                        }
                        final File thisSkinDir= new File(skinFile,skin.getFileName());
                        // Returns without action when the file name resolves outside the skin
                        // directory, e.g. a name with ".." segments.
                        if (!isInsideDir(skinFile, thisSkinDir)) {
                            return;
                        }
                        // A theme is downloaded only when its folder is missing; an existing
                        // folder is applied directly in the else branch.
                        if (!thisSkinDir.exists()|| !thisSkinDir.isDirectory()) {
                            HttpHandler dHandler = dMap.get(skin.getFileName());
                            if (dHandler != null){
                                D.t(mContext, "正在下载中，请稍后。");
                                return;
                            }

                            final File zipFile = new File(skinFile,skin.getFileName()+".zip");
                            if (!isInsideDir(skinFile, zipFile)) {
                                return;
                            }
                            // A zip left from an earlier attempt is removed so the download writes
                            // a fresh file.
                            if (zipFile.exists()){
                                zipFile.delete();
                            }
                            skin.setProgress(0);
                            // Below API 11 the bar is set to a fixed 30 and onLoading skips the
                            // adapter refresh, so those devices show 30 until the download ends.
                            if (Build.VERSION.SDK_INT<11){
                                skin.setProgress(30);
                            }
                            mSkinItemAdapter.notifyDataSetChanged();
                            Log.i("see","style下载地址："+"====="+skin.getDownloadUrl());
                            HttpHandler<File> newDHandler = finalHttp.download(skin.getDownloadUrl(),  zipFile.getAbsolutePath(), true, new AjaxCallBack<File>() {
                                @Override
                                public void onLoading(long count, long current) {
                                    // Percent of bytes received, e.g. current 512 of count 2048
                                    // gives 25; with count 0 the double division yields NaN or
                                    // Infinity, which the int cast turns into 0 or
                                    // Integer.MAX_VALUE.
                                    skin.setProgress((int)(((double)current/(double)count)*100));
                                    Log.i("ckf2", "count:"+count+"         current:"+current+"         "+ skin.getProgress());
                                    if(Build.VERSION.SDK_INT<11){
                                        return;
                                    }
                                    mSkinItemAdapter.notifyDataSetChanged();
                                }
                                @Override
                                public void onSuccess(File file) {
                                    Log.i("see","下载应该开始的 ");
                                    try {
                                        // An unzip IOException removes the partial folder and
                                        // leaves the current skin in place.
                                        ZipUtil.unZipFile(file.getAbsolutePath(),thisSkinDir.getAbsolutePath());
                                        Log.i("ckf2","zipok:"+ thisSkinDir.exists());
                                        Log.i("ckf2","zipok:"+ Arrays.toString(thisSkinDir.list()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        deleteRecursively(thisSkinDir);
                                        // A progress of -1 marks the item as failed for the
                                        // adapter.
                                        skin.setProgress(-1);
                                        mSkinItemAdapter.notifyDataSetChanged();
                                        D.t(mContext,"下载异常，请重试");
                                        dMap.remove(skin.getFileName());
                                        return;
                                    }
                                    Log.i("ckf2","ok:"+file.getAbsolutePath());
                                    skin.setProgress(100);
                                    // The entry is cleared before the skin is applied, so the same
                                    // skin can be downloaded again later.
                                    dMap.remove(skin.getFileName());
                                    changeThisSkin(thisSkinDir);
                                }
                                @Override
                                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                                    throwable.printStackTrace();
                                    Log.i("ckf2", "errorNo:" + errorNo + "    strMsg:" + strMsg);
                                    if (thisSkinDir.exists()){
                                        // The folder is removed here, the progress set to -1 and
                                        // the map entry dropped so the user can tap again to
                                        // retry.
                                        thisSkinDir.delete();
                                    }
                                    skin.setProgress(-1);
                                    mSkinItemAdapter.notifyDataSetChanged();
                                    D.t(mContext,"下载异常，请重试");
                                    dMap.remove(skin.getFileName());
                                }
                            });
                            // The handler is stored under the file name, which the check at the
                            // top of this branch looks up to refuse a second tap.
                            dMap.put(skin.getFileName(),newDHandler);
                        }else {
                            Log.i("ckf2", "use");
                            changeThisSkin(thisSkinDir);
                        }
                    }
                }else {
                    // A negative level means the VIP has expired; the dialog offers "免费激活" (free
                    // activation), which opens Vip2VThreeActivity.
                    if (nowvip < 0){
                        Et.QDialog.show(
                                new MyDialog(mContext)
                                        .setTitle("温馨提示").setMessage("您的VIP已失效，请先激活VIP").setOkButtomText("免费激活")
                                        .createConfirmDialog(new MyDialog.ConfirmListener() {
                                            @Override
                                            public void ok() {
                                                startActivity(new Intent(mContext, Vip2VThreeActivity.class));
                                            }
                                        }));
                        return;
                    }
                    // The message names the selected tab's label, e.g. "需要VIP2才能使用此主题" for a theme
                    // needing VIP 2.
                    Button button = skin_but_a.isSelected()?skin_but_a:skin_but_b;
                    Et.QDialog.show(
                            new MyDialog(mContext)
                                    .setTitle("温馨提示").setMessage("需要VIP" + needVip + "才能使用此" + button.getText()).setOkButtomText("免费升级")
                                    .createConfirmDialog(new MyDialog.ConfirmListener() {
                                        @Override
                                        public void ok() {
                                            startActivity(new Intent(mContext, Vip2VThreeActivity.class));
                                        }
                                    }));
                }

            }


        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps a sibling such as ".../skin2/x" from matching the base ".../skin", and it also makes
     * the base directory itself fail the test. An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; listFiles
     * returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Passes the folder, or null from the default-theme path, to EtResources, then restarts
     * MainActivity with what=setting and closes this screen.
     */
    private void changeThisSkin(File thisSkinDir){

        EtResources.getInstance().changeSkin(thisSkinDir);

        MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
        if (mMainActivity !=null)
            mMainActivity.finish();
        Intent  mI = new Intent(mContext,MainActivity.class);
        mI.putExtra("what","setting");
        startActivity(mI);
        finish();
    }


    /**
     * Selects the clicked tab, clears the other one, and rebuilds the grid for the newly selected
     * list.
     */
    View.OnClickListener abButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == skin_but_a){
                skin_but_a.setSelected(true);
                skin_but_b.setSelected(false);
            }else if(v == skin_but_b){
                skin_but_a.setSelected(false);
                skin_but_b.setSelected(true);
            }
            showABGridview(true);
        }
    };

    /**
     * newList true (a tab switch) installs a new adapter for the selected list; false (a data
     * refresh) hands the list to the existing adapter through reflashList.
     */
    protected void showABGridview(boolean newList) {
        if (nowSkinABList == null){
            return;
        }
        List<Skin> show ;
        if (skin_but_a.isSelected()){
            show = nowSkinABList.getaList();
        }else {
            show = nowSkinABList.getbList();
        }
        if (newList){
            mSkinItemAdapter = new SkinItemAdapter(this,show);
            skin_gridview.setAdapter(mSkinItemAdapter);
        }else {
            mSkinItemAdapter.reflashList(show);
        }
    }

    /**
     * Cleared on the first focus gain, so the scroll view is reset to the top only once per
     * instance.
     */
    boolean firstCreate=true;
    @Override
    protected void onDestroy() {
        // Every download still in the map is stopped and cancelled before the activity is torn
        // down.
        for (Map.Entry<String,HttpHandler> entry:dMap.entrySet()){
            entry.getValue().stop();
            entry.getValue().cancel(true);
        }

        super.onDestroy();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstCreate){
            firstCreate = false;
            skin_local_root_ScrollView.scrollTo(0, 0);
        }
    }


}
