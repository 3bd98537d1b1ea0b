/*
 * Runs one app download as a Callable, under a ReentrantLock shared by all tasks for the same
 * download URL. call() first probes the URL for HTTP 200 with a positive length, then checks
 * external free space and records the save path. It then requests the rest with a Range header
 * that starts at the length saved in the database: on 206 it appends to the file, and on 200 it
 * writes again from offset zero. After each read, progress is stored on the DownloadInfo, saved
 * through Mwall.DB and sent to EventHandleManager. When the byte count reaches the probed length,
 * handleDownloadFinish starts installation; otherwise handlerDownloadState stores CONTINUE or
 * FAILED, and both remove the task from DownloadLoader.
 */
package net.ot24.mwall.util.download;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.InstallerManager;
import net.ot24.mwall.R;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.util.DownloadState;

class DownloadCallable implements Callable<DownloadState> {

    private final DownloadHolder mDownloadHolder;
    private final DownloadInfo mDownloadInfo;
    /**
     * Value returned by call(). It stays null when an entry that is not WAITING is skipped, and
     * the probe and transfer error paths set it to FAILED before handlerDownloadState reads it.
     */
    private DownloadState currentState;

    /**
     * Used by both checkDownloadFile and call(); each assigns a new connection and disconnects it
     * in its finally block.
     */
    private HttpURLConnection urlConnection;
    private final Context mContext;

    /**
     * Localized error text. Empty means no message was chosen, and handlerDownloadState copies it
     * onto the DownloadInfo only when it is non-empty.
     */
    private String failedMsg = "";
    /**
     * Lock given out by DownloadLoader.getLockForUri for this URL, so tasks for the same URL run
     * their bodies one at a time; call() unlocks it before each return.
     */
    private final ReentrantLock loadFromUriLock;

