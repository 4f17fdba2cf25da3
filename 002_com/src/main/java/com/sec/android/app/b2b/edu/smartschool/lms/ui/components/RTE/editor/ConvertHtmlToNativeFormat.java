/*
 * Turns an HTML string into an Android Spanned. The text first passes through string substitutions
 * that rewrite the background-color property name and swap RTEConstants font-size markers for
 * numeric sizes. A TagSoup Parser, set up with one shared HTMLSchema, then goes to
 * HtmlToSpannedConverter, which builds the result. The one-argument fromHtml passes no image
 * getter and no tag handler. The static model field is only written here, through setBuildProduct.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.editor;

import android.text.Html;
import android.text.Spanned;

import com.sec.android.app.b2b.edu.smartschool.lms.ui.components.RTE.RTEConstants;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class ConvertHtmlToNativeFormat {

	public static String model;

    /**
     * Keeping the schema in a nested class means it is built the first time fromHtml reaches the
     * parser setup, and every later call reuses it.
     */
    private static class HtmlParser {
         private static final HTMLSchema schema = new HTMLSchema();
    }

    public static Spanned fromHtml(String source) {

		// The overload called below runs parameterReplacement again on this already-substituted
		// text.
		String htmlData = parameterReplacement(source);
    	
        return fromHtml(htmlData, null, null);
    }
    
	private static String parameterReplacement(String source) {

		// Each replace below works on the output of the ones before it, so the order of these
		// checks decides the result whenever one constant's text appears inside another's.
		String htmlData = source.replace("background-color", "background-Color");
		
		if(htmlData.contains(RTEConstants.htmlFontXXSmall)){
			htmlData = htmlData.replace(RTEConstants.htmlFontXXSmall, RTEConstants.fontSize10 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontXSmall)){
			htmlData = htmlData.replace(RTEConstants.htmlFontXSmall, RTEConstants.fontSize13 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontSmall)){
			htmlData = htmlData.replace(RTEConstants.htmlFontSmall, RTEConstants.fontSize16 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontMedium)){
			htmlData = htmlData.replace(RTEConstants.htmlFontMedium, RTEConstants.fontSize18 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontXXLarge)){
			htmlData = htmlData.replace(RTEConstants.htmlFontXXLarge, RTEConstants.fontSize48 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontXLarge)){
			htmlData = htmlData.replace(RTEConstants.htmlFontXLarge, RTEConstants.fontSize32 + ""); 
		}
		if(htmlData.contains(RTEConstants.htmlFontLarge)){
			htmlData = htmlData.replace(RTEConstants.htmlFontLarge, RTEConstants.fontSize24 + ""); 
		}
		return htmlData;
	}
	
    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
    	
    	String htmlData = parameterReplacement(source);

        Parser parser = new Parser();
        
        try {
            // The schema property is set before the converter gets the parser, so all parsing uses
            // the shared schema; both SAX exceptions are rethrown unchecked.
            parser.setProperty(Parser.schemaProperty, HtmlParser.schema);
        } catch (SAXNotRecognizedException e) {
            // Should not happen.
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            // should not happen.
            throw new RuntimeException(e);
        }
        
        HtmlToSpannedConverter converter = new HtmlToSpannedConverter(htmlData, imageGetter, tagHandler, parser);
        return converter.convert();
    }
    
    public static void  setBuildProduct(String buildProduct) {
    	
    	model = buildProduct;
    }
}
