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

	final void prepare() {
		execute();
	}

	/**
	 * Calls the hidden method found by prepare, with no confirmation. If there is none, or the
	 * call fails, the shutdown is requested by intent instead.
	 */
	final void shutdown() {
		try {
			if (shutdownMethod != null) {
				Object[] args = shutdownMethod.getParameterTypes().length == 3
						? new Object[] {shutdown.context, null, Boolean.FALSE}
						: new Object[] {shutdown.context, Boolean.FALSE};
				shutdownMethod.invoke(null, args);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestShutdownIntent();
	}

	protected abstract void resolveShutdownMethod();
	
	protected abstract void requestShutdownIntent();
}
