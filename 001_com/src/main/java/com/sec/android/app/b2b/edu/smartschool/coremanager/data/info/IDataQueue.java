/*
 * Declares the read side of a whiteboard sync event: the DATA_* type codes, the text command bits,
 * a getter for each payload field, and setters only for the user id and the three page numbers.
 * DataQueue implements it and redeclares each constant with the same value, so a change to a code
 * here has to be repeated there to keep both equal.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.graphics.RectF;

public interface IDataQueue
{

	/**
	 * Interface fields are implicitly static; the codes run from 100 to 112, with
	 * DATA_CLEARALLPAGE last even though it is listed with the clear commands.
	 */
	public final int DATA_TOUCH = 100;
	public final int DATA_TEXT = 101;
	public final int DATA_UNDO = 102;
	public final int DATA_REDO = 103;
	public final int DATA_CLEARALL = 104;
	public final int DATA_CLEARALLPAGE = 112;
	public final int DATA_POINTER = 105;
	
	public final int DATA_MATRIX = 106;
	public final int MATRIXARRAY_MAXCOUNT = 9;
	
	public final int DATA_MOVEPAGE = 107;
	public final int DATA_CHANGEBG = 108;
	public final int DATA_ADDPAGE = 109;
	public final int DATA_CHANGEPAGE = 110;
	public final int DATA_DELETEPAGE = 111;
	
	/**
	 * ANDing a value with this mask isolates the command bit that the three constants below test
	 * for.
	 */
	public final int DATA_TEXT_MASK_CMD = 0xF0000000;

	public final int DATA_TEXT_ADD = 0x10000000;
	public final int DATA_TEXT_REMOVE = 0x20000000;
	public final int DATA_TEXT_CHANGE = 0x40000000;

	// 멀티 대응
	public void setMulti_userid(int multi_userid);
	public int getMulti_userid();
	
	public int getType();
	
	public int getWidth();

	public int getHeight();

	public int getColor();

	public int getSize();

	public String getText();

	public RectF getRectf();
	
	public int getObjectID();
	
	public int getTextStyle();
	
	public String getTextFont();

	public int getAction();

	public float getX();

	public float getY();

	public float getPressure();

	public int getMeta_state();

	public long getDown_time();

	public long getEvent_time();

	public int getToolType();
	
	public int getPenMode();
	public int getPenType();
	public int getPenIndex();
	public int getPenColor();
	public float getPenWidth();
	
	public float[] getMatrixValue();
	
	public int getMovePageNum();
	/**
	 * Together with setMulti_userid and the source and target page setters, these are the only
	 * mutators exposed through the interface.
	 */
	public void setMovePageNum(int moveNum);
	
	public int getPointer();
	
	public int getWhiteboardBG();
	
	public int getSourcePageNum();
	public void setSourcePageNum(int source_page_num);
	
	public int getTargetPageNum();
	public void setTargetPageNum(int target_page_num);
	
	public int getTextHoriAlign();

	public int getTextVerAlign();
	
	public int getMulti_objectid();
}
