/*
 * Checked exception for table operations, with an optional message.
 */
package com.sec.b2b.edu.ssep.mtable;

public class MTableException extends Exception {
    public MTableException() {}
    public MTableException(String msg) {
        super(msg);
    }
}
