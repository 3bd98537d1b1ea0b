package net.ot24.et.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.DataFormatException;

import net.ot24.et.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议请求: JSON -> zlib -> Base64(密钥字母表) -> HTTP POST; 响应按相反顺序还原为 JSON
 */
public class Session {

    public enum ZipType {
        zipLib
    }

    /** 非 200 的 HTTP 状态, message 为状态码 */
    public static class HttpCodeException extends Exception {
        public HttpCodeException(String code) {
            super(code);
        }
    }

    /**
     * @param baseUrl 主机(可带端口), 如 "127.0.0.1:18024"; 与 url 相同时只请求一次该地址
     */
    public static JSONObject post(Context ctx, String baseUrl, String url, JSONObject param, ZipType zipType,
            String base64Key) throws IOException, JSONException, DataFormatException, HttpCodeException {
        byte[] body = Base64.encodeToByte(base64Key, ZipUtil.ziplib(param.toString().getBytes("UTF-8")));
        String address = "http://" + baseUrl + (baseUrl.equals(url) ? "" : "/" + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpCodeException(String.valueOf(code));
            }
            String text = new String(readAll(conn.getInputStream()), "ISO-8859-1");
            byte[] json = ZipUtil.unZiplib(new Base64(base64Key).decode(text.toCharArray()));
            return new JSONObject(new String(json, "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
