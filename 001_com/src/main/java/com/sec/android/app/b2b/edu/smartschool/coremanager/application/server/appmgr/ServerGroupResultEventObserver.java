/*
 * Passes group result notifications to registered listeners through an Android Handler. The
 * no-argument constructor ties it to the Looper of the thread that creates it.
 * onGroupResultReceived wraps a group ID in a message, and handleMessage later gives that ID to
 * each listener in the order they were added. addListener keeps the list free of duplicates.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.application.server.appmgr;

import android.os.Handler;
import android.os.Message;

import com.sec.android.app.imsutils.MLog;
import com.sec.android.app.imsutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerGroupResultEventObserver extends Handler {
    private List<IGroupResultEventListener> mListenerList = new ArrayList<IGroupResultEventListener>();
    
    private final int MSG_GROUP_RESULT = 1;

    public ServerGroupResultEventObserver() {
        super();
        mListenerList.clear();
    }

    public void addListener(IGroupResultEventListener listener) {
        if(!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeListener(IGroupResultEventListener listener) {
        if(mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    public void removeAllListener() {
        mListenerList.clear();
    }

    /**
     * IDs that StringUtil.isNull rejects are dropped without sending a message. Because the event
     * is posted, the caller returns at once and listeners run later on the Handler's thread.
     */
    public void onGroupResultReceived(String groupId) {
        if(!StringUtil.isNull(groupId)) {
            GroupResultEvent groupResultEvent = new GroupResultEvent();
            groupResultEvent.groupId = groupId;
            
            sendMessage(Message.obtain(this, MSG_GROUP_RESULT, groupResultEvent));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_GROUP_RESULT:
                    GroupResultEvent groupResultEvent = (GroupResultEvent)msg.obj;
                    if(groupResultEvent != null) {
                        // A listener that throws is logged and the loop goes on to the remaining
                        // listeners.
                        for (IGroupResultEventListener listener : mListenerList) {
                            if(listener != null) {
                                try {
                                    listener.onGroupResultReceived(groupResultEvent.groupId);
                                } catch (Exception e) {
                                    MLog.e(e);
                                }
                            }
                        }
                    }
                    
                    break;
                default:
                    // Messages other than MSG_GROUP_RESULT go to the default Handler behaviour.
                    super.handleMessage(msg);
                    break;
            }
        } catch(Exception e) {
        }
    }

    /**
     * Carries the group ID inside Message.obj from onGroupResultReceived to handleMessage.
     */
    private class GroupResultEvent {
        public String groupId;
    }
}
