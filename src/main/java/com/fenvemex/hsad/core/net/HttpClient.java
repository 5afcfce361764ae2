/*
 * Sends JSON requests over HTTP or HTTPS and reports the outcome as an ErrorInfo whose code is 0
 * on success. post writes a byte body and returns the decompressed reply text, while
 * checkConnection only checks the status returned for a URL. Both call applyTls before any
 * traffic, which changes the TLS setup for HTTPS connections only. Both map the same exception
 * types to the same codes.
 */
package com.fenvemex.hsad.core.net;

import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;
import com.fenvemex.hsad.core.error.ErrorInfo;
import com.fenvemex.hsad.core.ui.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 功能：http请求--简化版本
 * 用于处理接口调用
 */

public class HttpClient {

    /**
     * On failure msg holds the exception message and code shows the kind: 13001 timeout, 13002
     * refused connection, 13003 file not found, and -1 for anything else, such as a malformed URL
     * here.
     */
    public static ErrorInfo post(String strUrl, byte[] data) {
        ErrorInfo result = new ErrorInfo();

        DataOutputStream dos = null;

        try {
            URLConnection connection = new URL(strUrl).openConnection();
            // Must run before the connection opens, since the socket factory and hostname verifier
            // cannot be changed once it is connected.
            applyTls(connection);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // With output enabled, HttpURLConnection sends the request as a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.setRequestProperty("User-Agent",
                    AppInstallChecker.getInstance().userAgent);

            dos = new DataOutputStream(connection.getOutputStream());

            dos.write(data);
            dos.flush();

            // For an HTTP error status this throws; a 404 arrives as FileNotFoundException and so
            // gives code 13003.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[128];
            int len;
            // The whole reply is buffered in memory in 128-byte reads before being decompressed.
            while ((len = is.read(b)) > 0) {
                baos.write(b, 0, len);
            }

            result.code = 0;
            result.msg = CryptoUtil.decompressToString(baos.toByteArray());
        } catch (SocketTimeoutException se) {
            result.code = 13001;
            result.msg = "errmsg : " + se.getMessage();
        } catch (ConnectException ce) {
            result.code = 13002;
            result.msg = "errmsg : " + ce.getMessage();
        } catch (FileNotFoundException ffe) {
            result.code = 13003;
            result.msg = "errmsg : " + ffe.getMessage();
        } catch (Exception e) {
            result.code = -1;
            result.msg = "errmsg : " + e.getMessage();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Uses 5-second timeouts and sends no body; a status from 200 to 399 counts as success, and
     * any other status becomes the code, for example 404 with msg failed.
     */
    public static ErrorInfo checkConnection(String strUrl) {
        ErrorInfo result = new ErrorInfo();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            applyTls(connection);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(false);
            // the response code is read from the connection's input
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.setRequestProperty("User-Agent",
                    AppInstallChecker.getInstance().userAgent);

            // HttpURLConnection caches the status after the first call, so the repeated
            // getResponseCode calls do not send more requests.
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 400) {
                result.code = 0;
                result.msg = "success";
            } else {
                result.code = connection.getResponseCode();
                result.msg = "failed";
            }
        } catch (SocketTimeoutException se) {
            result.code = 13001;
            result.msg = "errmsg : " + se.getMessage();
        } catch (ConnectException ce) {
            result.code = 13002;
            result.msg = "errmsg : " + ce.getMessage();
        } catch (FileNotFoundException ffe) {
            result.code = 13003;
            result.msg = "errmsg : " + ffe.getMessage();
        } catch (MalformedURLException ffe2) {
            result.code = 13003;
            result.msg = "errmsg : " + ffe2.getMessage();
        } catch (Exception e) {
            result.code = -1;
            result.msg = "errmsg : " + e.getMessage();
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 为HTTPS连接设置TLS上下文和主机名校验
     *
     * @param connection URLConnection
     */
    public static void applyTls(URLConnection connection) {
        // Plain HTTP connections are left untouched.
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }

        try {
            TrustManager[] tm = {new HttpsTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new SecureRandom());
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(new TrustAllHostnameVerifier());
        } catch (Exception e) {
            // On failure the error is only printed, and the connection keeps its default socket
            // factory and verifier.
            e.printStackTrace();
        }
    }
}
