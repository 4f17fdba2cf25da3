package com.sec.gsbn.lms.ag.common.protocols.process;

import com.sec.gsbn.lms.ag.common.protocols.message.RequestMessage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends getMessage() as a form-encoded POST body to scheme + url + URI and returns the response
 * body. The scheme is https when SSL is set and http otherwise.
 */
public class RequestProcess extends RequestMessage {
	protected String url = null;
	protected final String PROTOCOL = "http://";
	protected final String PROTOCOL_HTTPS = "https://";
	protected String URI = "/lms/ag/SVCGW";
	/**
	 * Milliseconds, used as both the connect timeout and the read timeout. Each request overwrites
	 * it, so later calls without a timeout reuse the last one given.
	 */
	protected int CONNECTTIMEOUT = 5000;
	protected boolean SSL = false; // HTTPS 사용 여부

	public RequestProcess(String ConnectionUrl) {
		this.url = ConnectionUrl;
	}

	/**
	 * setURI 함수 <br>
	 * 
	 * @param UIRString
	 *            : URI String
	 */
	protected void setURI(String UIRString) {
		this.URI = UIRString;
	}

	/**
	 * 메세지를 request한다.
	 * 
	 * @throws IOException
	 *             : HTTP 입출력 신호에문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류.
	 */
	protected String request() throws MalformedURLException, IOException, Exception {
		// Passes the current field value, which may have been changed by an earlier request(int).
		return request(CONNECTTIMEOUT, null);
	}

	/**
	 * 메세지를 request한다.
	 * 
	 * @param timeOut
	 *            : 네트워크 응답시간.
	 * @throws IOException
	 *             : HTTP 입출력 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 */
	protected String request(int timeOut) throws MalformedURLException, IOException, Exception {
		return request(timeOut, null);
	}

	/**
	 * 메세지를 Proxy 서버를 통해 request한다.
	 * 
	 * @param ProxyServer
	 *            : 원격지 Proxy Server IP or Domain.
	 * @param port
	 *            : 원격지 Proxy Server Port.
	 * @throws IOException
	 *             : HTTP 입출력이 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 */
	protected String request(String ProxyServer, int port) throws MalformedURLException, IOException,
			LMSServerReceivedErrorException, Exception {
		// InetSocketAddress tries to resolve the host here; if that fails the address stays
		// unresolved and the error shows up on connect.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyServer, port));
		return request(CONNECTTIMEOUT, proxy);
	}

