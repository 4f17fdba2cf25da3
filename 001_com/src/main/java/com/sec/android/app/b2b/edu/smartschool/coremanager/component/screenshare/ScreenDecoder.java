/*
 * Singleton that sends each encoded screen frame, by command code, to one of two decoders and
 * hands the resulting Bitmap to registered observers. Before initialize runs the decoder fields
 * are null, so execute decodes nothing. create(w, h) sets up the ICONDecoder codec and release
 * tears it down. A decoded bitmap goes to a snapshot of the observers, or is recycled when none
 * are registered.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.component.screenshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.samsung.dmc.ICONDecoder.ICONDecoder;
import com.sec.android.app.imsutils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenDecoder implements IScreenDecoder {
	private final String TAG = ScreenDecoder.class.getSimpleName();

	private Context mContext = null;
	private static ScreenDecoder mInstance = null;

	private BitmapDecoder mBitmapDecoder = null;
	private CodecDecoder mCodecDecoder = null;
	private List<IScreenDecoderObserver> mObservers = Collections
			.synchronizedList(new ArrayList<IScreenDecoderObserver>());
	/**
	 * Serializes create, release, execute and finalize, so the codec is never released or rebuilt
	 * in the middle of a decode.
	 */
	private Object mSync = new Object();

	private ScreenDecoder(Context context) {
		mContext = context;
	}

	public synchronized static ScreenDecoder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ScreenDecoder(context);
		}

		return mInstance;
	}

	public void initialize() {
		MLog.i(TAG + " Decoder initialize");
		mBitmapDecoder = new BitmapDecoder();
		mCodecDecoder = new CodecDecoder();
	}

	/**
	 * Removes observers first, so no callback fires for a frame during teardown, then releases
	 * both decoders under the lock.
	 */
	@Override
	public void finalize() {
		MLog.i(TAG + " Decoder finalize");
		removeAllObserver();
		synchronized (mSync) {
			if (mBitmapDecoder != null) {
				mBitmapDecoder.release();
			}

			if (mCodecDecoder != null) {
				mCodecDecoder.release();
			}
		}
	}

	@Override
	public void addObserver(IScreenDecoderObserver o) {
		// The contains check keeps an observer from being registered twice and so from getting
		// each frame twice.
		if (mObservers.contains(o) == false) {
			mObservers.add(o);
		}
	}

	@Override
	public void removeObserver(IScreenDecoderObserver o) {
		if (mObservers.contains(o) == true) {
			mObservers.remove(o);
		}
	}

	public void removeAllObserver() {
		mObservers.clear();
	}

	@Override
	public void create(int w, int h) {
		synchronized (mSync) {
			if (mBitmapDecoder != null)
				mBitmapDecoder.create(w, h);

			if (mCodecDecoder != null)
				mCodecDecoder.create(w, h);
		}
	}

	@Override
	public void release() {
		synchronized (mSync) {
			if (mBitmapDecoder != null)
				mBitmapDecoder.release();

			if (mCodecDecoder != null)
				mCodecDecoder.release();
		}
	}

	@Override
	public void execute(int cmd, byte[] data, Object obj) {
		try {
			synchronized (mSync) {
				// Null or empty frames are logged and dropped; all exceptions in execute are
				// swallowed without logging.
				if (data == null || data.length == 0) {
					MLog.e(TAG + " execute() data is null");
					return;
				}

				DecoderParam param = new DecoderParam();
				param.cmd = cmd;
				// The input is copied, so the caller may reuse its buffer once execute returns.
				param.data = new byte[data.length];
				System.arraycopy(data, 0, param.data, 0, data.length);
				param.obj = obj;

				// Example: cmd 507 goes to BitmapFactory, 518 to the codec, and any code outside
				// these seven, such as 600, is dropped silently.
				switch (param.cmd) {
				// Frames decoded as plain bitmaps
				case 502:
				case 507:
				case 511:
					mBitmapDecoder.execute(param);
					break;

				// Frames decoded by the codec
				case 503:
				case 508:
				case 512:
				case 518:
					mCodecDecoder.execute(param);
					break;
				}
			}
		} catch (Exception ex) {
		}
	}

	private abstract class DecoderFactory {
		protected int mW = 0;
		protected int mH = 0;

		public abstract void execute(DecoderParam param);

		public abstract void create(int w, int h);

		public abstract void release();

		public final void update(DecoderParam param) {
			if (param == null) {
				MLog.e(TAG
						+ " DecoderFactory update failed, DecoderParam is null");
				return;
			}

			// Recycled only when no observer is registered at the check; otherwise the bitmap is
			// left to the observers, even if one of their callbacks threw.
			boolean isRecycle = true;
			try {
				if (mObservers.size() > 0) {
					notifyComplete(param);
					isRecycle = false;
				}
			} catch (Exception ex) {
				MLog.e(ex);
			} finally {
				if (isRecycle) {
					MLog.w(TAG
							+ " Decoder bitmap discard - Reference listener is empty");
					bitmapRecycle(param.bitmap);
				}
			}
		}
	}

	private class BitmapDecoder extends DecoderFactory {
		private BitmapDecoder() {
		}

		@Override
		public void execute(DecoderParam param) {
			param.bitmap = BitmapFactory.decodeByteArray(param.data, 0,
					param.data.length);
			update(param);
		}

		@Override
		public void create(int w, int h) {
		}

		@Override
		public void release() {
		}
	}

	private class CodecDecoder extends DecoderFactory {
		private boolean isCreateDecoder = false;
		private ICONDecoder mDecoder = null;
		private int mDecodeCount = 0;

		public CodecDecoder() {
		}

		@Override
		public void execute(DecoderParam param) {
			try {
				// Frames that arrive before create or after release are dropped with a warning.
				if (mDecoder == null || isCreateDecoder == false) {
					MLog.w(TAG + " ICONDecoder instance is null, isCreated:"
							+ isCreateDecoder);
					return;
				}

				param.bitmap = mDecoder.decodePicture(param.data,
						param.data.length);
				mDecodeCount++;

				if (param.bitmap != null && param.bitmap.isRecycled() == false) {
					update(param);
				} else {
					MLog.w(TAG
							+ " ICONDecoder decodePicture return bitmap is null or recycled");
				}
			} catch (Exception ex) {
				MLog.e(TAG + " Screen decoder execute exception", ex);
			}
		}

		@Override
		public void create(int w, int h) {
			// Only the first create after a release takes effect; create(1088, 680) then
			// create(1920, 1080) keeps the 1088 by 680 decoder.
			if (isCreateDecoder == false) {
				mW = w;
				mH = h;
				mDecoder = new ICONDecoder();
				mDecoder.createDecoder(mW, mH);
				isCreateDecoder = true;
				mDecodeCount = 0;
			}
			MLog.i(TAG + " ICONDecoder createDecoder isCreated:"
					+ isCreateDecoder);
		}

		@Override
		public void release() {
			if (isCreateDecoder) {
				isCreateDecoder = false;
				mDecoder.releaseDecoder();
				mDecoder = null;
			}
			// mDecodeCount is reset only by create, so the logged count covers the frames decoded
			// since the last create.
			MLog.i(TAG + " ICONDecoder releaseDecoder isCreated:"
					+ isCreateDecoder + ", used decode picture count:"
					+ mDecodeCount);
		}
	}

	private static class DecoderParam {
		public Object obj = null;
		public byte[] data = null;
		public int cmd = -1;
		public Bitmap bitmap = null;

		public DecoderParam() {

		}
	}

	private void notifyComplete(DecoderParam param) {
		try {
			// Observers are copied before iterating so callbacks may add or remove observers; each
			// observer's exception is caught so the rest are still notified.
			List<IScreenDecoderObserver> observers = new ArrayList<IScreenDecoderObserver>();
			observers.addAll(mObservers);

			for (IScreenDecoderObserver observer : observers) {
				try {
					observer.onUpdate(param.cmd, param.bitmap, param.obj);
				} catch (Exception ex) {
					MLog.e(ex);
				}
			}
		} catch (Exception ex) {
			MLog.e(ex);
		}
	}

	/**
	 * Skips null and already recycled bitmaps, so it is safe to call more than once on the same
	 * bitmap.
	 */
	public void bitmapRecycle(Bitmap bitmap) {
		try {
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	public interface IScreenDecoderObserver {
		public void onUpdate(int cmd, Bitmap bitmap, Object obj);
	}

}
