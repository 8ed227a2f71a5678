/*
 * Runs one HTTP GET or POST on a background thread and hands the response text to an
 * HttpResponseListener on the main thread. sendRequest picks HTTP or HTTPS from the URL scheme and
 * sets timeouts, JSON headers and any POST body. It then joins the response lines into one string.
 * On a 302 it starts a new HttpTask for the Location header with the same callback and returns
 * "{}", so the listener first hears "{}" and later the redirected result.
 */
package cn.wo.account;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SuppressLint("NewApi")
class HttpTask extends AsyncTask<String, Void, String> {
    /**
     * Passes every hostname check to the platform default verifier; it is installed on HTTPS
     * connections together with the socket factory from CertVerifyHelper.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    private final int connectTimeout = 10 * 1000; // 连接建立时间，默认10s
    private final int readTimeout = 10 * 1000; // 后续连接建立时间， 请求完成的时间,默认10s
    private HttpResponseListener callback;
    private HttpUtils.HTTP_TYPE httpType = HttpUtils.HTTP_TYPE.GET;
    /**
     * sendRequest overwrites this when the URL scheme is http or https, so the constructor value
     * only counts for other schemes.
     */
    private HttpUtils.PROTOCOL_TYPE protocolType = HttpUtils.PROTOCOL_TYPE.HTTP;
    /**
     * Only POST writes this body, as UTF-8 bytes; a null body makes getBytes throw, and the
     * general catch then returns that exception's message.
     */
    private String requestBody;

    HttpTask(HttpResponseListener callback, HttpUtils.HTTP_TYPE httpType,
                    HttpUtils.PROTOCOL_TYPE protocolType, String requestBody) {
            super();
            this.callback = callback;
            this.httpType = httpType;
            this.requestBody = requestBody;
            this.protocolType = protocolType;
    }

    @Override
    protected String doInBackground(String... url) {
            return sendRequest(url);
    }

    @Override
    protected void onPostExecute(String result) {
            deliverResult(result);
    }

    /**
     * Returns null when no URL is given, "" for a malformed URL and "{}" after handing off a 302.
     * Any other failure returns the exception message, which may be null; otherwise it returns the
     * joined body.
     */
    protected String sendRequest(String[] url) {
        if (url == null || url.length == 0)
            return null;
        String result_str = "";
        HttpURLConnection httpsUrlconnection = null;

        try {
            URL url_conn = new URL(url[0]);
            if (url_conn.getProtocol().toLowerCase().equals("https")) {
                protocolType = HttpUtils.PROTOCOL_TYPE.HTTPS; // PROTOCOL_TYPE.HTTPS
            } else if (url_conn.getProtocol().toLowerCase().equals("http")) {
                protocolType = HttpUtils.PROTOCOL_TYPE.HTTP;
            }

            switch (protocolType) {
            case HTTP:
                httpsUrlconnection = (HttpURLConnection) url_conn.openConnection();
                break;
            case HTTPS:
                httpsUrlconnection = (HttpsURLConnection) url_conn.openConnection();
                ((HttpsURLConnection) httpsUrlconnection)
                                .setSSLSocketFactory(CertVerifyHelper.getInstance().getSSLSocketFactory());
                ((HttpsURLConnection) httpsUrlconnection)
                                .setHostnameVerifier(hostnameVerifier);
                break;
            default:
                break;
            }

            httpsUrlconnection.setConnectTimeout(connectTimeout);
            httpsUrlconnection.setReadTimeout(readTimeout);
            httpsUrlconnection.setDoInput(true);
            httpsUrlconnection.setUseCaches(false);
            // Automatic redirects are off so that a 302 reaches the check below and is reissued as
            // a new task; a 301 is not followed, and its body becomes the result.
            httpsUrlconnection.setInstanceFollowRedirects(false);

            httpsUrlconnection.setRequestProperty("Charset", "UTF-8");
            httpsUrlconnection.setRequestProperty("Content-Type", "application/json");

            switch (httpType) {
            case GET:
                httpsUrlconnection.setRequestMethod("GET");
                httpsUrlconnection.setDoOutput(false);
                break;

            case POST:
                httpsUrlconnection.setRequestMethod("POST");
                httpsUrlconnection.setDoOutput(true);
                DataOutputStream outStream = new DataOutputStream(
                                httpsUrlconnection.getOutputStream());
                outStream.write(requestBody.getBytes("utf-8"));
                outStream.flush();
                outStream.close();
                break;

            default:
                break;
            }

            httpsUrlconnection.connect();

            if (httpsUrlconnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = httpsUrlconnection.getHeaderField("Location");
                // The new task carries the same callback and body, so its own onPostExecute
                // delivers the redirected response.
                HttpTask bdhttp = new HttpTask(callback, httpType, protocolType, requestBody);
                bdhttp.execute(location);
                Logger.debugTagged("HttpTask", "responseCode: " + httpsUrlconnection.getResponseCode());
                Logger.debugTagged("HttpTask", "url=== " + location);
                return "{}";
            }

            // The body is decoded with the platform default charset; for 4xx and 5xx codes
            // getInputStream throws, and the catch supplies the result instead.
            InputStreamReader in = new InputStreamReader(
                            httpsUrlconnection.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            // readLine drops line breaks, so a body of "a", newline, "b" comes back as "ab".
            while (((inputLine = buffer.readLine()) != null)) {
                result_str += inputLine;
            }
            in.close();

            Logger.debugTagged("HttpTask", "responseCode: " + httpsUrlconnection.getResponseCode());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            result_str = errorMsg;
            e.printStackTrace();
        } finally {
            if (httpsUrlconnection != null) {
                httpsUrlconnection.disconnect(); // HttpURLConnection
            }
        }
        Logger.debugTagged("HttpTask", "result_str: " + result_str);
        return result_str;
    }

    /**
     * The callback must be non-null; the listener is called on the main thread with exactly what
     * sendRequest returned.
     */
    protected void deliverResult(String result) {
            super.onPostExecute(result);
            callback.onResponse(result);
    }

}
