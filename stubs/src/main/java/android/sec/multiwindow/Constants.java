// Stand-in for the vendor platform's multi-window constants (android.sec.multiwindow), which no
// registry serves.
package android.sec.multiwindow;

public class Constants {
	public static class WindowManagerPolicy {
		/** Window mode bit of an activity shown in the toolkit panel. */
		public static final int WINDOW_MODE_OPTION_COMMON_TOOLKIT = 0x00100000;
	}
}
