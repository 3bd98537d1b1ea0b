package net.ot24.et.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 文件上传
 */
public class HttpFileUploadUtil {

    private static final String BOUNDARY = "----EtFormBoundary7d4a6d158c9";

    public static class UpLoadFile {
        final String fieldName;
        final String fileName;
        final byte[] data;

        public UpLoadFile(String fieldName, String fileName, byte[] data) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** 服务器返回非 2xx 状态 */
    public static class CodeException extends Exception {
        private final int code;

        public CodeException(int code) {
            super("response code is:" + code);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static void upload(URL url, List<UpLoadFile> files, Map<String, String> params)
            throws IOException, CodeException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                            + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            for (UpLoadFile f : files) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.fieldName
                        + "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                out.write(f.data);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new CodeException(code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
