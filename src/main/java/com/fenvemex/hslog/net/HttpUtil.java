/*
 * Sends HTTP requests and turns every outcome into a ResultInfo instead of throwing. Code 0 means
 * success, the 12xxx and 13xxx values and -1 mark local or network failures, and sendGet can also
 * put an HTTP status in the same field. sendPost writes a JSON body, optionally compressed, and
 * returns the response text in msg, while sendGet only checks the status line. Both pass the
 * connection through configureTls before setting timeouts or headers, and both release their
 * stream or connection in finally whatever the result.
 */
package com.fenvemex.hslog.net;

import com.fenvemex.hslog.model.ResultInfo;
import com.fenvemex.hslog.util.CodecUtil;
import com.fenvemex.hslog.util.DeviceInfo2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil {
    /**
     * Returns code 0 with the whole response body in msg, 12001 if compression yields null, or a
     * 13xxx or -1 code with the exception message. Connect and read timeouts are 15 s each.
     */
    public static ResultInfo sendPost(String urlPath, String content, boolean compress) {
        ResultInfo resultInfo = new ResultInfo();

        DataOutputStream outputStream = null;
        try {
            URL url = new URL(urlPath);
            URLConnection connection = url.openConnection();
            configureTls(connection);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", DeviceInfo2.getInstance().getUserAgent());
            outputStream = new DataOutputStream(connection.getOutputStream());

            byte[] encodedData;

            if (compress) {
                encodedData = CodecUtil.compressBase64(content);
                if (encodedData != null) {
                    outputStream.write(encodedData);
                } else {
                    // Returns before any response is read; the finally block still closes the
                    // stream opened above.
                    resultInfo.code = 12001;
                    resultInfo.msg = "sendMsg encodeError";
                    return resultInfo;
                }
            } else {
                // Uncompressed bodies are encoded with the platform default charset.
                outputStream.write(content.getBytes());
            }
            outputStream.flush();
            // getInputStream throws for an error status; a FileNotFoundException from it maps to
            // 13003 below.
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] bytes = new byte[100];
            int cnt;
            // read returns -1 at end of stream, which ends the loop; a 250-byte body is copied as
            // 100, 100 and 50 bytes.
            while ((cnt = input.read(bytes, 0, 100)) > 0) {
                output.write(bytes, 0, cnt);
            }
            bytes = output.toByteArray();
            resultInfo.code = 0;
            resultInfo.msg = new String(bytes);
            return resultInfo;
        } catch (java.net.ConnectException e) {
            resultInfo.code = 13002;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (java.net.SocketTimeoutException e) {
            resultInfo.code = 13001;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (java.io.FileNotFoundException e) {
            resultInfo.code = 13003;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (Exception e) {
            resultInfo.code = -1;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uses 5 s timeouts and reads no body, only the status: anything in [200, 400), 3xx included,
     * gives code 0, while a 404, for example, gives code 404 with msg "failed".
     */
    public static ResultInfo sendGet(String urlPath) {
        ResultInfo resultInfo = new ResultInfo();

        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            configureTls(connection);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            connection.setDoOutput(false);
            connection.setDoInput(false);

            connection.setRequestProperty("Content-Type", "application/json");
            // The first getResponseCode call performs the request, and later calls return the same
            // stored status.
            if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 400) {
                resultInfo.code = connection.getResponseCode();
                resultInfo.msg = "failed";
            } else {
                resultInfo.code = 0;
                resultInfo.msg = "success";
            }
            return resultInfo;
        } catch (java.net.ConnectException e) {
            resultInfo.code = 13002;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (java.net.SocketTimeoutException e) {
            resultInfo.code = 13001;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (java.io.FileNotFoundException e) {
            resultInfo.code = 13003;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (java.net.MalformedURLException e) {
            resultInfo.code = 13003;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } catch (Exception e) {
            resultInfo.code = -1;
            resultInfo.msg = "errmsg : " + e.getMessage();
            return resultInfo;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Changes only HttpsURLConnection and leaves plain HTTP untouched. A fresh SSLContext is built
     * on each call, and the null key managers mean no client certificate is presented.
     */
    private static void configureTls(URLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
    }
}
