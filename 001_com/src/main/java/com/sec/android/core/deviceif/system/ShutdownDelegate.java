package com.sec.android.core.deviceif.system;

import java.lang.reflect.Method;

abstract class ShutdownDelegate {

	final SystemShutdown shutdown;
	protected Method shutdownMethod;

	/**
	 * shutdownMethod stays null until execute runs and the lookup succeeds.
	 */
	ShutdownDelegate(SystemShutdown shutdown) {
		this.shutdown = shutdown;
		this.shutdownMethod = null;
	}

	protected final void execute() {
		resolveShutdownMethod();
	}

	protected abstract void resolveShutdownMethod();
	
	protected abstract void requestShutdownIntent();
}
