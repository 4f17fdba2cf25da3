package com.sec.gsbn.lms.ag.sdk.service;

import com.sec.gsbn.lms.ag.sdk.activation.exception.ActivationKeyIOException;
import com.sec.gsbn.lms.ag.sdk.activation.io.ActivationKeyIO;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;

/**
 * Agent로부터 수신되는 데이터를 처리할 수 있다.
 */
public class AgentMessageReceiver extends Thread {
	
	private static final String AGENT_STEP1_CODE = "10";
	private static final String AGENT_STEP2_CODE = "20";
	
	private String hardwareInfo = null;
	private int port = 41114;
	private int readLength = 1024;
	private String activationKey = null;
	private String filePath = null;
	private int resultCode = 0;
	
	private DatagramSocket ds = null;
	private Object obj = null;
	private String methodName = null;
	private String[] agentArray = null;
	private String agentMessage = null;
	
	private Socket socket = null;
	
	/**
	 * 생성자
	 * @param obj (*필수) Message Receiver가 완료되면 수행될것을 담당 하는 Object(Application)
	 * @param methodName (*필수) 실제 완료를 담당하는 함수명
	 * @param hardwareInfo (*필수) 서버로 전달할 HardwareInfo.dat 파일 내용
	 * @param filePath (*필수) ActivationKey를 담은 파일이 생성될 위치 (예: /tmp/tmp.dat)
	 * @throws IOException
	 */
	public AgentMessageReceiver(Object obj, String methodName, String hardwareInfo, String filePath) throws IOException {
		this.obj = obj;
		this.methodName = methodName;
		this.hardwareInfo = hardwareInfo;
		this.filePath = filePath;
	}
	
	/**
	 * 생성자
	 * @param obj (*필수) Message Receiver가 완료되면 수행될것을 담당 하는 Object(Application)
	 * @param methodName (*필수) 실제 완료를 담당하는 함수명
	 * @param hardwareInfo (*필수) 서버로 전달할 HardwareInfo.dat 파일 내용
	 * @param filePath (*필수) ActivationKey를 담은 파일이 생성될 위치 (예: /tmp/tmp.dat)
	 * @param port Agent로부터 전송받기위 해당 단말의 Port 번호
	 * @throws IOException
	 */
	public AgentMessageReceiver(Object obj, String methodName, String hardwareInfo, String filePath, int port) throws IOException {
		this.obj = obj;
		this.methodName = methodName;
		this.hardwareInfo = hardwareInfo;
		this.filePath = filePath;
		this.port = port;
	}	
	
	@Override
	public void run()
	{
		try {
			this.ds = new DatagramSocket(this.port);
			while(!currentThread().isInterrupted())
			{
				try {
					sleep(1000);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				byte[] buf = new byte[this.readLength];
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				ds.receive(dp);
				dp.getAddress();
				this.agentArray  = new String(dp.getData()).trim().split(":"); 
				ServiceClient sc = new ServiceClient();
				
				this.socket = new Socket(this.agentArray[2], Integer.parseInt(this.agentArray[3]));
				
				if(this.agentArray[1].equals(AGENT_STEP1_CODE)) {
					/*
					 * 1단계가 이미 완료된 경우에는 다시 전송하지 않는다.
					 */
					if(this.resultCode != 11) {
						String[] result = sc.sendHardwareInfo(this.socket, this.hardwareInfo);
						this.resultCode = Integer.parseInt(result[0]);
						this.agentMessage = result[1];
					}
				} else if(this.agentArray[1].equals(AGENT_STEP2_CODE)) {
					String[] result = sc.requestActivationKey(this.socket, this.hardwareInfo);
					this.resultCode = Integer.parseInt(result[0]);
					this.agentMessage = result[1];
					
					new ActivationKeyIO();
					ActivationKeyIO.save(this.filePath, result[1].getBytes());
					
					Class objClass = this.obj.getClass();
					Method method = objClass.getDeclaredMethod(this.methodName);
					method.invoke(this.obj);
					break;
				} else {
					/*
					 * 정의된 값이 아닌 경우에 예외처리
					 */
					throw new AgentMessageReceiverException(7601, "Agent로부터 정의 되지 않은 코드가 수신되었습니다.", null);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ActivationKeyIOException e) {
			e.printStackTrace();
		} catch (ServiceClientException e) {
			e.printStackTrace();
		} catch (AgentMessageReceiverException e) {
			e.printStackTrace();
		} finally {
			if(this.socket != null) {
				try {
					this.socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Message Receiver 작업을 중지시킨다.
	 */
	public void interruptReceiver() {
		this.interrupt();
	}
	
	/**
	 * 서버로 전달할 HardwareInfo.dat 파일 내용을 반환한다.
	 * @return 서버로 전달할 HardwareInfo.dat 파일 내용
	 */
	public String getHardwareInfo() {
		return hardwareInfo;
	}

	/**
	 * 서버로 전달할 HardwareInfo.dat 파일 내용을 설정한다.
	 * @param hardwareInfo (*필수) 서버로 전달할 HardwareInfo.dat 파일 내용
	 */
	public void setHardwareInfo(String hardwareInfo) {
		this.hardwareInfo = hardwareInfo;
	}

	/**
	 * Agent로부터 전송받기위 해당 단말의 Port 번호를 반환한다.<br>
	 * (default: 41114)
	 * @return Agent로부터 전송받기위 해당 단말의 Port 번호
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Agent로부터 전송받기위 해당 단말의 Port 번호를 설정한다.<br>
	 * @param port (default: 41114) Agent로부터 전송받기위 해당 단말의 Port 번호
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * ActivationKey 값을 반환한다.
	 * @return
	 */
	public String getActivationKey(){
		return this.activationKey;
	}
	
}
