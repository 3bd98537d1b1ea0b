package net.ot24.n2d.lib.ui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.n2d.lib.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HeadIconUtil {

  /**
   * Matched without regard to case, then cut off by length in useIconUrl.
   */
  public static final String HEDA = "EUseIcon://";
  static Context context;
  /**
   * Computed once, when the class loads. If the package lookup fails, the name is empty and the
   * path becomes "/data/data//DownUserImage".
   */
  public static String sdcartPath = "/data/data/" + packageName(Runtimes.getContext()) + "/DownUserImage";

  /**
   * Static and shared: DT.doInBackground writes it and onPostExecute reads it, so tasks running at
   * the same time see each other's result.
   */
  static boolean isSuccess;

  public static boolean isUseIconUrl(String url) {
    return url != null && url.toLowerCase().indexOf(HEDA.toLowerCase()) == 0;
  }

  public static String packageName(Context con) {
    String sPackageName = "";
    try {
      sPackageName = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).packageName;
    } catch (PackageManager.NameNotFoundException e1) {
      e1.printStackTrace();
    }
    return sPackageName;
  }

  public static void useIconUrl(final Context con, String url, final HeadIconCallBack headIconCallBack) {
    context = con;
    url = url.substring(HEDA.length(), url.length());
    String[] items = url.split(";");
    final String imageUrl = items[0].replaceAll("http//", "http://");
    final String name = items[1];
    Log.i("downimg", imageUrl + "=-=");
    File file = new File(sdcartPath + "/" + name);
    // A name such as "../x.png" resolves outside the folder and is rejected before any download.
    if (!isInImageDir(file)) {
      headIconCallBack.fail(con.getString(R.string.image_down_error));
      return;
    }
    /**
     * 如果图片在本地存在就不执行下载
     */
    if (file.exists()) {
      // The shortcut path shows no dialog and calls ok synchronously, before useIconUrl returns.
      isSuccess = true;
      LogicSetting.setUserImageUrl(name);
      Log.i("ImageDown------", "本地存在 不下载");
      headIconCallBack.ok();
    } else {
      // The downurl passed to ok is always "" and is not used.
      new DT(imageUrl, name, new DT.DTCallBack() {

        @Override
        public void ok(String downurl) {
          headIconCallBack.ok();
        }

        @Override
        public void fail(String msg) {
          headIconCallBack.fail(msg);
        }
      }).execute();
    }
  }

  private static boolean isInImageDir(File file) {
    try {
      String base = new File(sdcartPath).getCanonicalPath();
      // The trailing separator rejects a sibling folder such as "DownUserImage2" and the folder
      // itself. Any IOException from resolving the path also gives false.
      return file.getCanonicalPath().startsWith(base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  public static Drawable fetchDrawable(String urlString) {
    try {
      // Returns null when the body cannot be decoded as an image or when any exception occurs,
      // including network errors.
      BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable.createFromStream(fetch(urlString), "src");
      return drawable;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static InputStream fetch(String urlString) throws MalformedURLException, IOException {
    DefaultHttpClient httpClient = new DefaultHttpClient();
    HttpGet request = new HttpGet(urlString);
    // The response status is not checked. Whatever body comes back, such as an error page, goes to
    // the decoder, which then yields null.
    HttpResponse response = httpClient.execute(request);
    return response.getEntity().getContent();
  }

  /**
   * onPreExecute shows the dialog, doInBackground fetches the image and writes the file off the UI
   * thread, and onPostExecute dismisses the dialog and reports the result through DTCallBack.
   */
  public static class DT extends AsyncTask<Void, Void, String> {
    String url;
    String name;

    public DT(String url, String name, DTCallBack d) {
      this.url = url;
      this.name = name;
      dTCallBack = d;
    }

    DTCallBack dTCallBack;

    public interface DTCallBack {
      void ok(String downurl);

      void fail(String msg);
    }

    @Override
    protected String doInBackground(Void... params) {
      // The name is checked again here because DT can be constructed and executed without going
      // through useIconUrl.
      if (!isInImageDir(new File(sdcartPath + "/" + name))) {
        isSuccess = false;
        return null;
      }
      Log.i("ImageDown------", "开始下载");
      Drawable bmp = fetchDrawable(url);
      if (bmp != null) {
        String filepath = sdcartPath;
        File file = new File(filepath);
        Log.i("ImageDown------", "下载成功 保存图片");
        String filename = name;
        // Creates DownUserImage the first time an image is downloaded.
        if (!file.exists()) {
          file.mkdirs();
        }
        File file1 = new File(sdcartPath + "/" + filename);
        try {
          FileOutputStream fos = new FileOutputStream(file1);
          if (fos != null) {
            // 保存图片
            BitmapDrawable bd = (BitmapDrawable) bmp;
            Bitmap bm = bd.getBitmap();
            // PNG is lossless, so Android ignores the quality value 90.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
          }

        } catch (IOException e) {
          Log.i("ImageDown------", "保存失败");
          isSuccess = false;
          return null;

        }
        // The name is stored only after the file has been written without an IOException.
        LogicSetting.setUserImageUrl(filename);

        isSuccess = true;
      } else {
        isSuccess = false;
      }
      return null;
    }

    @Override
    protected void onPreExecute() {
      showProcess();
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final String downurl) {
      super.onPostExecute(downurl);
      dismissProgress();
      if (isSuccess) {
        dTCallBack.ok("");
      } else {
        // The message text comes from the static context set by the most recent useIconUrl call.
        dTCallBack.fail(context.getString(R.string.image_down_error));
      }
    }

    /**
     * 显示等待框
     */
    private void showProcess() {
      mProcess = new ProgressDialog(context);
      mProcess.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mProcess.setMessage(context.getString(R.string.image_upage));
      mProcess.setCancelable(true);
      // Touching outside the dialog does nothing; the back key cancels it.
      mProcess.setCanceledOnTouchOutside(false);
      mProcess.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
          // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so this fail
          // call is the only report the caller gets. UserImageActivity treats a message containing
          // image_cancel as a cancel.
          cancel(true);
          dTCallBack.fail(context.getString(R.string.image_cancel_down));
        }
      });
      mProcess.show();
    }

    private ProgressDialog mProcess;

    /**
     * 关闭等待框
     */
    public void dismissProgress() {
      // Any exception from dismiss goes to Exceptions.ignore and is not rethrown. The field is
      // cleared in finally, so a second call does nothing.
      if (mProcess != null) {
        try {
          mProcess.dismiss();
        } catch (Exception e) {
          Exceptions.ignore(e);
        } finally {
          mProcess = null;
        }
      }
    }
  }


  /**
   * ok reports success and fail passes a message the user can read, which UserImageActivity shows
   * as-is.
   */
  public interface HeadIconCallBack {
    void ok();

    void fail(String msg);
  }
}
