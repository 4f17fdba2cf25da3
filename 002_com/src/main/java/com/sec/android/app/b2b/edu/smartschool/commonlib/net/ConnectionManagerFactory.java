/*
 * Lazily creates one ConnectionManager that every caller of getInstance() shares. It also keeps a
 * list of managers that can be stopped and removed by index, or all at once. Every method is
 * synchronized on the class, so list changes and lazy creation never interleave.
 */
package com.sec.android.app.b2b.edu.smartschool.commonlib.net;

import java.util.ArrayList;

public class ConnectionManagerFactory {
	private static ConnectionManager sConnectionManagerInstance;
	private static ArrayList<ConnectionManager> connectionList = new ArrayList<ConnectionManager>();
	public synchronized static int getSize(){
		return connectionList.size();
	}
	/**
	 * Removes the entry at index and then stops it. A bad index or a failure in stopRunning is
	 * swallowed, so the caller gets no signal.
	 */
	public synchronized static void destoryInstance(int index) {
		try {
			ConnectionManager con = connectionList.remove(index);
			con.stopRunning();
		} catch (Exception e) {}
    }
	public synchronized static void destroyAllInstance() {
		try {
			// Walks from the end so that each removal doesn't shift the indexes still to visit;
			// with 3 entries it removes 2, then 1, then 0.
			for (int i = connectionList.size() - 1; i >= 0 ; i--) {
				destoryInstance(i);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	private synchronized static ConnectionManager getInstance(int index) {

        try {
                return connectionList.get(index);
        } catch (Exception e) {
                return null;
        }
    }
	public synchronized static ConnectionManager getInstance() {
        if (sConnectionManagerInstance == null) {
            sConnectionManagerInstance = new ConnectionManager();

        }
        return sConnectionManagerInstance;
    }
}
