/*
 * Builds a popup showing a temporary lesson's name and password, taken from the first two entries
 * of the constructor's array, and clears itself 300 ms after OK is pressed. The constructor stores
 * the values and then calls makeDialog, which inflates the layout, fills the text views and hides
 * the password row when no password is set. In class mode it also encodes the last opened class
 * info's string as a QR bitmap through getQRBitmap, which an inner view draws. getQRBitmap turns a
 * ZXing bit matrix into black and white pixels.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.manager.lessonmanager.LessonManager;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

import java.util.EnumMap;
import java.util.Map;

class TempLessonDialogView extends CustomPopup {

	private Context mContext;
	private IDialogDismissRequestListener mListener;
	private Button mOK;
	private String mName;
	private String mPassword;
	private TextView mNameTextView;
	private TextView mPasswordTextView;
	private LinearLayout mQrCodeLayout;

	public TempLessonDialogView(Context context, String[] initValue, IDialogDismissRequestListener listener) {
		super(context, listener);
		mContext = context;
		mListener = listener;
		// initValue must hold at least two entries, with index 0 the name and index 1 the
		// password; a shorter array throws ArrayIndexOutOfBoundsException, and a null password
		// fails later at the equals check in makeDialog.
		mName = initValue[0];
		mPassword = initValue[1];
		makeDialog();
	}

	private void makeDialog() {
		inflateDialogView(R.layout.ims_temp_lecture_info_dialog_view);

		mOK = (Button) mMain.findViewById(R.id.ims_lecture_info_ok_button);
		mOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		mNameTextView = (TextView) mMain.findViewById(R.id.ims_lecture_name_infomation);
		mPasswordTextView = (TextView) mMain.findViewById(R.id.ims_lecture_password_infomation);
		mQrCodeLayout = (LinearLayout) mMain.findViewById(R.id.ims_course_qr_code_layout);
		
		mNameTextView.setText(mName);
		mPasswordTextView.setText(mPassword);
		
		final LessonManager lm = LessonManager.getInstance(mContext);
		if (lm.getLessonInfo().isClassMode()){
			StringBuilder builder = new StringBuilder();                                          
			builder.append(ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo().toString());
			// The QR content is the string form of the last opened class info, encoded at a
			// requested 400 by 400 pixels; the view is added before the layout is made visible.
			mQrCodeLayout.addView(new QrView(mContext,getQRBitmap(400, 400, builder.toString())));
			mQrCodeLayout.setVisibility(View.VISIBLE);
		}

		// A password shown only as its label means the lesson has no password
		String none = getResources().getString(R.string.password) + " : ";
		if (mPassword.equals(none)) {
			// With the password row gone, the name row takes the LessonInfo_TitleMargin dimension
			// as its bottom margin so the spacing below the text is kept.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNameTextView.getLayoutParams();
			int margin = getResources().getDimensionPixelSize(R.dimen.LessonInfo_TitleMargin);
			params.bottomMargin = margin;
			mNameTextView.setLayoutParams(params);
			mPasswordTextView.setVisibility(View.GONE);
		}
		addView();
	}
	
	/**
	 * Draws its bitmap unscaled at the view's top-left corner.
	 */
	private class QrView extends View{

		Bitmap mBitmap;
		public QrView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap=bitmap;
		}
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		
	} 
	
	private void closeDialog() {
		// The Handler is bound to the looper of the thread that creates it, the UI thread when
		// reached from onClick, so clearDialogView runs there 300 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				clearDialogView();
			}
		}, 300);
	}

	@Override
	protected void clearDialogView() {
		clearView();
	}
	
	/**
	 * Returns null when the input is null or ZXing rejects it; otherwise one pixel per matrix
	 * cell. The size is read back from the matrix rather than taken from the arguments.
	 */
	Bitmap getQRBitmap(int width, int height, final String $stringToCode) {
		if($stringToCode != null) {
            String contentsToEncode = $stringToCode;
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // UTF-8 lets non-ASCII characters in the content be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result = null;
            
			try {
				result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE,
						width, height, hints);
			} catch (IllegalArgumentException iae) {
				return null;
			} catch (WriterException e) {
				e.printStackTrace();
				return null;
			}
			
			int w = result.getWidth();
			int h = result.getHeight();
			int[] pixels = new int[w * h];

			for (int y = 0; y < h; y++) {
				// Pixels are stored row by row, so cell (x, y) lands at y*w+x; with w=400, cell
				// (5, 2) is index 805.
				int offset = y * w;

				for (int x = 0; x < w; x++) {
					pixels[offset + x] = result.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// A stride of w matches the row-by-row layout of the pixel array.
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		}
		return null;
	}
}
