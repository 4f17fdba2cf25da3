/*
 * Full-size popup that draws the last opened class's discovery info as a QR code. The constructor
 * fetches that info from the standalone data singleton and keeps the first initValue entry as the
 * course name. makeDialog inflates the layout, encodes the info's string form into a bitmap and
 * adds a view that paints it. Title and close clicks clear the popup after 300 ms. onClick also
 * has print and save branches that write the bitmap as JPEG to the info's files.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.dialog.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneData;
import com.sec.android.app.b2b.edu.smartschool.coremanager.data.standalone.ImsStandAloneDiscoveryInfo;
import com.sec.android.app.b2b.edu.smartschool.utils.DisplayUtil;
import com.sec.android.app.b2b.edu.smartschool.widget.dialog.interfaces.IDialogDismissRequestListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

class ShowQRCodeDialogFullView extends CustomPopup implements View.OnClickListener {

	private Context mContext;

	private final int BUFFER_SIZE = 8192;


	private Button mTitleButton;
	private Button mCloseButton;

	private LinearLayout mQrLayout;
	private Bitmap mQrBitmap;
	
	private ImsStandAloneData mData;
	private ImsStandAloneDiscoveryInfo mInfo;
	private String mCourseName;

	public ShowQRCodeDialogFullView(Context context, String[] initValue,
			IDialogDismissRequestListener mListener) {
		super(context, mListener);
		mContext = context;
		mData = ImsStandAloneData.getInstance(mContext);
		mInfo = mData.getLastOpenedClassInfo();
		// initValue needs at least one element; an empty array throws here, before any view is
		// built.
		mCourseName = initValue[0];
		
		makeDialog();
	}
	
	/**
	 * Returns null for null input, for an IllegalArgumentException from the encoder, or for a
	 * WriterException, which is also logged. Otherwise it returns a black-on-white ARGB_8888
	 * bitmap sized to the matrix the encoder returns for a 596 dp square request.
	 */
	private Bitmap getQRBitmap(String Contents)
	{
		String contentsToEncode = Contents;
		if (contentsToEncode != null) {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			MultiFormatWriter writer = new MultiFormatWriter();
			Bitmap bitmap = null;
			BitMatrix result;
			try {
				result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, DisplayUtil.ToPixel.dp(596), DisplayUtil.ToPixel.dp(596), hints);
			} catch (IllegalArgumentException iae) {
				return null;
			} catch (WriterException e) {
				e.printStackTrace();
				return null;
			}
			int width = result.getWidth();
			int height = result.getHeight();
			// Row-major pixel buffer: module (x, y) lands at y * width + x, so x=2, y=1 in a
			// 10-wide matrix is index 12.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and clear modules opaque white, giving full
					// contrast for scanning.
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

		inflateDialogView(R.layout.ims_qr_code_full_view);

		mTitleButton = (Button) mMain.findViewById(R.id.qr_code_popup_title_button);
		mCloseButton = (Button) mMain.findViewById(R.id.qr_code_close_button);
		
		mContext.getResources().getString(R.string.ims_standalone_qr_popup_title);
		
		mTitleButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		
		mQrLayout = (LinearLayout) mMain.findViewById(R.id.linearlayout_qr_code);
		// Reads the class info from the data singleton again instead of using mInfo; both values
		// come from getLastOpenedClassInfo.
		mQrBitmap = getQRBitmap(mData.getLastOpenedClassInfo().toString());
		mQrLayout.addView(new QrView(mContext, mQrBitmap));

		addView();
	}

	private class QrView extends View {
		Bitmap	mBitmap;
		/**
		 * Keeps the bitmap exactly as given; onDraw paints it at the view's top-left corner with
		 * no scaling and no paint.
		 */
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

	private void writeBitmapToJpegFile(Bitmap bitmap, File file)
	{
		FileOutputStream fOutput;
		try {
				file.createNewFile();
				fOutput = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fOutput, BUFFER_SIZE);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				fOutput.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qr_code_popup_title_button:
		case R.id.qr_code_close_button:
			// Clearing runs 300 ms after the click, posted to the looper of the thread handling
			// the click.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clearDialogView();
				}
			}, 300);
			break;

		case R.id.qr_code_print_button:
			// Writes the JPEG at quality 100 first, so the print intent points at the freshly
			// written hidden file.
			FileUtil.writeBitmapToJpeg(mQrBitmap, mInfo.getQRCodeHiddenFile(), 100);
			Intent i = new Intent("com.sec.android.app.mobileprint.PRINT_SETTING");
			// The file goes to the print settings screen as EXTRA_STREAM in the form of a file
			// Uri.
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mInfo.getQRCodeHiddenFile()));
			mContext.startActivity(i);
			break;
		case R.id.qr_code_save_button:
			// Save writes the same bitmap to the user-facing file and shows no feedback.
			FileUtil.writeBitmapToJpeg(mQrBitmap, mInfo.getQRCodeUserFile(), 100);
			break;
		}
	}
}
