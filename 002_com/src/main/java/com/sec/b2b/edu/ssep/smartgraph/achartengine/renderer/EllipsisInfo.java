package com.sec.b2b.edu.ssep.smartgraph.achartengine.renderer;

import android.graphics.Rect;

/**
 * 
 * EllipsisInfo keeps the tracking of the converted text string, based to carry
 * information for Ellipsis feature.
 *
 */
public class EllipsisInfo {    

	/**
     * The rectangle area of the text.
     */
    public Rect rect;
    /**
     * The original text string before converted.
     */
    public String originalText;
    /**
     * The current display text string after converted.
     */
    public String convertedText;
    /**
     * Constructor 
     * @param rect
     * @param orignalText
     * @param convertedText
     */
    public EllipsisInfo(Rect rect, String orignalText, String convertedText) {
        // The rect argument must not be null. Its edges are copied into a new Rect, so later
        // changes to the passed rect do not reach this object.
        this(rect.left, rect.top, rect.right, rect.bottom, orignalText, convertedText);
    }
    
    /**
     * Constructor 
     * @param x
     * @param y
     * @param right
     * @param bottom
     * @param originalText
     * @param convertedText
     */
    public EllipsisInfo(float x, float y, float right, float bottom, String originalText, String convertedText) {
        // Casting to int truncates toward zero, so 10.9f becomes 10 and -0.5f becomes 0. Edges are
        // stored as given, with no check that right >= left.
        rect = new Rect((int)x, (int)y, (int)right, (int)bottom);
        this.originalText = originalText;
        this.convertedText = convertedText;
    }
}
