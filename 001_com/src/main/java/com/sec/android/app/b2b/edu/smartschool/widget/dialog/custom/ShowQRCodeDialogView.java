/*
 * Popup that shows the last opened class's discovery info as a QR code, beside the course name and
 * password. The constructor takes the name and password from initValue, builds the view through
 * makeDialog and then logs a show event. onClick routes each button. Close and title clear the
 * popup after 300 ms, and print and save write the bitmap as JPEG to the info's files. Full view
 * opens an SCDialog with the course name, shown through showDialog with a dimmed background.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.application.udm.ImsCommonUDM;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;
import com.sec.android.app.b2b.edu.smartschool.widget.view.ImsToast;
import com.sec.android.b2b.crm.eventlogger.Event;
import com.sec.android.b2b.crm.eventlogger.EventLog;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

class ShowQRCodeDialogView extends CustomPopup implements View.OnClickListener {

	private Context mContext;

	private Button mTitleButton;
	private Button mCloseButton;
	private Button mPrintButton;
	private Button mSaveButton;
	private Button mFullViewButton;
	private TextView mNameTextView;
	private TextView mPasswordTextView;
	private LinearLayout mQrLayout;
	private Bitmap mQrBitmap;
	
	private ImsStandAloneDiscoveryInfo mInfo;
	private String mCourseName;
	private String mPassword;
	/**
	 * Held as a field so the full-view dialog's own dismiss listener can reach the instance it
	 * belongs to.
	 */
	private SCDialog mDialog;
	private File mJpegFile;

	public ShowQRCodeDialogView(Context context, String[] initValue,
			IDialogDismissRequestListener mListener) {
		super(context, mListener);
		mContext = context;
		mInfo = ImsStandAloneData.getInstance(mContext).getLastOpenedClassInfo();
		mCourseName = initValue[0];
		// initValue needs at least two elements: the course name, then the password line text.
		mPassword = initValue[1];
		makeDialog();
		// The show event is logged only after makeDialog has finished without throwing.
		EventLog.addEvent(Event.Module.IMS, Event.Events.SIMS_LESSON_SHOW_QRCODE);
	}
	
	/**
	 * Package-visible encoder with the same steps as the full view's, but it asks for a 436 dp
	 * square. Null input or a failed encode returns null.
	 */
	Bitmap getQRBitmap(String Contents)
	{
		String contentsToEncode = Contents;
		if (contentsToEncode != null) {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			MultiFormatWriter writer = new MultiFormatWriter();
			Bitmap bitmap = null;
			BitMatrix result;
			try {
				result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, DisplayUtil.ToPixel.dp(436), DisplayUtil.ToPixel.dp(436), hints);
			} catch (IllegalArgumentException iae) {
				return null;
			} catch (WriterException e) {
				e.printStackTrace();
				return null;
			}
			int width = result.getWidth();
			int height = result.getHeight();
			// Row-major buffer: module (x, y) sits at y * width + x, so (5, 2) in a 400-wide
			// matrix is index 805.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		}

		return null;
	}

	private void makeDialog() {

		inflateDialogView(R.layout.ims_qr_code_view);

		mTitleButton = (Button) mMain.findViewById(R.id.qr_code_popup_title_button);
		mCloseButton = (Button) mMain.findViewById(R.id.qr_code_close_button);
		mPrintButton = (Button) mMain.findViewById(R.id.qr_code_print_button);
		mSaveButton = (Button) mMain.findViewById(R.id.qr_code_save_button);
		mFullViewButton = (Button) mMain.findViewById(R.id.qr_code_full_view_button);
		
		mNameTextView = (TextView) mMain.findViewById(R.id.ims_lecture_name_infomation);
		mPasswordTextView = (TextView) mMain.findViewById(R.id.ims_lecture_password_infomation);
		
		mNameTextView.setText(mCourseName);
		mPasswordTextView.setText(mPassword);
		
		mContext.getResources().getString(R.string.ims_standalone_qr_popup_title);
		
		mTitleButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mPrintButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mFullViewButton.setOnClickListener(this);
		
		mQrLayout = (LinearLayout) mMain.findViewById(R.id.linearlayout_qr_code);
		// Encodes mInfo's string form, so the QR content is whatever that class's toString
		// produces.
		mQrBitmap = getQRBitmap(mInfo.toString());
		mQrLayout.addView(new QrView(mContext, mQrBitmap));
		
		// Hide the password line when it only holds the label
		if(mPassword.equals(getResources().getString(R.string.password) + " : ")){
			// INVISIBLE keeps the line's space, so the rest of the layout does not shift.
			mPasswordTextView.setVisibility(View.INVISIBLE);
		}

		addView();
	}

	private class QrView extends View {
		Bitmap	mBitmap;
		public QrView(Context context, Bitmap bitmap) {
			super(context);
			mBitmap = bitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
	@Override
	protected void clearDialogView() {
		clearView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_code_popup_title_button:
		case R.id.qr_code_close_button:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clearDialogView();
				}
			}, 300);
			break;

		case R.id.qr_code_print_button:
			// The JPEG is written at quality 100 before the intent is built, so the intent points
			// at current content.
			FileUtil.writeBitmapToJpeg(mQrBitmap, mInfo.getQRCodeHiddenFile(), 100);
			Intent i = new Intent("com.sec.android.app.mobileprint.PRINT_SETTING");
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mInfo.getQRCodeHiddenFile()));

			// The print event is logged before launching, so it is recorded even when no activity
			// handles the intent.
			EventLog.addEvent(Event.Module.IMS, Event.Events.SIMS_LESSON_PRINT_QRCODE);
			
			try {
				mContext.startActivity(i);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.qr_code_save_button:
			FileUtil.writeBitmapToJpeg(mQrBitmap, mInfo.getQRCodeUserFile(), 100);
			// The toast shows the course directory path with every occurrence of the external root
			// path removed, so a course path of /a/b under root /a shows /b.
			ImsToast.show(
					mContext, 
					mContext.getString(R.string.ims_standalone_save_course_qr, ImsCommonUDM.FILE_SHARE_CONFIG.COURSE_ROOT_DIR_PATH.replace(ImsCommonUDM.FILE_SHARE_CONFIG.EXT_ROOT_DIR_PATH, "")), 
					0);
			break;
			
		case R.id.qr_code_full_view_button:
			// Only element 0, the course name, is passed on; the password is not.
			String[] initValue = new String[1];
			initValue[0] = mCourseName;
			// The listener reads mDialog when the callback fires, after the assignment has
			// completed. requestUpdate values are ignored.
			mDialog = new SCDialog(mContext, initValue, new IDialogDismissRequestListener() {
				@Override
				public void requestDismiss() {
					mDialog.dismiss();
				}
				@Override
				public void requestUpdate(String... value) {
				}
			}, Gravity.CENTER);
			showDialog(mDialog);
			break;
		}
	}
    /**
     * Dims what lies behind the dialog by 0.7 and shows the dialog on a transparent window
     * background.
     */
    protected void showDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        // Assigning flags replaces every existing window flag, leaving FLAG_DIM_BEHIND alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
}