	/**
	 * 메세지를 Proxy 서버를 통해 request한다.
	 * 
	 * @param timeout
	 *            : 네트워크 응답시간.
	 * @param ProxyServer
	 *            : 원격지 Proxy Server IP or Domain.
	 * @param port
	 *            : 원격지 Proxy Server Port.
	 * @throws IOException
	 *             : HTTP 입출력이 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 */
	protected String request(int timeout, String ProxyServer, int port) throws MalformedURLException, IOException,
			LMSServerReceivedErrorException, Exception {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyServer, port));
		return request(timeout, proxy);
	}

	/**
	 * 메세지를 HTTP 메세지로 request한다.
	 * 
	 * @param connectTimeOut
	 *            : 네트워크 응답시간.
	 * @param proxyServer
	 *            [in] : 사용할 프록시 서버를 설정.<br/>
	 * @throws IOException
	 *             : HTTP 입출력 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 */
	protected String request(int connectTimeOut, Proxy proxyServer) throws MalformedURLException, IOException,
			LMSServerReceivedErrorException, Exception {
		// Both paths take the same proxy, which is always of HTTP type.
		if (SSL) {
			return HTTPSrequest(connectTimeOut, proxyServer);
		} else {
			return HTTPrequest(connectTimeOut, proxyServer);
		}
	}

	/**
	 * HTTP 협상을 이용해 Message를 임시 버퍼에담고 처리완료시 전송을 요청한다.
	 * 
	 * @param connectTimeOut
	 *            : HTTP 연결시간.
	 * @param proxyServer
	 *            : 원격지 프록시 서버.
	 * @throws IOException
	 *             : HTTP 입출력 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 * @return : LMS Server 의 응답에 대한 Message.
	 */
	protected String HTTPSrequest(int connectTimeOut, Proxy proxyServer) throws MalformedURLException, IOException,
			LMSServerReceivedErrorException, Exception {
		// Stays null if URL building or openConnection throws; the catch in the finally block then
		// absorbs the NullPointerException from disconnect.
		HttpsURLConnection HttpCon    = null;
		StringBuilder      sb         = new StringBuilder();
		DataOutputStream   out        = null;
		BufferedReader     br;
		String             buffer     = null;

		try {
			// Stored so getTimeOut reports the value actually used.
			CONNECTTIMEOUT = connectTimeOut;

			if (proxyServer == null) {
				HttpCon = (HttpsURLConnection) (new URL(PROTOCOL_HTTPS + url + URI)).openConnection();
			} else {
				HttpCon = (HttpsURLConnection) (new URL(PROTOCOL_HTTPS + url + URI)).openConnection(proxyServer);
			}

			// Request properties must be set before getOutputStream connects, or the connection
			// rejects them.
			HttpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpCon.setUseCaches(false);
			HttpCon.setRequestMethod("POST");
			HttpCon.setDoOutput(true);
			HttpCon.setDoInput(true);
			HttpCon.setAllowUserInteraction(true);
			HttpCon.setConnectTimeout(CONNECTTIMEOUT);
			HttpCon.setReadTimeout(CONNECTTIMEOUT);
			// Only the HTTPS path sets this; the HTTP path keeps the connection's default.
			HttpCon.setInstanceFollowRedirects(true);
			
			byte[] b = getMessage().getBytes();
			// Content-Length is the byte count, not the character count; multi-byte characters
			// make it larger than length().
			HttpCon.setRequestProperty("Content-Length", String.valueOf(b.length));
			
			try {
				out = new DataOutputStream(HttpCon.getOutputStream());
				
				try {
					out.write(b);
					out.flush();
				} finally {
					// Close errors are dropped so a write failure is the one that propagates.
					try { out.close(); }		catch (Exception ex) {/* no-op */}
				}
			} catch (IOException e) {
				// Send failures stay plain IOException, while failures after sending become
				// LMSServerReceivedErrorException.
				throw e;
			}

			try {
				// This call completes the exchange. Any status other than 200, including other 2xx
				// codes, is treated as an error.
				if (HttpCon.getResponseCode() != HttpsURLConnection.HTTP_OK) {
					throw new LMSServerReceivedErrorException(HttpCon.getResponseMessage());
				}

				br = new BufferedReader(new InputStreamReader(HttpCon.getInputStream()));

				// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
				while ((buffer = br.readLine()) != null) {
					sb.append(buffer);
				}
			} catch (IOException e) {
				throw new LMSServerReceivedErrorException(e.getMessage());
			}
		} finally { try { HttpCon.disconnect(); } catch (Exception ex) {/* no-op */} }

		return sb.toString();
	}

	/**
	 * HTTP 협상을 이용해 Message를 임시 버퍼에담고 처리완료시 전송을 요청한다.
	 * 
	 * @param connectTimeOut
	 *            : HTTP 연결시간.
	 * @param proxyServer
	 *            : 원격지 프록시 서버.
	 * @throws IOException
	 *             : HTTP 입출력 신호에 문제가 있을 경우. <br>
	 * @throws LMSServerReceivedErrorException
	 *             : LMS Server 수신 후 오류..
	 * @return : LMS Server 의 응답에 대한 Message.
	 */
	protected String HTTPrequest(int connectTimeOut, Proxy proxyServer) throws MalformedURLException, IOException,
			LMSServerReceivedErrorException, Exception {

		HttpURLConnection HttpCon    = null;
		StringBuilder     sb         = new StringBuilder();
		DataOutputStream  out        = null;
		BufferedReader    br;
		String            buffer     = null;

		try {
			CONNECTTIMEOUT = connectTimeOut;

			if (proxyServer == null) {
				HttpCon = (HttpURLConnection) (new URL(PROTOCOL + url + URI)).openConnection();
			} else {
				HttpCon = (HttpURLConnection) (new URL(PROTOCOL + url + URI)).openConnection(proxyServer);
			}

			HttpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpCon.setUseCaches(false);
			HttpCon.setRequestMethod("POST");
			HttpCon.setDoOutput(true);
			HttpCon.setDoInput(true);
			HttpCon.setAllowUserInteraction(true);
			HttpCon.setConnectTimeout(CONNECTTIMEOUT);
			HttpCon.setReadTimeout(CONNECTTIMEOUT);

			byte[] b = getMessage().getBytes();
			HttpCon.setRequestProperty("Content-Length", String.valueOf(b.length));

			try {
				out = new DataOutputStream(HttpCon.getOutputStream());
				
				try {
					out.write(b);
					out.flush();
				} finally {
					try { out.close(); }		catch (Exception ex) {/* no-op */}
				}
			} catch (IOException e) {
				throw e;
			}

			try {
				if (HttpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new LMSServerReceivedErrorException(HttpCon.getResponseMessage());
				}

				br = new BufferedReader(new InputStreamReader(HttpCon.getInputStream()));

				while ((buffer = br.readLine()) != null) {
					sb.append(buffer);
				}
			} catch (IOException e) {
				throw new LMSServerReceivedErrorException(e.getMessage());
			}
		} finally { try { HttpCon.disconnect(); } catch (Exception ex) {/* no-op */} }

		return sb.toString();
	}

	/**
	 * messageBody 정보를 리턴한다..<br/>
	 * 
	 * @return : messageBody 정보.
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}

	/**
	 * 연결 지연시간 조회 함수 <br/>
	 * 
	 * @return int : 서버 응답 지연 Timeout 시간. <br/>
	 */
	public int getTimeOut() {
		return CONNECTTIMEOUT;
	}

	/**
	 * SSL 사용 여부 설정 함수 <br/>
	 * true : https 
	 * false : http
	 *
	 */
	public void setisSSL(boolean isSSL) {
		this.SSL = isSSL;
	}
}
