/*
 * Buffers updates for an IImsCoreApplication until the queue is started, then replays them in
 * arrival order. onUpdate either lets an update through and returns false, or wraps it in a
 * Runnable through putDelayedJob and returns true. onStarted drains those Runnables on the calling
 * thread, and onStop discards them and returns to buffering. The fields isStarted, mStoredJob and
 * currentData are shared by all three, and each replayed job records its sender in currentData
 * before forwarding.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.util;

import android.util.Log;

import com.sec.android.app.b2b.edu.smartschool.coremanager.core.IImsCoreApplication;
import com.sec.android.app.imsutils.MLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImsApplicationUpdateQueue {

    private static final String TAG = "ImsApplicationUpdateQueue";
    /**
     * False until onStarted runs and again after onStop; while it is false every update is queued.
     */
    private boolean isStarted = false;
    private BlockingQueue<Runnable> mStoredJob = null;
    private IImsCoreApplication application = null;
    /**
     * Sender address of the job most recently replayed; it is written only inside queued
     * Runnables.
     */
    private String currentData = null;


    public ImsApplicationUpdateQueue(IImsCoreApplication application) {
        this.application = application;
        this.isStarted = false;
        mStoredJob = new LinkedBlockingQueue<Runnable>();
        if(application != null){
            Log.i(TAG, "-------------application: " + application);
        }
    }

    public void onStarted() { //queue start
        Log.i(TAG, "-------------onStarted is called");
        if(isStarted){
            Log.i(TAG, "-------------value of isStarted" +  this.isStarted);
        }
        else{
            Log.i(TAG, "-------------class not started so taking the jobs from the queue" +  this.isStarted);
            // Set before draining, so an update that arrives during the loop while jobs remain is
            // queued, and the loop replays it too because it rechecks isEmpty on each turn.
            this.isStarted = true;
            while(!mStoredJob.isEmpty()){
                try {
                    // Jobs run one at a time with a 200 ms pause after each; an exception from a
                    // job is logged and the loop goes on to the next one.
                    Runnable job = mStoredJob.take();
                    job.run();
                    Thread.sleep(200);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

        }
    }

    public void onStop() { //queue stop
        Log.i(TAG, "-------------onStop is called,stored jobs are cleared");
        // Jobs still queued are dropped without running, and later updates queue until the next
        // onStarted.
        mStoredJob.clear();
        this.isStarted = false;
    }

    public boolean onUpdate(final int cmd,final byte[] data, final String ipAddr) {
        // True tells the caller the update was stored for later instead of being passed through
        // now.
        boolean bDelayedJob = false;

        if(ipAddr != null){
            Log.i(TAG, "-------------IP adderss is : " +  ipAddr);
        }
        if(this.currentData != null){
            Log.i(TAG, "-------------Current IP address is: " +  this.currentData);
        }
        // An update passes through when the queue is started and empty. While started, it also
        // passes when ipAddr is the same reference as the last replayed sender, because == compares
        // references and not string contents.
        if(this.isStarted && mStoredJob.isEmpty()){
            Log.i(TAG, "-------------isStarted : true and storedJobs queue is empty");
        }else if(this.isStarted && ipAddr == this.currentData){
            Log.i(TAG, "-------------IP adderss equals current data");
        }else{
            Log.i(TAG, "-------------put delayed is called: " );
            putDelayedJob(cmd, data, ipAddr);
            bDelayedJob = true;
        }
        return bDelayedJob;
    }

    private void putDelayedJob(final int cmd, final byte[] data , final String ipAddr){
        // The array is copied so the replayed job does not see later changes the caller makes to
        // data; null or zero-length data is replayed as null, e.g. a 0-byte array reaches
        // application.onUpdate as null.
        byte[] copiedData = null;
        final String fromIp;
        fromIp = ipAddr;

        if(data != null && data.length > 0){
            copiedData = new byte[data.length];
        }
        if(copiedData != null){
            System.arraycopy(data, 0, copiedData, 0, data.length);
            Log.i(TAG, "-------------job array copied in the current array " );
        }
        final byte[] shareData = copiedData;

        mStoredJob.offer(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "-------------jobs are added here: " );
                // currentData is set before forwarding, so while this job runs an onUpdate
                // carrying the same address reference passes through instead of queuing behind it.
                currentData = fromIp;
                application.onUpdate(cmd, shareData, fromIp);
            }
        });

    }
}
