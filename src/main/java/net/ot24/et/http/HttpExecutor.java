/*
 * Sends one form-encoded request to the host-and-path URL and hands the raw response bytes both to
 * a listener and back as a Result. A Builder fills a Params object that the executor keeps, and
 * following a redirect may rewrite the host in it. post() takes the OkHttp path when the static
 * client exists (SDK above 8) and otherwise the HttpURLConnection path. That path retries the
 * send, follows up to three 301/302 moves, goes through the system proxy when not on WiFi, and
 * records timings into httpInfo. Both paths send the request once more when the body contains the
 * host address, and both turn any failure into success=false instead of throwing.
 */
package net.ot24.et.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.ot24.et.call.CallInfoUtil;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.log.LogDebug;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class HttpExecutor {

    /**
     * Callback for the outcome; it runs on the calling thread before post() or get() returns, with
     * the same values as the Result.
     */
    public interface Listener {
        public void OnResponse(boolean success, byte[] resp);
    }

    /**
     * 请求的结果
     */
    public static class Result {
        public boolean success;
        /**
         * On failure the post methods put the exception message bytes here, or an empty array;
         * get() leaves whatever it had, which is null if the first call failed.
         */
        public byte[] response;

        public Result(boolean suc, byte[] resp) {
            success = suc;
            response = resp;
        }
    }

    /**
     * Default listener that ignores the result, so the executor can always call P.listener when no
     * listener was set.
     */
    static Listener EMPTY_LISTENER = new Listener() {
        @Override
        public void OnResponse(boolean success, byte[] info) {
        }
    };

    /**
     * Settings collected by Builder; the executor holds this object itself, so the redirect
     * handling's change to hostUrl stays visible through it.
     */
    static class Params {
        Context ctx = null;
        String hostUrl = "";
        String dosqlUrl = "";
        /**
         * Form body, built by addRequest as name=value pairs joined with &.
         */
        String request = "";
        Listener listener = EMPTY_LISTENER;
        /**
         * Number of connect-and-write attempts in writeRequestData, not of whole requests.
         */
        int tryTimes = 3;

        /**
         * Binds these settings to the new executor; create() relies on this because the
         * constructor takes no arguments.
         */
        HttpExecutor apply(HttpExecutor h) {
            h.P = this;
            return h;
        }
    }

    public static class Builder {
        Params p = new Params();

        public Builder(Context ctx) {
            p.ctx = ctx;
        }

        public Builder setHostUrl(String url) {
            p.hostUrl = url;
            return this;
        }

        public Builder setDosqlUrl(String url) {
            p.dosqlUrl = url;
            return this;
        }

        /**
         * 失败尝试次数
         * 
         * @param tryTimes 次数要大于等于1
         */
        public Builder setTryTimes(int tryTimes) {
            // Values below 1 are ignored, which keeps the previous count (3 by default).
            if (tryTimes >= 1) {
                p.tryTimes = tryTimes;
            }
            return this;
        }

        public Builder setResponseListener(Listener listener) {
            p.listener = listener;
            return this;
        }

        /**
         * 加入请求参数
         */
        public Builder addRequest(String request, String content) {
            // Pairs with an empty name or value are dropped silently. The rest are appended as
            // given: adding a=1 and then b=2 yields a=1&b=2.
            if (request == null || request.length() <= 0 || content == null || content.length() <= 0) return this;
            if (p.request.length() > 0) p.request += "&";
            p.request += request + "=" + content;
            return this;
        }

        public HttpExecutor create() {
            return p.apply(new HttpExecutor());
        }
    }

    private static final String GET = "GET";
    private static final String DEFAULT_CHARSET = "utf-8";
    private static final String POST = "POST";
    private static OkHttpClient okClient;
    private static MediaType OK_POST_MEDIA;

    static {
        // The client and media type are only built above SDK 8; post() tests the same condition,
        // so it only reaches postOk when both exist.
        if (Build.VERSION.SDK_INT > 8) {
            okClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            OK_POST_MEDIA = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        }
    }

    /**
     * Collects the URL and the timings of one request; readResponseData hands it to CallInfoUtil
     * after a 200 reply.
     */
    HttpInfo httpInfo = new HttpInfo();

    Params P;

    private HttpExecutor() {
    }

    public Result post() {
        return Build.VERSION.SDK_INT > 8 ? postOk() : postOld();
    }

    public Result postOld() {
        boolean success = true;
        byte[] response = null;
        try {
            response = tryExecuteOld(POST, P.request.getBytes(DEFAULT_CHARSET));

            // The resend happens at most once, and its reply is used even if it also contains the
            // host.
            if (isChinaMobileChargeHint(new String(response))) {
                response = tryExecuteOld(POST, P.request.getBytes(DEFAULT_CHARSET));
            }
        } catch (Exception e) {
            // Failures are not rethrown: the exception message, or an empty array when there is
            // none, becomes the response, and the listener still runs.
            success = false;
            String cause = e.getMessage();
            if (cause != null) {
                response = cause.getBytes();
            } else {
                response = "".getBytes();
            }
        }
        P.listener.OnResponse(success, response);
        return new Result(success, response);
    }

    public Result postOk() {
        boolean success = true;
        byte[] response = null;
        try {
            // Same flow as postOld, but under the OkHttp client's timeouts of 10 s to connect or
            // write and 30 s to read, instead of 20 s each.
            response = tryExecuteOk(POST, P.request.getBytes(DEFAULT_CHARSET));

            if (isChinaMobileChargeHint(new String(response))) {
                response = tryExecuteOk(POST, P.request.getBytes(DEFAULT_CHARSET));
            }
        } catch (Exception e) {
            success = false;
            String cause = e.getMessage();
            if (cause != null) {
                response = cause.getBytes();
            } else {
                response = "".getBytes();
            }
        }
        P.listener.OnResponse(success, response);
        return new Result(success, response);
    }

    public byte[] tryExecuteOk(String method, byte[] postMsg) throws IOException {

        // OkHttp's own redirect handling applies here, not the three-step loop in tryExecuteOld.
        okhttp3.Request req = new okhttp3.Request.Builder().url("http://" + P.hostUrl + "/" + P.dosqlUrl)
                .post(RequestBody.create(OK_POST_MEDIA, P.request.getBytes(DEFAULT_CHARSET))).build();
        okhttp3.Response res = okClient.newCall(req).execute();
        // Any status outside 200-299 becomes an IOException, which postOk reports as a failure
        // with this message.
        if (!res.isSuccessful()) {
            throw new IOException("Unexpected code " + res);
        }

        return res.body().bytes();
    }

    public Result get() {
        boolean success = true;
        byte[] response = null;

        try {
            // A GET sends no body, so no Content-Length is set and the request method stays the
            // connection's default.
            response = tryExecuteOld(GET, null);

            if (isChinaMobileChargeHint(new String(response))) {
                response = tryExecuteOld(GET, null);
            }
        } catch (Exception e) {
            success = false;
        }

        P.listener.OnResponse(success, response);
        return new Result(success, response);
    }

    private byte[] tryExecuteOld(String method, byte[] postMsg) throws IOException, HttpRedirectException {

        byte[] respMsg = null;
        HttpURLConnection conn = null;

        // Android2.2以下版本，关闭keep-alive
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

        // 遇到301/302跳转时按新地址重新请求，最多执行3次
        for (int i = 0; i < 3; i++) {

            // Only a usable redirect sets this; every other outcome ends the loop after this pass.
            boolean followRedirect = false;

            try {
                //
                // 请求发送，如果请求发送失败，进行重试
                //
                conn = writeRequestData(method, postMsg);
                if (postMsg != null) {
                    Log.i("Session", "request length: " + postMsg.length);
                }
                //
                // 解析响应数据
                //
                respMsg = readResponseData(conn);

            } catch (HttpRedirectException e) {
                // Three spellings of the header are tried. This runs in the catch, before the
                // finally disconnects, so the headers can still be read.
                String newUrl = conn.getHeaderField("Location");
                if (Strings.isEmpty(newUrl)) {
                    newUrl = conn.getHeaderField("location");
                }
                if (Strings.isEmpty(newUrl)) {
                    newUrl = conn.getHeaderField("LOCATION");
                }
                if (!Strings.isEmpty(newUrl) && newUrl.indexOf("://") != -1) {
                    newUrl = new URL(newUrl).getAuthority();
                }
                // A redirect without a location, or to the same host, is not followed; respMsg
                // then stays null and the empty-response check below throws.
                if (!Strings.isEmpty(newUrl) && Strings.notEquals(newUrl, P.hostUrl)) {
                    // This rewrites the shared Params, so later requests from this executor also
                    // go to the new host.
                    P.hostUrl = newUrl;
                    followRedirect = true;
                }
            } catch (IOException e) {
                followRedirect = false;
                throw e;
            } catch (Exception e) {
                followRedirect = false;
                Log.e("tryExecute", e.toString());
                e.printStackTrace();
                throw new IOException(e.toString());
            } finally {
                closeQuietly(conn);
            }

            if (!followRedirect) {
                break;
            }
        }

        // Also reached after three redirects in a row, since only a 200 reply sets respMsg.
        if (respMsg == null || respMsg.length <= 0) {
            throw new IOException("Empty Response Message!");
        }

        return respMsg;
    }

    // 响应内容中包含主机地址时，视为运营商提示页面，需要重新请求
    private boolean isChinaMobileChargeHint(String content) {
        // A null or empty body never triggers the resend.
        return !(content == null || content.length() <= 0 || content.indexOf(P.hostUrl) == -1);

    }

    private HttpURLConnection writeRequestData(String method, byte[] postMsg) throws IOException {

        HttpURLConnection conn = null;
        boolean sendSuc = true;
        // 内容发送不出去，进行HTTP重连
        for (int i = 0; i < P.tryTimes; i++) {

            // Reset on each pass, so a failed attempt cannot leave an old connection for the null
            // check after the loop.
            conn = null;

            try {
                // 计算出post msg的大小以赋值给Content-Length
                if (null == postMsg) {
                    conn = newConnection(method, 0);
                } else {
                    conn = newConnection(method, postMsg.length);
                }

                // 输出请求
                sendSuc = tryWriteRequestData(conn, postMsg);
            } catch (IOException e) {
                sendSuc = false;
                closeQuietly(conn);
            }

            // Stops on success or on the last attempt; with tryTimes 3 the waits are 1 s and then
            // 2 s, so up to 3 s of sleeping before giving up.
            if (sendSuc || i + 1 >= P.tryTimes) {
                break;
            }

            // 发送失败，进行重试
            closeQuietly(conn);

            sleep((i + 1) * 1000);
        }

        // The connection is only returned after a successful connect and write; the caller owns it
        // and disconnects it.
        if (!sendSuc || conn == null) {
            throw new IOException("Send Request Fail");
        }

        return conn;
    }

    private HttpURLConnection newConnection(String method, int msgLen) throws IOException {
        HttpURLConnection conn;

        // When WiFi is up, or the system has no default proxy, the host is contacted directly;
        // otherwise the request goes to the proxy and the real host travels in X-Online-Host.
        String proxyHost = Proxy.getDefaultHost();

        if (this.isWifiOn() || proxyHost == null) {
            String reqUrl = "http://" + P.hostUrl + "/" + P.dosqlUrl;
            D.i(reqUrl);
            this.httpInfo.setUrl(P.dosqlUrl);
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
        } else {
            int proxyPort = Proxy.getDefaultPort();

            // Port -1 means no proxy port is set, so 80 is used.
            if (proxyPort == -1) {
                proxyPort = 80;
            }

            String reqUrl = "http://" + proxyHost + ":" + proxyPort + "/" + P.dosqlUrl;
            D.i(reqUrl);

            this.httpInfo.setUrl(P.dosqlUrl);
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestProperty("X-Online-Host", P.hostUrl);
        }

        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Content-Length, doOutput and the request method are set only for POST; any other method
        // keeps the connection's default GET with no body.
        if (Strings.equals(POST, method)) {
            conn.setRequestProperty("Content-Length", Integer.toString(msgLen));
        }

        if (Strings.equals(method, POST)) {
            conn.setDoOutput(true);
        }

        conn.setDoInput(true);
        // Connect and read may each take 20 s, so with retries and redirects one call can block
        // much longer.
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);

        if (Strings.equals(method, POST)) {
            conn.setRequestMethod(method);
        }

        conn.setUseCaches(false);

        return conn;
    }

    /**
     * A WiFi network that is still connecting counts as on, so the proxy is skipped during WiFi
     * setup.
     */
    private boolean isWifiOn() {

        boolean connected = false;

        ConnectivityManager conMan = (ConnectivityManager) P.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMan != null) {
            // 判断WiFi是否已连接或正在连接
            NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                connected = true;
            }
        }

        return connected;
    }

    /**
     * Returns false on failure instead of throwing, so writeRequestData can retry.
     */
    private boolean tryWriteRequestData(HttpURLConnection conn, byte[] postMsg) {
        OutputStream os = null;
        boolean sendSuc = true;

        try {

            long connectTime = System.currentTimeMillis();

            conn.connect();

            this.httpInfo.connectSpendTime(System.currentTimeMillis() - connectTime);

            if (null != postMsg) {

                long writeBeginTime = System.currentTimeMillis();

                os = conn.getOutputStream();

                os.write(postMsg);

                // Records the write duration and the body length in bytes.
                this.httpInfo.writeSpendTimeAndLength(System.currentTimeMillis() - writeBeginTime, postMsg.length);
            }
        } catch (IOException e) {

            sendSuc = false;
        } finally {

            closeQuietly(os);
        }

        return sendSuc;
    }

    /**
     * An interrupt only cuts the wait short; the retry still goes ahead.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {

        }
    }

    /**
     * 301 and 302 become HttpRedirectException for the loop in tryExecuteOld, and 200 is read in
     * full. Any other code is logged and thrown as an IOException carrying it, e.g. "response code
     * is:500".
     */
    private byte[] readResponseData(HttpURLConnection conn) throws HttpRedirectException, IOException {

        long respCodeTime = System.currentTimeMillis();

        int respCode = conn.getResponseCode();

        this.httpInfo.getResponseCodeSpendTime(System.currentTimeMillis() - respCodeTime);

        if (respCode == 301 || respCode == 302) {
            throw new HttpRedirectException(respCode);
        } else if (respCode == 200) {
            InputStream is = null;

            try {

                long getInputStreamTime = System.currentTimeMillis();

                is = conn.getInputStream();

                // The body is decoded to text and later encoded back with getBytes, both in the
                // platform default charset.
                String response = toString(is);

                this.httpInfo.readSpendTimeAndLength(System.currentTimeMillis() - getInputStreamTime,
                        response.getBytes().length);

                // Timings are reported only for 200 replies.
                CallInfoUtil.oneHttp(this.httpInfo);

                return response.getBytes();

            } catch (IOException e) {
                throw e;
            } finally {
                closeQuietly(is);
            }
        } else {

            String erroCode = "response code is:" + respCode;

            LogDebug.log(LogDebug.LogType.ERRORCODE, erroCode);

            throw new IOException(erroCode);
        }

    }

    /**
     * Reads one char at a time until the end of the stream; closing the reader in the finally also
     * closes the stream.
     */
    private static String toString(InputStream is) throws IOException {
        StringBuffer buf = new StringBuffer();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is);
            int ch;
            while ((ch = reader.read()) != -1) {
                buf.append((char) ch);
            }
        } finally {
            closeQuietly(reader);
        }
        return buf.toString();
    }

    // 关闭连接，释放资源
    static void closeQuietly(HttpURLConnection conn) {
        // Accepts null, so callers can close in a finally block even when opening failed; errors
        // from disconnect are swallowed.
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    static void closeQuietly(OutputStream stream) {
        // Close failures are only logged, so they never hide the result or the original exception.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                Log.i("see", "stream.close()1");
            }
        }
    }

    static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                Log.i("see", "stream.close()2");
            }
        }
    }

    static void closeQuietly(InputStreamReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                Log.i("see", "stream.close()3");
            }
        }
    }

    /**
     * Thrown by readResponseData on 301 or 302, and it carries the status code.
     */
    static class HttpRedirectException extends Exception {
        int respCode = 0;

        public HttpRedirectException(int code) {
            super("redirect:" + code);
            respCode = code;
        }
    }

}
