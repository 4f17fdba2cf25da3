// Stand-in for the vendor pen SDK (no registry serves it): written from the project's callers.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

/**
 * A canvas view shared by several users: the local user draws by touch, the others by the events
 * given to onTouchEvent(userId, event) in page units. Each user draws with his own settings and
 * tool actions on his own layer (his stroke in progress) until a stroke is done.
 */
public class SpenMultiView extends SpenCanvasView {
	private int mLayerCount = 0;

	public SpenMultiView(Context context) {
		super(context);
	}

	public void setLocalUserId(int userId) {
		User local = mUsers.remove(mLocalUserId);
		mLocalUserId = userId;
		mUsers.put(userId, local != null ? local : new User());
	}

	public void setLayerCount(int count) {
		mLayerCount = count;
	}

	public void addUser(int userId) {
		user(userId);
	}

	/**
	 * Gives a user a layer; fails (false) when all layers are taken.
	 */
	public boolean requestAllocateLayer(int userId) {
		if (!mUsers.containsKey(userId) && mLayerCount > 0 && mUsers.size() >= mLayerCount) {
			return false;
		}
		user(userId);
		return true;
	}

	/**
	 * Takes a remote user's layer (and his stroke in progress) away; the local user keeps his.
	 */
	public void requestReleaseLayer(int userId) {
		User u = mUsers.get(userId);
		if (u != null) {
			u.stroke = null;
			if (userId != mLocalUserId) {
				mUsers.remove(userId);
			}
			invalidate();
		}
	}

	public int getToolTypeAction(int userId, int toolType) {
		return super.getToolTypeAction(userId, toolType);
	}

	public void setToolTypeAction(int userId, int toolType, int action) {
		super.setToolTypeAction(userId, toolType, action);
	}

	public SpenSettingPenInfo getPenSettingInfo(int userId) {
		return new SpenSettingPenInfo(user(userId).pen);
	}

	public void setPenSettingInfo(int userId, SpenSettingPenInfo info) {
		super.setPenSettingInfo(userId, info);
	}

	public SpenSettingEraserInfo getEraserSettingInfo(int userId) {
		return new SpenSettingEraserInfo(user(userId).eraser);
	}

	public void setEraserSettingInfo(int userId, SpenSettingEraserInfo info) {
		if (info != null) {
			user(userId).eraser = new SpenSettingEraserInfo(info);
		}
	}

	/**
	 * Works a user's touch given in page units.
	 */
	public boolean onTouchEvent(int userId, MotionEvent event) {
		if (mPage == null) {
			return false;
		}
		handleTouch(userId, event, false);
		return true;
	}

	public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info, int userId) {
		updateUndo(info);
	}

	public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info, int userId) {
		updateRedo(info);
	}
}
