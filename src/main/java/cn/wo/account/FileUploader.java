/*
 * Uploads one local file as a multipart POST and hands the server's reply text to a callback on
 * the handler's thread. upload stores the URL, path and callback in fields and runs realUpload on
 * a worker thread; realUpload opens the connection, using the certificate-based socket factory
 * from CertVerifyHelper for HTTPS, writes the multipart body, reads the reply and posts it through
 * MyHandler, which calls the callback. Because these fields are shared, a second upload started
 * before the first finishes overwrites the values the first still reads.
 */
package cn.wo.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class FileUploader {

    private static final String TAG = FileUploader.class.getSimpleName();
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private Context mContext;
    private String mUrl;
    private String mPath;

    /**
     * Created in the constructor with the no-argument Handler, so it binds to the constructing
     * thread's Looper; that thread must have one, and callbacks run there.
     */
    private MyHandler mHandler;
    private IHttpCallback mCallback;
    private static final String BOUNDARY = "--------------------------UnicomAccout"; //数据分隔线
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";

    /**
     * Only updated from the URL scheme in realUpload; any other scheme leaves the last value, HTTP
     * at first.
     */
    private HttpUtils.PROTOCOL_TYPE mProtocolType = HttpUtils.PROTOCOL_TYPE.HTTP;
    private static final int MSG_RESULT = 1;

    private static class MyHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep the uploader alive; if it has been
         * collected, the result is dropped.
         */
        private final WeakReference<FileUploader> mUploader;

        private MyHandler(FileUploader uploader) {
            mUploader = new WeakReference<>(uploader);
        }

        @Override
        public void handleMessage(Message msg) {
            FileUploader uploader = mUploader.get();
            if (uploader != null) {
                uploader.mCallback.onResponse(msg.obj.toString());
            }
        }
    }

    public FileUploader(Context context) {
        mContext = context;
        mHandler = new MyHandler(this);
    }

    public void upload(String url, String path, IHttpCallback callback) {
        this.mUrl = url;
        this.mPath = path;
        this.mCallback = callback;
        // Each call creates its own executor, so each upload runs on its own worker thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                realUpload();
            }
        });
    }

    private void realUpload() {
        Log.d(TAG, "request url: " + mUrl);
        String urlStr = mUrl;
        String result = "";
        // An empty URL or path returns early without posting a message, so the callback is never
        // called in that case.
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(mPath)) {
            return;
        }

        HttpURLConnection con = null;
        try {
            URL url = new URL(urlStr);

            if (url.getProtocol().toLowerCase().equals("https")) {
                mProtocolType = HttpUtils.PROTOCOL_TYPE.HTTPS;
            } else if (url.getProtocol().toLowerCase().equals("http")) {
                mProtocolType = HttpUtils.PROTOCOL_TYPE.HTTP;
            }

            switch (mProtocolType) {
                case HTTP:
                    con = (HttpURLConnection) url.openConnection();
                    break;
                case HTTPS:
                    con = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection) con).setSSLSocketFactory(CertVerifyHelper.getInstance().getSSLSocketFactory());
                    ((HttpsURLConnection) con).setHostnameVerifier(HttpTask.hostnameVerifier);
                    break;
            }

            // 设置连接超时为10秒
            con.setConnectTimeout(CONNECTION_TIMEOUT);

            // 设置读取超时为60秒
            con.setReadTimeout(READ_TIMEOUT);

            // 设置是否从httpUrlConnection读入
            con.setDoInput(true);

            // 设置是否使用缓存，post请求无需缓存
            con.setUseCaches(false);

            // 不自动跟随重定向
            con.setInstanceFollowRedirects(false);

            // 设置通用的请求属性
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            DataOutputStream outputStream = null;
            outputStream = new DataOutputStream(con.getOutputStream());

            // Part layout: boundary line, Content-Disposition naming the field headIco with
            // filename headIco.png, a PNG content type, a blank line, then the raw file bytes.
            outputStream.writeBytes(PREFIX + BOUNDARY + LINE_END);
            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"" + "headIco" + "\"; filename=\"" + "headIco.png" + "\"" + LINE_END);
            outputStream.writeBytes("Content-Type: image/png" + LINE_END);           // 此处的ContentType不同于 Content-Disposition
            outputStream.writeBytes(LINE_END);  // 参数头设置完以后需要两个换行，然后才是参数内容
            File file = new File(mPath);
            FileInputStream fileInputStream = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            fileInputStream.close();
            // The closing delimiter is the boundary followed by "--", after a CRLF that ends the
            // file data.
            outputStream.writeBytes(LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END);
            outputStream.flush();
            outputStream.close();

            // 发起post请求
            con.connect();
            // 读取响应
            InputStreamReader is = new InputStreamReader(con.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            String str = "";
            while ((str = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply arrives as one joined string.
                result += str;
            }
            fileInputStream.close();
            Log.d(TAG, "responseCode: " + con.getResponseCode());
        } catch (Exception e) {
            // On failure the callback receives the exception message, or the exception's toString
            // when there is no message, in place of a server reply.
            result = e.getMessage() != null ? e.getMessage() : e.toString();
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        Log.d(TAG, "result_str: " + result);
        Message msg = Message.obtain();
        msg.what = MSG_RESULT;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
}
