/*
 * A background thread that announces a JSON payload on one UDP port, alternating between subnet
 * broadcast and multicast, and that listens on both sockets for JSON announcements while it is not
 * in sending mode. Announcements that carry every required key go to a registered receiver. One
 * shared instance comes from getInstance, and destoryInstacnce interrupts it and waits for it to
 * finish. Callers set the payload with setSendingData or setDiscoveryData, setSendingMode switches
 * announcing on or off and arms a short burst count, and pauseDiscovery suspends the work loop.
 * run opens the sockets and closes them when the loop ends.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.net.discovery;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class ImsStandAloneDiscoverer extends Thread {
    private static final String TAG = "ImsStandAloneDiscover";
    /**
     * Created lazily by getInstance and cleared by destoryInstacnce, so the next getInstance
     * builds a new Thread, since a Thread object can be started only once.
     */
    private static ImsStandAloneDiscoverer mInstance;

    private static final int    DISCOVERY_PORT = 49000;
    private static final String DISCOVERY_MULTICAST_IP = "225.3.6.9";
    /**
     * Multicast packets may cross at most 5 router hops.
     */
    private static final byte   DISCOVERY_MULTICAST_TTL = 5;

    /**
     * Normal gap between announcements; during a burst it is halved to 750 ms.
     */
    private static final int DICOVERY_SENDING_PERIOD = 1500;
    /**
     * Bounds each receive on both sockets so the loop keeps returning to check its flags.
     */
    private static final int TIMEOUT_MS = 500;

    private MulticastSocket mMulticastSocket;
    private DatagramSocket mSocket;
    private InetAddress mBroadcastInetAddress;

    private JSONObject mSendingData;
    private boolean mSendingMode;
    /**
     * Number of extra announcements still owed: 8 when sending turns on, 5 when it turns off.
     */
    private int mSendingInitCnt;

    private ImsStandAloneDiscoveryReceiver mDiscoveryReceiver;

    public void setDiscoveryReceiver(ImsStandAloneDiscoveryReceiver discoveryReceiver) {
        this.mDiscoveryReceiver = discoveryReceiver;
    }

    public static ImsStandAloneDiscoverer getInstance() {
        if (mInstance == null)
            mInstance = new ImsStandAloneDiscoverer();

        return mInstance;
    }

    /**
     * Returns the first non-loopback address whose text passes isIPv4Addr, or null. As a side
     * effect it sets the preferIPv4Stack system property.
     */
    public static String getLocalIpAddress() {
        try {
            System.setProperty("java.net.preferIPv4Stack", "true");
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    String ipAddr = inetAddress.getHostAddress().toString();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (isIPv4Addr(ipAddr)) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static boolean isIPv4Addr(String ipAddr) {
        boolean result = false;
        String[] nums = ipAddr.split("\\.");
        if (nums.length == 4) {
            result = true;
            for (int i = 0; i < nums.length; i++) {
                try {
                    Integer.valueOf(nums[i]).intValue();
                } catch (NumberFormatException ex) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Unlike getLocalIpAddress, this returns the first non-loopback address of any family, so it
     * may be IPv6.
     */
    public InetAddress getLocalInetAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * When several interfaces have a broadcast address, the last one enumerated wins. It returns
     * null when none has one, for example on IPv6-only links.
     */
    public static InetAddress getBroadcastInetAddress() {
        InetAddress ret = null;
        System.setProperty("java.net.preferIPv4Stack", "true");
        try {
            Enumeration<NetworkInterface> niEnum =
                    NetworkInterface.getNetworkInterfaces();
            while (niEnum.hasMoreElements()) {
                NetworkInterface ni = niEnum.nextElement();
                if (!ni.isLoopback()) {
                    for (InterfaceAddress interfaceAddress :
                            ni.getInterfaceAddresses()) {
                        InetAddress address = interfaceAddress.getBroadcast();
                        if(address != null)
                        ret = address;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return ret;
    }

    public void setSendingData(JSONObject jsonObject) {
        mSendingData = jsonObject;
    }

    @Override
    public void run() {
        try {
            // Sockets left over from an earlier run are closed before new ones are opened.
            if (mSocket != null) {
                mSocket.close();
                Log.e(TAG, "StandAlone Discovery socket close failed and retry closing!");
            }

            if (mMulticastSocket != null) {
                mMulticastSocket.close();
            }

            if (mSocket != null) {
                mSocket.close();
            }
            // Unbound ephemeral socket with broadcast enabled, so it may send to the broadcast
            // address and receive replies sent back to it.
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
            mSocket.setSoTimeout(TIMEOUT_MS);

            // Bound to the discovery port and joined to the group, so it receives packets sent to
            // the multicast group.
            mMulticastSocket = new MulticastSocket(DISCOVERY_PORT);
            mMulticastSocket.setTimeToLive(DISCOVERY_MULTICAST_TTL);
            mMulticastSocket.setSoTimeout(TIMEOUT_MS);
            mMulticastSocket.joinGroup(InetAddress.getByName(DISCOVERY_MULTICAST_IP));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        boolean isMulticast = false;
        try {
            Log.d(TAG, "StandAlone Discovery socket opened!");

            // Also stop when interrupted while paused, so destoryInstacnce() can join
            while (!isInterrupted()) {
                try {
                    // Runs until pauseDiscovery(true) clears isRunning; the outer loop then keeps
                    // spinning until it is resumed or interrupted.
                    while(isRunning) {
                        if (mSendingMode) {
                            if (isMulticast)
                                sendDiscoveryRequest(mMulticastSocket, mSendingData);
                            else
                                sendDiscoveryRequest(mSocket, mSendingData);

                            // Flips the channel after each send, so announcements go broadcast,
                            // multicast, broadcast, and so on.
                            isMulticast = !isMulticast ? true : false;

                            // Send faster while the initial burst count lasts
                            if(mSendingInitCnt > 0) {
                                Thread.sleep(DICOVERY_SENDING_PERIOD/2);
                                mSendingInitCnt--;
                            } else {
                                Thread.sleep(DICOVERY_SENDING_PERIOD);
                            }
                        } else {
                            // A short sleep that paces listening and gives interrupt a point where
                            // it can stop the thread.
                            Thread.sleep(100);

                            // After sending is switched off, the remaining count (5) still goes
                            // out here, one per pass, each about 100 ms plus receive time apart.
                            if(mSendingInitCnt > 0  &&  mSendingData != null) {
                                if (isMulticast)
                                    sendDiscoveryRequest(mMulticastSocket, mSendingData);
                                else
                                    sendDiscoveryRequest(mSocket, mSendingData);

                                isMulticast = !isMulticast ? true : false;
                                mSendingInitCnt--;
                            }

                            // The broadcast socket is tried first, and the multicast socket only
                            // if that receive timed out, so one pass can block for about 1 s.
                            if(!listenForResponses(mSocket))
                                listenForResponses(mMulticastSocket);
                        }
                    }
                }
                catch (InterruptedException ie) {
                    Log.d(TAG, "Standalone Discoverer Thread Interrupted");
                    break;
                } catch (IOException ioe) {
                    Log.e(TAG, "Could not send discovery request", ioe);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both sockets are closed and nulled so that later send calls skip them and a new run
            // starts fresh.
            if (mSocket != null) {
                mSocket.disconnect();
                mSocket.close();
                mSocket = null;
                Log.d(TAG, "StandAlone Discovery Socket closed");
            }

            if (mMulticastSocket != null) {
                mMulticastSocket.disconnect();
                mMulticastSocket.close();
                mMulticastSocket = null;
            }
        }

        Log.d(TAG, "=================== StandAlone Discovery is stopped ===================");
    }

    /**
     * Turning off sends one final multicast with isOnClass set to false. This changes the shared
     * payload, so the 5 follow-up sends also carry false, and mSendingData must already be set.
     * Turning on arms 8 sends at half the normal period.
     */
    public void setSendingMode(boolean onOff) {
        if (mSendingMode && !onOff) {
            try {
                mSendingData.put("isOnClass", false);
                sendDiscoveryRequest(mMulticastSocket, mSendingData);
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            mSendingInitCnt = 5;
        }
        if (!mSendingMode && onOff)
            mSendingInitCnt = 8;

        mSendingMode = onOff;
    }

    /**
     * Looks up the broadcast address on every call so network changes take effect. It sends
     * nothing if mSocket is null or no broadcast address exists, and it locks mSocket so
     * concurrent broadcast sends are serialized.
     */
    private void sendDiscoveryRequest(DatagramSocket socket, JSONObject jsonObj) throws IOException {
        if (mSocket != null) {
            synchronized(mSocket) {
                mBroadcastInetAddress = getBroadcastInetAddress();
                if (mBroadcastInetAddress != null) {
                    String data = jsonObj.toString();
                    Log.d(TAG, "Broadcast Discovery :" + data);
                    try {
                        DatagramPacket discoveryPacket = new DatagramPacket(data.getBytes(),
                                data.getBytes().length, mBroadcastInetAddress, DISCOVERY_PORT);
                        socket.send(discoveryPacket);
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends to the fixed multicast group whether or not a broadcast address exists, and is skipped
     * while mMulticastSocket is null.
     */
    private void sendDiscoveryRequest(MulticastSocket socket, JSONObject jsonObj) throws IOException {
        if (mMulticastSocket != null) {
            synchronized(mMulticastSocket) {
                String data = jsonObj.toString();
                Log.d(TAG, "Multicast Discovery :" + data);
                try {
                    DatagramPacket discoveryPacket = new DatagramPacket(data.getBytes(),
                            data.getBytes().length,
                            InetAddress.getByName(DISCOVERY_MULTICAST_IP), DISCOVERY_PORT);
                    socket.send(discoveryPacket);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true whenever a packet arrives, valid or not, and false only on timeout; other
     * IOExceptions reach run. Packets longer than 1024 bytes are truncated by the receive.
     */
    private boolean listenForResponses(DatagramSocket socket) throws IOException {
        boolean ret = false;
        byte[] buf = new byte[1024];
        try {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength());
            if(isValidDiscoveryInfo(message)) {
                if(mDiscoveryReceiver != null) mDiscoveryReceiver.addAnnouncedServers(message);
            }
            Log.d(TAG, "Received response from " + packet.getAddress().toString() + " : " + message);
            ret = true;
        } catch (SocketTimeoutException ste) {
            Log.d(TAG, "Receive timed out");
        }

        return ret;
    }

    private boolean listenForResponses(MulticastSocket socket) throws IOException {
        boolean ret = false;
        byte[] buf = new byte[1024];
        try {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength());
            if(isValidDiscoveryInfo(message)) {
                if(mDiscoveryReceiver != null) mDiscoveryReceiver.addAnnouncedServers(message);
            }
            Log.d(TAG, "Received response from " + packet.getAddress().toString() + " : " + message);
            ret = true;
        } catch (SocketTimeoutException ste) {
            Log.d(TAG, ste.getMessage());
        }
        return ret;
    }

    /**
     * Only checks that all seven keys are present, not their values. Malformed JSON gives false.
     */
    private boolean isValidDiscoveryInfo(String messageStr) {
        try{
            JSONObject jsonObj = new JSONObject(messageStr);
            if(jsonObj.has("name") && jsonObj.has("ipAddr") && jsonObj.has("port") && jsonObj.has("nodeName") &&
                    jsonObj.has("lectureId") && jsonObj.has("courseName") && jsonObj.has("tempPassword"))
                return true;
        }  catch (JSONException je) {
            je.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * join waits for run to close its sockets before the instance is dropped; an instance that was
     * never started is simply cleared.
     */
    public static void destoryInstacnce() {
        if(mInstance != null) {
            if(mInstance.isAlive()) {
                mInstance.interrupt();
                try {
                    mInstance.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mInstance = null;
        }
    }

    /**
     * Package-private twin of setSendingData.
     */
    void setDiscoveryData(JSONObject discoverydata) {
        mSendingData = discoverydata;
    }

    /**
     * Starts true, so a started thread works at once unless pauseDiscovery(true) is called first.
     */
    private boolean isRunning = true;

    /**
     * Takes effect only after the current pass of the inner loop finishes.
     */
    public void pauseDiscovery(boolean onOff) {
        isRunning = !onOff;
    }
}
