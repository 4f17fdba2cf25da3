package com.sec.android.app.b2b.edu.smartschool.manager.systemmanager;

public interface ISystemSettings {
	/**
	 * 현재 Pen Hovering의 On / Off 상태를 반환합니다.<BR> 
	 * @return 현재 Pen Hovering의 On / Off 상태
	 */
	public boolean isPenHoveringEnabled();

	/**
	 * 현재 Talkback의 On / Off 상태를 반환합니다. <BR>
	 * @return 현재 Talkback의 On / Off 상태
	 */
	public boolean isTalkbackEnabled();

	/**
	 * Talkback을 Off 시킵니다.
	 */
	public void disableTalkback();

	/**
	 * Talkback을 On 시킵니다.
	 */
	public void enableTalkback();

	/**
	 * Pen hovering On / Off 상태를 변화 감지 하기 위한 리스너를 등록 합니다.
	 */
	public void registerISettingsChangedListener(ISettingsChangedListener listener);

	/**
	 * Pen hovering On / Off 상태를 변화 감지 하기 위한 리스너를 등록해제 합니다.
	 */
	public void unregisterISettingsChangedListener(ISettingsChangedListener listener);

	/**
	 * Settings.System key for the pen hovering state; SystemSettings keeps its own copy of the
	 * same string.
	 */
	public static final String PEN_HOVERING = "pen_hovering";

	/**
	 * 리스너 입니다.
	 */
	public interface ISettingsChangedListener {
		/**
		 * Called on the looper of the thread that built SystemSettings, for any change under
		 * Settings.System, not only pen hovering.
		 */
		public void onChanged();
	}
}
