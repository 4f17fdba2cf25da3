/*
 * Carries one message's int id, sender and receiver along with its body text. Each field stays at
 * 0 or null until its setter runs.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.message.data;

public class SendMessage {

    private int mId;
    /**
     * Any int is accepted for sender and receiver, including equal or negative values.
     */
    private int mSender;
    private int mReceiver;
    private String mBody;

    public void setId(int id) {
        mId = id;
    }
    public int getId() {
        return mId;
    }

    public void setSender(int sender) {
        mSender = sender;
    }
    public int getSender() {
        return mSender;
    }

    public void setReceiver(int receiver) {
        mReceiver = receiver;
    }
    public int getReceiver() {
        return mReceiver;
    }

    public void setBody(String body) {
        mBody = body;
    }
    public String getBody() {
        return mBody;
    }
}
