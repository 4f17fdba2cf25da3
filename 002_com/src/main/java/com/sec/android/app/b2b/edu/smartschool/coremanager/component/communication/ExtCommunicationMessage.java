package com.sec.android.app.b2b.edu.smartschool.coremanager.component.communication;

/**
 * Encapsulate info before sending.
 * 
 */
final class ExtCommunicationMessage {
    /**
     * Holds one message's data. Only the constructor sets the fields.
     */
    private int cmd;
    private int pid;
    private String pidName;
    private byte[] message;

    /**
     * Constructor with informations. <BR>
     * pidName and message can be null; message is copied.
     * @param cmd
     * @param pid
     * @param pidName
     * @param message
     */
    public ExtCommunicationMessage(int cmd, int pid, String pidName, byte[] message) {
        this.cmd = cmd;
        this.pid = pid;
        this.pidName = pidName;
        // The copy means later changes to the caller's array do not alter the stored message.
        if (message == null) {
            this.message = null;
        } else {
            this.message = new byte[message.length];
            System.arraycopy(message, 0, this.message, 0, message.length);
        }
    }
    
    /**
     * Get the command of ExtCommunicationMessage.<BR>
     * @return cmd
     */
    public int getCmd() {
        return cmd;
    }
    
    /**
     * Get the pid from ExtCommunicationMessage.<BR>
     * @return pid
     */
    public int getPid() {
        return pid;
    }
    
    /**
     * Get the pidName from ExtCommunicationMessage.<BR>
     * @return pidName
     */
    public String getPName() {
        return pidName;
    }
    
    /**
     * Get the message from ExtCommunicationMessage.<BR>
     * @return message
     */
    public byte[] getMessage() {
        // Returns the stored array itself, not a copy.
        return message;
    }
}
