/*
 * Base for HTTP clients that holds the timeouts, a session cookie and the current
 * HttpURLConnection. A subclass opens a connection through openHttpsConnection, calls connect, and
 * on failure turns the response or the caught exception into a NetException with a numeric code,
 * using handleErrorStream, handleJsonErrorStream or makeException. connect, the two stream
 * handlers, disconnect and stopRequest all use the httpConn field, so it has to be set before they
 * run. The static code lists, built by reflection when first needed, feed createTestException,
 * which makes random fake failures at the rate set by setTestErrorRate.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractHttpConnection {

    /**
     * Character buffer size for the BufferedReaders that read response bodies.
     */
    protected static final int BUFFER_SIZE = 10000;

    public static final int DEFAULT_HTTPS_PORT = 443;

    public static final int DEFAULT_HTTP_PORT = 80;

    /**
     * Set once by the constructor; the no-argument constructor picks REAL.
     */
    protected ExecutionMode executionMode;

    private static final String TAG = AbstractHttpConnection.class.getSimpleName();

    /**
     * In milliseconds: 120 * 1000 is two minutes. It is applied to httpConn only when connect
     * runs.
     */
    protected int connectionTimeout = 120 * 1000;

    protected int readTimeout = 120 * 1000;

    /**
     * Connection that connect, the stream handlers and disconnect act on. openHttpsConnection
     * assigns it only for non-https URLs.
     */
    protected HttpURLConnection httpConn;

    /**
     * isConnected treats any non-null cookie as a live session, and setCookie never stores null.
     */
    protected String cookie = null;

    /**
     * Static and shared by all instances: the values of NetException's public int fields, gathered
     * in the constructor while the list is still null.
     */
    private static ArrayList<Integer> errorList;

    /**
     * Values of HttpURLConnection's public int constants named HTTP_*, such as 200 for HTTP_OK and
     * 404 for HTTP_NOT_FOUND.
     */
    private static ArrayList<Integer> httpResList;

    /**
     * Static indices that step through errorList and httpResList, so successive test errors cycle
     * through every code, even across instances.
     */
    private static int testErrorCodeIndex = 0;

    private static int testHttpResCodeIndex = 0;

    /**
     * Chance in [0, 1) that createTestException returns an exception. It starts at 0, so no test
     * errors occur until it is set.
     */
    private float testErrorRate;

    protected AbstractHttpConnection() {
        this(ExecutionMode.REAL);
    }

    protected AbstractHttpConnection(ExecutionMode executeMode) {
        MsgLog.i(TAG, "executeMode is " + executeMode.name());
        executionMode = executeMode;
        synchronized (this) {
            if (errorList == null) {
                errorList = new ArrayList<Integer>();
                Field[] fields;
                try {
                    fields = NetException.class.getFields();
                    for (Field f : fields) {
                        if (int.class == f.getType()) {
                            // For a static field the argument is ignored. For an instance field,
                            // getInt throws IllegalArgumentException, and the catch below then
                            // stops the loop.
                            errorList.add(f.getInt(errorList));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            if (httpResList == null) {
                httpResList = new ArrayList<Integer>();
                Field[] fields;
                try {
                    fields = HttpURLConnection.class.getFields();
                    for (Field f : fields) {
                        if (f.getName().startsWith("HTTP_") && int.class == f.getType()) {
                            httpResList.add(f.getInt(httpResList));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reflects only whether a cookie has been stored, not the state of any socket.
     */
    public boolean isConnected() {
        if (cookie == null) {
            return false;
        } else {
            return true;
        }
    }

    String getCookie() {
        return cookie;
    }

    /**
     * A null value is logged and ignored, so the previous cookie is kept.
     */
    void setCookie(String cookieValue) {
        if (cookieValue == null) {
            MsgLog.e("[ConnMgr v0.9.1]" + TAG, "setCookie : cookie is null");
            return;
        }

        cookie = cookieValue;
    }

    /**
     * Negative values are ignored. Zero is accepted, and HttpURLConnection treats it as no
     * timeout.
     */
    public void setConnectionTimeout(int newTimeOut) {
        if (newTimeOut < 0) {
            return;
        }

        connectionTimeout = newTimeOut;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setReadTimeout(int newTimeOut) {
        if (newTimeOut < 0) {
            return;
        }

        readTimeout = newTimeOut;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    protected void connect() throws Exception {
        // setDoInput and setDoOutput throw IllegalStateException once the connection is open.
        // Ignoring that lets the timeouts and connect still run.
        try {
            httpConn.setDoInput(true);
        } catch (IllegalStateException e) {
            // Do nothing
        }

        try {
            httpConn.setDoOutput(true);
        } catch (IllegalStateException e) {
            // Do nothing
        }

        // Timeouts only take effect if they are set before connect is called.
        httpConn.setConnectTimeout(connectionTimeout);
        httpConn.setReadTimeout(readTimeout);

        httpConn.connect();
    }

    public void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }

    /**
     * Wraps another X509TrustManager. It records the certificate chain the server presents and
     * then lets the wrapped manager accept or reject it. getAcceptedIssuers returns that recorded
     * chain, which is null before any handshake.
     */
    private static class SavingTrustManager implements X509TrustManager {

        private final X509TrustManager tm;

        private X509Certificate[] chain;

        SavingTrustManager(X509TrustManager tm) {
            this.tm = tm;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return chain;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // The chain is stored before the check, so it is kept even when the wrapped manager
            // throws.
            this.chain = chain;
            tm.checkServerTrusted(chain, authType);
        }
    }

    /**
     * Gives the connection a socket factory from an SSL context whose only trust manager wraps the
     * platform default one. If any step throws, the connection is returned with its original
     * factory.
     */
    private static HttpsURLConnection trustAllHosts(HttpsURLConnection httpsConn) {
        try {
            TrustManagerFactory tmf = null;

            SSLContext context = SSLContext.getInstance("SSL");
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);

            tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());

            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);

            X509TrustManager defaultTrustManager = (X509TrustManager) tmf
                    .getTrustManagers()[0];
            SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
            context.init(null, new TrustManager[]{tm}, null);
            httpsConn.setSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpsConn;
    }

    /**
     * For https URLs, returns an HttpsURLConnection with a hostname verifier that delegates to the
     * default verifier and with the wrapping trust manager; this connection is not stored in
     * httpConn. Other URLs are opened and stored in httpConn. If opening throws, whatever httpConn
     * already holds is returned, which may be null.
     */
    protected HttpURLConnection openHttpsConnection(URL url) {
        HttpURLConnection connection;
        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();

                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };
                httpsConn.setHostnameVerifier(hostnameVerifier);
                connection = trustAllHosts(httpsConn);
            } else {
                httpConn = (HttpURLConnection) url.openConnection();
                connection = httpConn;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            connection = httpConn;
        }
        return connection;
    }

    /**
     * Always ends by throwing. With no error stream the code is -17; with a null buffer it is 711.
     * Otherwise the error body is read with line breaks dropped, and result.resultCode gives the
     * code. For example, {"result":{"resultCode":"4001","resultMessage":"x"}} gives code 4001,
     * message "x" and detail "", because optString returns "" for a missing key.
     */
    protected Object handleErrorStream(int httpResCode, StringBuffer resultBuffer) throws Exception {
        try {
            if (httpConn.getErrorStream() == null) {
                throw new NetException(httpResCode, -17);
            }
        } catch (Exception e) {
            // Also catches the NetException thrown just above and replaces it with one carrying
            // the same code, -17.
            throw new NetException(httpResCode, -17);
        }

        if (resultBuffer == null) {
            throw new NetException(httpResCode, 711);
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()), BUFFER_SIZE);

        String strLine;
        while ((strLine = br.readLine()) != null) {
            resultBuffer.append(strLine);
        }
        br.close();

        try {
            JSONObject object = new JSONObject(resultBuffer.toString());
            JSONObject result = object.getJSONObject("result");
            String resultCodeStr = result.getString("resultCode");
            int errorCode = Integer.valueOf(resultCodeStr);
            String errorMessage = result.optString("resultMessage");
            String errorDetail = result.optString("op");
            throw new NetException(httpResCode, errorCode, errorMessage, errorDetail);
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new NetException(httpResCode, -1);
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            throw new NetException(httpResCode, -1);
        }

    }

    /**
     * Always ends by throwing. It reads the normal input stream, not the error stream, and expects
     * resultCode and resultMessage at the top level. For example,
     * {"resultCode":"500","resultMessage":"fail","responseId":"r1"} gives code 500 and message
     * "fail". If either key is missing or null, the code is -1 and the message is the whole body.
     */
    protected Object handleJsonErrorStream(int httpResCode, StringBuffer resultBuffer)throws Exception {

        BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()), BUFFER_SIZE);

        String strLine;
        while ((strLine = br.readLine()) != null) {
            resultBuffer.append(strLine);
        }
        br.close();

        try {
            int errorCode;
            String errorMessage;

            JSONObject object = new JSONObject(resultBuffer.toString());
            if (!object.isNull("resultCode") && !object.isNull("resultMessage")) {
                String resultCodeStr = object.getString("resultCode");
                errorCode = Integer.valueOf(resultCodeStr);
                errorMessage = object.getString("resultMessage");

                // getString throws when responseId is absent, which turns the result into code -1.
                String responseId = object.getString("responseId");
                MsgLog.e(TAG, "Response is not ok. (responseId : " + responseId
                        + ", resultCode :" + errorCode
                        + ", resultMessage : " + errorMessage + ")");
            } else {
                errorCode = -1;
                errorMessage = resultBuffer.toString();
            }

            NetException serverEx = new NetException(httpResCode, errorCode, errorMessage, null);
            throw serverEx;

        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new NetException(httpResCode, -1);
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            throw new NetException(httpResCode, -1);
        }
    }

    /**
     * Order matters. Every class tested here except URISyntaxException extends IOException, and
     * Bind, Connect, NoRouteToHost and PortUnreachable extend SocketException. Moving the specific
     * checks below the SocketException or IOException checks would turn their codes into -11 or
     * -12. For example, a NoRouteToHostException gives -3.
     */
    protected NetException makeException(Exception e, int httpResCode) {
        e.printStackTrace();

        if (e instanceof NetException) {
            return (NetException) e;
        } else if (e instanceof MalformedURLException) {
            return new NetException(httpResCode, -9);
        } else if (e instanceof ProtocolException) {
            return new NetException(httpResCode, -7);
        } else if (e instanceof SocketTimeoutException) {
            return new NetException(httpResCode, -5);
        } else if (e instanceof BindException) {
            return new NetException(httpResCode, -15);
        } else if (e instanceof ConnectException) {
            return new NetException(httpResCode, -3);
        } else if (e instanceof HttpRetryException) {
            return new NetException(httpResCode, -13);
        } else if (e instanceof NoRouteToHostException) {
            return new NetException(httpResCode, -3);
        } else if (e instanceof PortUnreachableException) {
            return new NetException(httpResCode, -3);
        } else if (e instanceof UnknownHostException) {
            return new NetException(httpResCode, -14);
        } else if (e instanceof UnknownServiceException) {
            return new NetException(httpResCode, -14);
        } else if (e instanceof URISyntaxException) {
            return new NetException(httpResCode, -9);
        } else if (e instanceof SocketException) {
            return new NetException(httpResCode, -11);
        } else if (e instanceof IOException) {
            return new NetException(httpResCode, -12);
        } else {
            // Only for exceptions outside these types. The original is passed along with code -6.
            return new NetException(httpResCode, -6, e);
        }

    }

    protected NetException createTestException(String urlStr) {

        // Reseeded from the clock on every call.
        Random ran = new Random(System.currentTimeMillis());

        NetException exception = null;

        // nextFloat is in [0, 1). With a rate of 0.3, a draw of 0.25 makes an exception and 0.4
        // returns null.
        if (ran.nextFloat() < testErrorRate) {
            // Indices are advanced before use, so the first test error takes index 1 of each list.
            testErrorCodeIndex = (testErrorCodeIndex + 1) % errorList.size();
            testHttpResCodeIndex = (testHttpResCodeIndex + 1) % httpResList.size();

            exception = new NetException(httpResList.get(testHttpResCodeIndex), errorList.get(testErrorCodeIndex), "Test Exception", urlStr);
        }

        return exception;
    }

    public void setTestErrorRate(float testRate) {
        // Only rates in [0, 1) are accepted, so 1 is rejected. Out-of-range values leave the
        // previous rate in place.
        if (testRate >= 0 && testRate < 1) {
            testErrorRate = testRate;
        }
    }

    /**
     * Like disconnect, but any exception thrown while disconnecting is swallowed.
     */
    public void stopRequest() {
        if (httpConn != null) {
            try {
                httpConn.disconnect();
            } catch (Exception e) {
            }
        }
    }

}
