/*
 * Helpers for the rich editor: writing HTML to a fixed file under a given folder and returning it
 * as a file URL, stripping script tags, wrapping body HTML into the editor page that loads
 * content.js, and reading a system property through reflection.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

public class RTEUtils {

	/**
	 * Relative folder appended to the caller's base folder; the file inside it is always rte.html.
	 */
	private static final String DEFAULT_SAVE_PATH = "Samsung School/.RichEditor/";

	public static String createFileinSDCard(File sDPath, String htmlContent) {

		File myFile = null;
		String path = getPathToSaveTheFile(sDPath);
		if (path != null) {

			try {
				myFile = new File(path);
				if (myFile != null ) {
			        // An existing file is deleted and recreated so old content is replaced;
			        // otherwise the missing parent folders are created first.
			        if (myFile.exists()) {
			        	myFile.delete();
			        	myFile.createNewFile();
			        } else {  
			        	myFile.getParentFile().mkdirs();
			        	myFile.createNewFile();
			        }

				}
				// The writer uses the platform default charset, and closing it also flushes and
				// closes fOut.
				FileOutputStream fOut = new FileOutputStream(myFile);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(htmlContent);

				myOutWriter.close();

			} catch (IOException e) {
				// Any I/O failure returns null rather than a path to a partly written file.
				path = null;
				e.printStackTrace();
			}

			if (path != null) {
				path = "file://" + path;
			}
		}
		return path;
	}

	private static String getPathToSaveTheFile(File sDPath){
		String filepath = sDPath + "/" + DEFAULT_SAVE_PATH
				+ "rte.html";
		try {
			// Decodes percent escapes and turns '+' into a space, so a folder named "a+b" becomes
			// "a b".
			filepath = URLDecoder.decode(filepath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return filepath;
	}

	/**
	 Strips script tags from the given HTML content.
	 */
	public static String removeScriptTag(String content) {
		// Three passes, all case-insensitive: whole script elements, then leftover opening tags,
		// then leftover closing tags. "<SCRIPT>x()</script>" becomes "". Because '.' stops at line
		// breaks, a multi-line script loses only its tags and its body text stays.
		return content.replaceAll("(?i)<script(.*?)\\>(.*?)</ *script *\\>", "")
				.replaceAll("(?i)<script(.*?)\\>", "").replaceAll("(?i)</ *script *\\>", "");
	}

	/**
	 Wraps the given body content (with its script tags removed) into a full HTML page
	 with an editable div, embedding the editor java script.
	 */
	public static String htmlFormatToLoad(String htmlBodyContent) {
		// Loads content.js from the app assets. The body calls trackTouchEvents on load,
		// focusEditor on focus and isDisablehandler on click, and the content goes inside the
		// contenteditable div with id 'editor'.
		final String htmlContent = "<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 4.0 Transitional//EN'>"
				+ "<META HTTP-EQUIV='CACHE-CONTROL' CONTENT='NO-CACHE'"
				+ "<META HTTP-EQUIV='PRAGMA' CONTENT='NO-CACHE'>"
				+ "<html>" +
				"<head "+
				"meta http-equiv='refresh'>"
				+"<script src='file:///android_asset/web/content.js' type='text/javascript'>"
				+"</script>"
				+ "<style>"
				+ "a.bordered:hover img {border: solid 2px grey;}"
				+ "</style>"
				+ "<meta name='viewport'"
				+ "content='user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0' />"
				+ "<meta http-equiv='Content-type' content='text/html; charset=utf-8'>"
				+ "</head>"
				+ "<body style='font-size: 14pt' " +
"onLoad='javascript:trackTouchEvents()'  onfocus = 'javascript:focusEditor()' onclick='isDisablehandler()'>"
							+ "<div contenteditable='true' height='600px' id='editor' name='editordiv'>   "
							+ removeScriptTag(htmlBodyContent)
							+ "</div></body></html>";
		return htmlContent;
	}
	
	/**
	 * Loads android.os.SystemProperties by reflection and calls its static get(String) with the
	 * key, returning that property's string value.
	 */
	public static String getBuildProduct(Context c, String key) throws IllegalArgumentException {
        String ret = null;

        try {
            ClassLoader cLoader = c.getClassLoader();
            Class<?> SystemProperties = cLoader.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = new Object[1];
            params[0] = new String(key);
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            // IllegalArgumentException is rethrown as declared, while any other failure, such as a
            // missing class or method, gives null.
            throw iAE;
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

}
