// Stand-in for the Polaris office engine's state records (com.privenex.office.evengine.EV), which
// no registry serves.
package com.privenex.office.evengine;

public class EV {
	public static class PROPERTIES {
		/** Width of the page edge drawn around each page; 0 draws none. */
		public int byPageEdgeWidth = 1;
		/** Background colour, ARGB. */
		public int dwBgColor = 0xFFFFFFFF;
	}

	public static class CONFIG_INFO {
	}

	public static class SCREEN_INFO {
	}

	private PROPERTIES properties = new PROPERTIES();
	private CONFIG_INFO configInfo = new CONFIG_INFO();
	private SCREEN_INFO screenInfo = new SCREEN_INFO();

	public EV() {
	}

	public PROPERTIES getProperties() {
		return properties;
	}

	public CONFIG_INFO getConfigInfo() {
		return configInfo;
	}

	public SCREEN_INFO getScreenInfo() {
		return screenInfo;
	}

	/** Back to the defaults. */
	public void clear() {
		properties = new PROPERTIES();
		configInfo = new CONFIG_INFO();
		screenInfo = new SCREEN_INFO();
	}
}
