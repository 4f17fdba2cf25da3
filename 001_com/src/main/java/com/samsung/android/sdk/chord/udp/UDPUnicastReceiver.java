package com.samsung.android.sdk.chord.udp;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UDPUnicastReceiver extends Thread {

  
  private String broadcastAddress = "10.0.2.255";
  private DatagramSocket sendSocket;
  private DatagramSocket receiveSocket;
  private Context context = null;
  private PowerManager.WakeLock wakeLock = null;

  
  public UDPUnicastReceiver(Context context) {
	  this.context = context;
    try {
    	// Address reuse takes effect only if set before bind, so the socket is created unbound and
    	// bound to port 7200 afterwards.
    	receiveSocket = new DatagramSocket(null);
    	receiveSocket.setReuseAddress(true);
    	receiveSocket.bind(new InetSocketAddress(7200));

    } catch (SocketException e) {
      System.out.println("Exception in UDPUnicastReceiver():"+e.getMessage());
      if (receiveSocket != null) {
        receiveSocket.close();
      }
    }
  }
  
  private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Chord Wake Lock");
			
			Log.d("UDPUnicastReceiver", "acqureWakeLock : new");
		}
		
		// A lock that is already held is released before acquiring, so the lock stays held once
		// and not stacked.
		if (wakeLock.isHeld()) {
			Log.w("UDPUnicastReceiver", "acqureWakeLock : already acquire");
			wakeLock.release();
		}
		
		Log.d("UDPUnicastReceiver","acqureWakeLock : acquire");
		wakeLock.acquire();
	}
	
	private void releaseWakeLock() {
		if ( wakeLock != null && wakeLock.isHeld() ) {
			Log.d("UDPUnicastReceiver", "releaseWakeLock");
			wakeLock.release();
		}
	}
	
  @Override
  public void run() {

	  acquireWakeLock();
	  
    try {
      InetAddress broadcastIP = InetAddress.getByName(broadcastAddress);
      sendSocket = new DatagramSocket();
      sendSocket.setReuseAddress(true);
      sendSocket.setBroadcast(true);
      
      Log.i("UDPUnicastReceiver","started UDP server to listen discovery packets from HOST_RELAY_SERVER");

      while (true){

        // Each packet gets a fresh 255-byte buffer, so a longer datagram is cut to 255 bytes by
        // receive.
        byte[] buffer = new byte[255];
        //Packet received
        DatagramPacket receivedPacket = new DatagramPacket(buffer, buffer.length);
        this.receiveSocket.receive(receivedPacket);
        //forward the received packet
        receivedPacket.setAddress(broadcastIP);
        receivedPacket.setPort(9006);
        Log.i("UDPUnicastReceiver","Broadcast discovery packet inside AVD network at port: 9006");
        sendSocket.send(receivedPacket);
  
      }
    
    } catch (Exception e) {
    	// Any receive or send failure ends the loop, and the thread then finishes after cleanup.
    	Log.e("-----------------EXCEPTION--------------", "Exception"+e.getMessage());
    	sendSocket.close();
    	receiveSocket.close();
    	releaseWakeLock();
    	
    }
  }
}
