// Stand-in for the Polaris office engine's constant interfaces (com.privenex.office.evengine.E),
// which no registry serves. The engine interface implements them; no constant is read here.
package com.privenex.office.evengine;

public interface E {
	public interface EV_DOCEXTENSION_TYPE {
	}

	public interface EV_EDITMODETYPE {
	}

	public interface EV_VIEWMODE_TYPE {
	}
}