    /**
     * Connect and read timeouts of 30 000 ms apply to both the probe connection and the transfer
     * connection.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 32 * 1024;

    public DownloadCallable(DownloadHolder downloadHolder, ReentrantLock lock) {
        mDownloadHolder = downloadHolder;
        mContext = downloadHolder.context;
        mDownloadInfo = downloadHolder.downloadInfo;
        loadFromUriLock = lock;
    }

    /**
     * Probes the URL without reading the body and returns true only for HTTP 200 with a positive
     * Content-Length, storing that length and the content type on the DownloadInfo. An unknown
     * length (-1) or any other status returns false with failedMsg left empty, while URL, timeout
     * and I/O errors set FAILED with a specific message.
     */
    public boolean checkDownloadFile(DownloadHolder downloadHolder) {
        boolean result = false;
        DownloadInfo downloadInfo = downloadHolder.downloadInfo;

        try {
            /* 针对htttp://下载路径，进行encode构造有效的URI */
            String downloadUrl = Uri.encode(downloadInfo.getDownLoadUrl(), "@#&=*+-_.,:!?()/~'%");
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            long fileLenght = urlConnection.getContentLength();
            D.i("checkDownloadFile getContentLength continue fileLenght=" + fileLenght);
            String mimeType = urlConnection.getContentType();

            D.i("checkDownloadFile getContentType continue");
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && fileLenght > 0) {
                D.i("checkDownloadFile getResponseCode continue");
                downloadInfo.setFilelength(fileLenght);
                downloadInfo.setLocalmimetype(mimeType);
                result = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            currentState = DownloadState.FAILED;
            failedMsg = mContext.getString(R.string.error_downloadurl);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            currentState = DownloadState.FAILED;
            failedMsg = mContext.getString(R.string.error_downloadtimeout);
        } catch (IOException e) {
            e.printStackTrace();
            currentState = DownloadState.FAILED;
            failedMsg = mContext.getString(R.string.error_downloadfailed);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * 返回false:空间足够并已设定保存路径；返回true:空间不足
     */
    private boolean settingSaveFilePath(Context context, DownloadInfo downloadInfo) {
        boolean result = true;

        if (!DownloadUtils.checkAvailableSpaces(downloadInfo.getFilelength(),
                getloacalFileLenth(downloadInfo))) {
            result = true;
        } else {
            downloadInfo.setPath(DownloadUtils.getdownPath(context).toString());
            D.i(downloadInfo);
            Mwall.DB.update(downloadInfo);
            result = false;
        }
        return result;
    }

    /**
     * 返回已下载文件的长度
     */
    private long getloacalFileLenth(DownloadInfo downloadinfo) {
        // Reads the persisted record by id rather than the in-memory object, so resuming starts
        // from the last length written to the database. A missing record or a non-positive value
        // gives 0, so call() then requests the file from byte 0.
        DownloadInfo tmp = Mwall.DB.findById(downloadinfo.get_id(), DownloadInfo.class);
        long localFilelength = 0;
        if (tmp != null) {
            localFilelength = tmp.getLocalFilelength();
            if (localFilelength <= 0) {
                localFilelength = 0;
            }
        }
        return localFilelength;
    }

    /**
     * Marks the entry INSTALL and stopped, persists it, moves it to the completed list and
     * notifies listeners. After a one-second pause it passes path plus appFileName to the
     * installer and removes the task from DownloadLoader.
     */
    private void handleDownloadFinish(DownloadInfo downloadInfo) {
        D.i(downloadInfo);
        currentState = DownloadState.INSTALL;
        downloadInfo.setStopDownload(true);
        downloadInfo.setState(currentState);
        Mwall.DB.update(downloadInfo);
        DownloadList.getInstance().downloadCompleted(downloadInfo);
        EventHandleManager.getInstance().notifyDownloadStatusUpdate(mDownloadHolder);

        SystemClock.sleep(1000);
        InstallerManager.getInstance().installPackage(mContext,
                downloadInfo.getPath() + File.separator + downloadInfo.getAppFileName(),
                downloadInfo.getApkpack());
        DownloadLoader.getInstance().cancelTask(mDownloadInfo);
    }

    /**
     * Sets the stored state after a run that did not finish. A task that did not fail and was not
     * deleted becomes CONTINUE so it can be resumed later, FAILED is stored together with its
     * message, and a DELETED entry that did not fail keeps DELETED. In every branch the entry is
     * flagged stopped, saved, listeners are notified and the task is dropped from the loader.
     */
    private void handlerDownloadState(DownloadInfo downloadInfo) {

        if (currentState != DownloadState.FAILED && downloadInfo.getState() != DownloadState.DELETED) {
            currentState = DownloadState.CONTINUE;
            downloadInfo.setState(currentState);
        } else {
            if (currentState == DownloadState.FAILED) {
                downloadInfo.setState(currentState);
                if (!TextUtils.isEmpty(failedMsg)) {
                    downloadInfo.setFailedMsg(failedMsg);
                }
            }
        }
        downloadInfo.setStopDownload(true);
        Mwall.DB.update(downloadInfo);
        EventHandleManager.getInstance().notifyDownloadStatusUpdate(mDownloadHolder);
        DownloadLoader.getInstance().cancelTask(mDownloadInfo);
    }

    @Override
    public DownloadState call() throws Exception {
        RandomAccessFile raf = null;
        InputStream inStream = null;
        long size = 0;
        /* 已下载的文件长度 */
        long localfileLength;
        /* 文件的实际长度 */
        long filelength;

        // Only logs contention; lock() below still blocks until the other task for the same URL
        // releases it.
        if (loadFromUriLock.isLocked()) {
            D.i(mDownloadInfo.getAppName() + " isLocked!");
        }
        loadFromUriLock.lock();

        // Only a WAITING entry is downloaded. Any other state returns at once without touching the
        // entry.
        if (mDownloadInfo.getState() != DownloadState.WAITING) {
            loadFromUriLock.unlock();
            return this.currentState;
        } else {
            // A probe that returns false without an exception leaves failedMsg empty, so a generic
            // message is filled in here.
            if (!checkDownloadFile(mDownloadHolder)) {
                currentState = DownloadState.FAILED;
                if(TextUtils.isEmpty(failedMsg)) {
                    failedMsg = mContext.getString(R.string.error_downloadfailed);
                }
                handlerDownloadState(mDownloadInfo);
                loadFromUriLock.unlock();
                return this.currentState;
            }

            if (settingSaveFilePath(mContext, mDownloadInfo)) {
                currentState = DownloadState.FAILED;
                failedMsg = mContext.getString(R.string.error_downloadfilespace);
                /* 根据下载的状态，处理下载的 */
                handlerDownloadState(mDownloadInfo);
                loadFromUriLock.unlock();
                return this.currentState;
            }
        }

        D.i(mDownloadInfo);
        byte[] buffer = new byte[BUFFER_SIZE];
        // The resume offset comes from the database copy; for example, 1048576 saved bytes sends
        // Range: bytes=1048576-.
        localfileLength = getloacalFileLenth(mDownloadInfo);
        D.i("getloacalFileLenth continue" + localfileLength);
        File file = new File(mDownloadInfo.getPath() + File.separatorChar
                + mDownloadInfo.getAppFileName());
        try {
            /* 针对htttp://下载路径，进行encode构造有效的URI */
            String downloadUrl = Uri.encode(mDownloadInfo.getDownLoadUrl(), "@#&=*+-_.,:!?()/~'%");
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            // 设置连接的方式：GET 或 POST
            urlConnection.setRequestMethod("GET");
            // 从已下载的长度处继续下载
            urlConnection.setRequestProperty("RANGE", "bytes=" + localfileLength + "-");

            inStream = urlConnection.getInputStream();
            D.i("getInputStream continue" + urlConnection.getRequestProperty("RANGE"));
            raf = new RandomAccessFile(file, "rwd");
            int responseCode;
            // 206 means the range was honoured, so the file pointer seeks to the saved length and
            // counting continues from there. 200 means the whole body is sent again, so counting
            // restarts at 0 and writing begins at offset 0. Any other status returns FAILED, and
            // the finally block still closes the streams, disconnects and unlocks.
            switch (responseCode = urlConnection.getResponseCode()) {
                case 206:
                    raf.seek(localfileLength);
                    size = localfileLength;
                    break;
                case 200:
                    size = 0;
                    break;
                default:
                    this.currentState = DownloadState.FAILED;
                    failedMsg = mContext.getString(R.string.error_downloadfailed);
                    handlerDownloadState(mDownloadInfo);
                    return this.currentState;

            }
            mDownloadInfo.setLocalFilelength(size);
            // A DELETED entry is not switched back to LOADING.
            if (mDownloadInfo.getState() != DownloadState.DELETED) {
                mDownloadInfo.setState(DownloadState.LOADING);
                EventHandleManager.getInstance().notifyDownloadStatusUpdate(mDownloadHolder);
            }

            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                // stopDownload acts as a cooperative cancel flag, checked after each read; when it
                // is set, the bytes just read are not written.
                if (mDownloadInfo.isStopDownload()) {
                    break;
                }
                raf.write(buffer, 0, len);
                /* 读取大文件 */
                size += len;

                /* 更新下载文件信息 */
                mDownloadInfo.setLocalFilelength(size);
                // The percentage uses the probed total; for example, 3 MB of 12 MB gives 25.0.
                // Every read causes one database write and one progress event.
                mDownloadInfo.setPercentage((float) size / mDownloadInfo.getFilelength() * 100);
                Mwall.DB.update(mDownloadInfo);
                /* Always update */
                EventHandleManager.getInstance().notifyDownloadProgressUpdate(mDownloadHolder);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            D.i("responseCode=" + urlConnection.getResponseCode());
            currentState = DownloadState.FAILED;
            failedMsg = mContext.getString(R.string.error_downloadfailed);
        } catch (IOException e) {
            e.printStackTrace();
            D.i("responseCode=" + urlConnection.getResponseCode());
            currentState = DownloadState.FAILED;
            failedMsg = mContext.getString(R.string.error_downloadfailed);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Completion is judged only by byte count: the download is finished when the counted
            // bytes reach the probed length and both are positive. This check also runs after an
            // exception or a stop, so a partial file goes to handlerDownloadState.
            filelength = mDownloadInfo.getFilelength();
            /* 下载完毕,单消耗的带宽大于实际下载的带宽 */
            if (size >= filelength && size > 0 && filelength > 0) {
                handleDownloadFinish(mDownloadInfo);
            } else {
                handlerDownloadState(mDownloadInfo);
            }
            // Released last, after the final state is stored and the task has been removed from
            // the loader.
            loadFromUriLock.unlock();
        }
        return this.currentState;
    }
}
