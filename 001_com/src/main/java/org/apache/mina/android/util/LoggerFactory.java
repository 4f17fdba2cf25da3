package org.apache.mina.android.util;

/**
 * Logger factory with {@link LoggerImpl} always at the backend.
 *
 */
public final class LoggerFactory {
    private LoggerFactory() {
        // Dummy.
    }

    public static Logger getLogger(String name) {
        // The name is ignored. Every caller gets LoggerImpl.getInstance().
        return LoggerImpl.getInstance();
    }

    public static Logger getLogger(Class clazz) {
    	return LoggerImpl.getInstance();
    }
}
