package com.sec.gsbn.lms.ag.sdk.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * SLM Agent와 통신하기 위한 SLM Client Library(SDK) 기능을 제공한다. SLM Agent로 데이터를 전송하거나 ActivationKey 값을 요청하는 메소드를 제공한다.
 */
public class ServiceClient {

	private static final String SDK_STEP1_CODE = "11";
	private static final String SDK_STEP2_CODE = "21";

	/**
	 * (SLM SDK 1단계) Agent에 HardwareInfo 파일내용을 전송한다.
	 * 
	 * @param socket
	 *            (*필수) SLM Agent와 통신 하고자 하는 socket
	 * @param hardwareInfo
	 *            (*필수) 서버로 전달할 HardwareInfo.dat 파일 내용
	 * @return [0] - SDK 1단계 상태 값 <br>
	 *         [1] - Agent 응답 값<br>
	 * @throws IOException
	 * @throws ServiceClientException
	 */
	public String[] sendHardwareInfo(Socket socket, String hardwareInfo)
			throws IOException, ServiceClientException {

		String[] result = new String[2];
		OutputStream os = socket.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(os);
		PrintWriter pw = new PrintWriter(osw);
		pw.println(this.makeMessage(SDK_STEP1_CODE, hardwareInfo));
		pw.flush();

		BufferedReader br = new BufferedReader(new InputStreamReader(
				socket.getInputStream()));

		String responseMessage = br.readLine();

		if (osw != null) {
			osw.close();
		}
		if (pw != null) {
			pw.close();
		}
		if (br != null) {
			br.close();
		}

		if (socket != null) {
			socket.close();
		}

		String[] responseArray = responseMessage.split(":");
		int responseCode = Integer.parseInt(responseArray[0]);

		if (responseCode != 0) {
			throw new ServiceClientException(responseCode,
					"SLM Agent가 에러코드를 응답했습니다.", null);
		}

		result[0] = SDK_STEP1_CODE;
		result[1] = responseArray[1];

		return result;
	}

	/**
	 * (SLM SDK 2단계) ActivationKey에 대한 정보를 요청한다.
	 * 
	 * @param socket
	 *            (*필수) SLM Agent와 통신 하고자 하는 socket
	 * @param hardwareInfo
	 *            (*필수) 서버로 전달할 HardwareInfo.dat 파일 내용
	 * @return [0] - SDK 2단계 상태 값 <br>
	 *         [1] - Agent 응답 값 <br>
	 * @throws IOException
	 * @throws ServiceClientException
	 */
	public String[] requestActivationKey(Socket socket, String hardwareInfo)
			throws IOException, ServiceClientException {

		String[] result = new String[2];
		OutputStream os = socket.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(os);
		PrintWriter pw = new PrintWriter(osw);
		pw.println(this.makeMessage(SDK_STEP2_CODE, hardwareInfo));
		pw.flush();

		BufferedReader br = new BufferedReader(new InputStreamReader(
				socket.getInputStream()));

		String responseMessage = br.readLine();

		if (osw != null) {
			osw.close();
		}
		if (pw != null) {
			pw.close();
		}
		if (br != null) {
			br.close();
		}

		if (socket != null) {
			socket.close();
		}

		String[] responseArray = responseMessage.split(":");
		int responseCode = Integer.parseInt(responseArray[0]);

		if (responseCode != 0) {
			throw new ServiceClientException(responseCode,
					"SLM Agent가 에러코드를 응답했습니다.", null);
		}

		result[0] = SDK_STEP2_CODE;
		result[1] = responseArray[1];

		return result;
	}

	/**
	 * 메시지 앞에 4자리 길이 값을 붙인다.
	 */
	private String makeMessage(String step, String msg)
			throws UnsupportedEncodingException {
		String rMsg = ":" + step + ":" + URLEncoder.encode(msg, "UTF-8");
		int mSize = rMsg.getBytes().length;
		if (mSize < 10) {
			rMsg = "000" + mSize + rMsg;
		} else if (mSize < 100) {
			rMsg = "00" + mSize + rMsg;
		} else if (mSize < 1000) {
			rMsg = "0" + mSize + rMsg;
		}

		return rMsg;
	}

}
