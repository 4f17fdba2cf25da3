/*
 * Shows a short toast with a message and a preview of a file: a thumbnail for image files, or a
 * file-type icon otherwise. show packs its inputs into a ViewData and starts an AsyncTask. The
 * task checks the file and decodes the thumbnail off the main thread, then onPostExecute builds
 * and shows the toast layout on the main thread. If the file is missing or the check throws, no
 * toast appears at all.
 */
package com.sec.android.app.b2b.edu.smartschool.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.b2b.edu.smartschool.R;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.FileUtil;
import com.sec.android.app.b2b.edu.smartschool.coremanager.core.util.ImageUtil;
import com.sec.android.app.b2b.edu.smartschool.utils.AppImageResourceUtil;
import com.sec.android.app.imsutils.MLog;

public class ImsMiniView{
    /**
     * doInBackground fills in the extension and thumbnail of the passed ViewData, and
     * onPostExecute displays the result.
     */
    private class MiniViewExectuor extends AsyncTask<Object, Void, ViewData>{
        @Override
        protected ViewData doInBackground(Object... params) {

            ViewData viewData = (ViewData)params[0];
            if(viewData != null){
                try{
                    // A missing file falls through to return null, so nothing is shown.
                    if(FileUtil.isExistFile(viewData.filePath)){
                        viewData.extension = FileUtil.getExtension(viewData.filePath);
                        
                        if (ImageUtil.isImageFile(viewData.extension)) {
                            // Decodes only when the target size is positive; show always sets 195
                            // by 140.
                            if( viewData.width > 0 && viewData.height > 0 ){
                                viewData.thumbnail = ImageUtil.decodeScaledBitmapFromSdCard(viewData.filePath, viewData.width, viewData.height);
                            }
                        }
                        // Non-image files still return their data, with the thumbnail left null so
                        // showLayout uses the icon.
                        return viewData;
                    }
                }catch(Exception e){
                    MLog.e(e);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(ViewData result) {
            // A null result means the file was missing or an exception was logged.
            if(result != null){
                showLayout(result);
            }
        }        
    }

    private static class ViewData{
        public Context context = null;
        public String message = null;
        public int duration = 0;
        public Bitmap thumbnail = null;
        public String filePath = null;
        public String extension = null;
        public int width = 0;
        public int height = 0;       
    }
    
    /**
     * Target thumbnail width and height passed to the scaled decoder.
     */
    private final int DEFAULT_THUMB_W = 195;
    private final int DEFAULT_THUMB_H = 140;
        
    public ImsMiniView() {
    }

    /**
     * Returns at once; the toast appears later, after the background check finishes. The duration
     * is fixed to Toast.LENGTH_SHORT.
     */
    public void show(Context context, String toastMessage, String path) {
        ViewData viewData = new ViewData();
        
        viewData.context = context;
        viewData.message = toastMessage;
        viewData.duration = Toast.LENGTH_SHORT;
        viewData.filePath = path;
        viewData.width  = DEFAULT_THUMB_W;
        viewData.height = DEFAULT_THUMB_H;
        
        MiniViewExectuor exec = new MiniViewExectuor();
        exec.execute(viewData);        
    }
    
    /**
     * Runs on the main thread from onPostExecute. Failures while inflating or showing are logged
     * and swallowed.
     */
    private static void showLayout(ViewData viewData){
        try {
            LayoutInflater inflater = (LayoutInflater) viewData.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.ims_miniview_layout, null);

            ImageView imageview = (ImageView) layout.findViewById(R.id.ims_miniview_thumbnail);
            // A recycled bitmap cannot be drawn, so it is handled like a missing thumbnail.
            if (viewData.thumbnail != null && !viewData.thumbnail.isRecycled()) {
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                imageview.setImageBitmap(viewData.thumbnail);
            } else {
                imageview.setScaleType(ImageView.ScaleType.CENTER);
                // The icon is chosen from the file path and centered rather than stretched like a
                // thumbnail.
                Drawable mimeLogo = AppImageResourceUtil.getContentsDrawableIcon80x80(viewData.context, viewData.filePath);
                imageview.setImageDrawable(mimeLogo);
            }

            TextView text = (TextView) layout.findViewById(R.id.ims_miniview_txt);
            text.setText(viewData.message);

            // The inflated layout replaces the toast's default view.
            Toast toast = new Toast(viewData.context);
            toast.setDuration(viewData.duration);
            toast.setView(layout);
            toast.show();

        } catch (Exception e) {
            MLog.e(e);
        }
           
    }
    
}
