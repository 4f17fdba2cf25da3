/*
 * Carries one shared whiteboard event as a mutable value object whose type code decides which
 * fields mean anything. Each constructor fixes the type for one event shape: DATA_POINTER for a
 * pointer position, DATA_TOUCH for strokes with or without pen settings, DATA_TEXT for a text
 * object, DATA_MATRIX for a transform, or a caller-given code for the rest. Fields a constructor
 * does not set keep their defaults. A reader should branch on getType() and then read only the
 * matching getters through the IDataQueue view, while the setters let the object be filled or
 * changed after creation.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.data.info;

import android.graphics.RectF;

public class DataQueue implements IDataQueue
{
	// 멀티 데이터 관련
	private int multi_userid = 0;
	private int multi_objectid = 0;
	
// ==================================================
// 드로잉 터치 관련 정보
// 100 ~ 199
// ==================================================
	// 터치 관련 데이터
	public static final int DATA_TOUCH = 100;
	/**
	 * Event code drawn from the DATA_* constants; every constructor assigns it, and it selects
	 * which of the remaining fields are meaningful.
	 */
	private int type = 0;
	private int action = 0;
	private float x = 0;
	private float y = 0;
	private int pointer = 0;
	private float pressure = 0;
	private int meta_state = 0;
	private long down_time = 0;
	private long event_time = 0;
	/**
	 * Only the 10-argument constructor that takes an explicit type sets this; every other
	 * constructor leaves it 0.
	 */
	private int toolType = 0;
	
	// pen 관련 데이터
		private int penMode = 0;
		/**
		 * Pen settings arrive only through the 14-argument DATA_TOUCH constructor; the 9-argument
		 * touch constructor leaves all five at 0.
		 */
		private int penType = 0;
		private int penIndex = 0;
		private int penColor = 0;
		private float penWidth = 0;
	
	// Text Object 관련 데이터
	public static final int DATA_TEXT = 101;
	/**
	 * Although grouped with the text fields, width and height are filled only by the pointer
	 * constructor, not by the text constructor.
	 */
	private int width = 0;
	private int height = 0;

	private int color = 0;
	private int size = 0;
	private String text = "";
	/**
	 * Stored by reference, so a caller that later mutates the same RectF changes what this event
	 * reports; it stays null for every non-text constructor.
	 */
	private RectF rectf;
	/**
	 * Set from the text constructor's id argument and kept apart from multi_objectid, which the
	 * same constructor also sets.
	 */
	private int objectID = 0;
	private int textStyle = 0;
	private String textFont = "";
	
	// 동기화 데이터
	public static final int DATA_UNDO = 102;
	public static final int DATA_REDO = 103;
	public static final int DATA_CLEARALL = 104;
	/**
	 * Numbered after DATA_DELETEPAGE (111), so the codes are not ordered by section; 100 through
	 * 112 are all in use with no gaps.
	 */
	public static final int DATA_CLEARALLPAGE = 112;
	
	// 포인터 데이터
	public static final int DATA_POINTER = 105;
	
	// 매트릭스 데이터
	public static final int DATA_MATRIX = 106;
	/**
	 * Stays null except for DATA_MATRIX events or an explicit setMatrixValue; the array is held by
	 * reference, not copied.
	 */
	private float[] matrixValue = null;
	/**
	 * The setter stores an array of any length; this count is only a constant for callers to use.
	 */
	public static final int MATRIXARRAY_MAXCOUNT = 9;
	
	/**
	 * Unlike the other numeric fields this starts at 1, so an event built without setMovePageNum
	 * reports page 1.
	 */
	private int movePageNum = 1;
	
	// 페이지 데이터
	public static final int DATA_MOVEPAGE = 107;
	public static final int DATA_CHANGEBG = 108;
	public static final int DATA_ADDPAGE = 109;
	public static final int DATA_CHANGEPAGE = 110;
	public static final int DATA_DELETEPAGE = 111;
	/**
	 * Set only by the (type, whiteboardbg) constructor or its setter; source and target page
	 * numbers have no constructor and are filled through their setters.
	 */
	private int whiteboardBG = 0;
	private int sourcePageNum = 0;
	private int targetPageNum = 0;
	
	// 텍스트 데이터
	private int textHoriAlign = 0;
	private int textVerAlign = 0;
	
	/**
	 * The mask keeps the top four bits of an int; for example 0x40000005 & DATA_TEXT_MASK_CMD
	 * gives 0x40000000, which equals DATA_TEXT_CHANGE. As an int literal it is negative.
	 */
	public static final int DATA_TEXT_MASK_CMD = 0xF0000000;

	/**
	 * ADD, REMOVE and CHANGE each occupy one distinct bit inside the masked nibble, so a masked
	 * value with a single command bit equals exactly one of them.
	 */
	public static final int DATA_TEXT_ADD = 0x10000000;
	public static final int DATA_TEXT_REMOVE = 0x20000000;
	public static final int DATA_TEXT_CHANGE = 0x40000000;

	public DataQueue(float x, float y, int action, int width, int height, int pointer)
	{

		// Pointer events reuse the width and height fields and leave pressure, times and pen
		// fields at 0.
		type = DATA_POINTER;
		this.setPointer(pointer);
		this.x = x;
		this.y = y;
		this.action = action;
		this.width = width;
		this.height = height;
	}

	public DataQueue(int type)
	{
		// Only the type is set; every other field keeps its default, including movePageNum at 1.
		this.type = type;

	}

	public DataQueue(int type, int whiteboardbg)
	{
		this.type = type;
		this.whiteboardBG = whiteboardbg;
	}

	// memo 명령 멀티 대응
	public DataQueue(int action, int multi_userid, int multi_objectid, float x, float y, float pressure, int meta_state, long down_time, long event_time)
	{
		// Same as the pen constructor below except that the pen settings stay 0.
		type = DataQueue.DATA_TOUCH;
		this.action = action;
		this.multi_userid = multi_userid;
		this.multi_objectid = multi_objectid;
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.meta_state = meta_state;
		this.down_time = down_time;
		this.event_time = event_time;
	}

	// pen 관련 명령 추가: 판서 공유
	public DataQueue(int action, int multi_userid, int multi_objectid, float x, float y, float pressure, int meta_state, long down_time, long event_time, int penMode, int penType, int penIndex, int penColor, float penWidth)
	{
		type = DataQueue.DATA_TOUCH;
		this.action = action;
		this.multi_userid = multi_userid;
		this.multi_objectid = multi_objectid;
		
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.meta_state = meta_state;
		this.down_time = down_time;
		this.event_time = event_time;
		this.penMode = penMode;
		this.penType = penType;
		this.penIndex = penIndex;
		this.penColor = penColor;
		this.penWidth = penWidth;
	}

	public DataQueue(int type, int action, int multi_userid, float x, float y, long down_time, long event_time, int meta_state, int tool_type, float pressure)
	{
		// The caller supplies the type, so this constructor is not tied to DATA_TOUCH; it sets
		// toolType but leaves multi_objectid at 0.
		this.type = type;
		this.action = action;
		this.multi_userid = multi_userid;
		this.x = x;
		this.y = y;
		this.down_time = down_time;
		this.event_time = event_time;
		this.meta_state = meta_state;
		this.toolType = tool_type;
		this.pressure = pressure;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////////

	// Text Object 관련 생성자
	public DataQueue(int multi_userid, int multi_objectid, int color, int size, String text, RectF rectf, int id, int textStyle, String textFont, int textHoriAlign, int textVerAlign)
	{

		// The alignments go through their setters while the other fields are assigned directly;
		// both paths simply store the value.
		type = DATA_TEXT;
		this.multi_userid = multi_userid;
		this.multi_objectid = multi_objectid;
		
		this.color = color;
		this.size = size;
		this.text = text;
		this.rectf = rectf;
		this.objectID = id;
		this.textStyle = textStyle;
		this.textFont = textFont;
		this.setTextHoriAlign(textHoriAlign);
		this.setTextVerAlign(textVerAlign);
	}

	// matrix 전달을 위한 생성자

	public DataQueue(float[] pMatrixValue)
	{
		type = DATA_MATRIX;
		// setMatrixValue keeps the caller's array itself, so changing that array afterwards
		// changes this event.
		setMatrixValue(pMatrixValue);
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// IDataQueue Interface Methods

	@Override
	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	@Override
	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	@Override
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public RectF getRectf()
	{
		return rectf;
	}

	public void setRectf(RectF rectf)
	{
		this.rectf = rectf;
	}
	
	@Override
	public int getObjectID()
	{
		return objectID;
	}
	
	public void setObjectID(int id)
	{
		this.objectID = id;
	}
	
	
	@Override
	public int getTextStyle()
	{
		return textStyle;
	}
	
	public void setTextStyle(int textStyle)
	{
		this.textStyle = textStyle;
	}
	
	@Override
	public String getTextFont()
	{
		return textFont;
	}
	
	public void setTextFont(String textFont)
	{
		this.textFont = textFont;
	}
	
    @Override
	public int getType()
    {
		return type;
	}
    /**
     * Changing the type after construction does not clear fields that were set for the old type.
     */
    public void setType(int type)
    {
	    this.type = type;
    }

	@Override
	public int getAction()
	{
		return action;
	}

	public void setAction(int action)
	{
		this.action = action;
	}

	@Override
	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	@Override
	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	@Override
	public float getPressure()
	{
		return pressure;
	}

	public void setPressure(float pressure)
	{
		this.pressure = pressure;
	}

	@Override
	public int getMeta_state()
	{
		return meta_state;
	}

	public void setMeta_state(int meta_state)
	{
		this.meta_state = meta_state;
	}

	@Override
	public long getDown_time()
	{
		return down_time;
	}

	public void setDown_time(long down_time)
	{
		this.down_time = down_time;
	}

	@Override
	public long getEvent_time()
	{
		return event_time;
	}

	public void setEvent_time(long event_time)
	{
		this.event_time = event_time;
	}

	@Override
	public int getToolType()
	{
		return toolType;
	}

	public void setToolType(int toolType)
	{
		this.toolType = toolType;
	}
	
	@Override
	public int getPenMode()
	{
		return penMode;
	}

	public void setPenMode(int penMode)
	{
		this.penMode = penMode;
	}
	
	@Override
	public int getPenType()
	{
		return penType;
	}

	public void setPenType(int penType)
	{
		this.penType = penType;
	}
	
	@Override
	public int getPenIndex()
	{
		return penIndex;
	}

	public void setPenIndex(int penIndex)
	{
		this.penIndex = penIndex;
	}
	
	@Override
	public int getPenColor()
	{
		return penColor;
	}

	public void setPenColor(int penColor)
	{
		this.penColor = penColor;
	}
	
	@Override
	public float getPenWidth()
	{
		return penWidth;
	}

	public void setPenWidth(float penWidth)
	{
		this.penWidth = penWidth;
	}
	
	@Override
	public float[] getMatrixValue()
	{
		// Returns the stored array itself, or null for an event that never received one.
		return matrixValue;

	}

	public void setMatrixValue(float[] pMatrixValue)
	{
		this.matrixValue = pMatrixValue;
	}
	
	@Override
	public int getMovePageNum()
	{
		return movePageNum;
	}
	/**
	 * One of only four setters declared in IDataQueue, so code holding the interface can change
	 * this but not, for example, the coordinates.
	 */
	@Override
	public void setMovePageNum(int move_page_num)
	{
		this.movePageNum = move_page_num;
	}
	
	@Override
	public int getPointer()
	{
		return pointer;
	}

	public void setPointer(int pointer)
	{
		this.pointer = pointer;
	}
	
	@Override
	public int getWhiteboardBG()
	{
		return whiteboardBG;
	}

	public void setWhiteboardBG(int whiteboardBG)
	{
		this.whiteboardBG = whiteboardBG;
	}
	@Override
	public int getSourcePageNum()
	{
		return sourcePageNum;
	}
	@Override
	public void setSourcePageNum(int source_page_num)
	{
		this.sourcePageNum = source_page_num;
	}
	@Override
	public int getTargetPageNum()
	{
		return targetPageNum;
	}
	@Override
	public void setTargetPageNum(int target_page_num)
	{
		this.targetPageNum = target_page_num;
	}
	
	@Override
	public int getTextHoriAlign()
	{
		return textHoriAlign;
	}

	public void setTextHoriAlign(int textHoriAlign)
	{
		this.textHoriAlign = textHoriAlign;
	}
	
	@Override
	public int getTextVerAlign()
	{
		return textVerAlign;
	}

	public void setTextVerAlign(int textVerAlign)
	{
		this.textVerAlign = textVerAlign;
	}
	
	@Override
	public int getMulti_userid()
	{
		return multi_userid;
	}
	@Override
	public void setMulti_userid(int multi_userid)
	{
		this.multi_userid = multi_userid;
	}
	
	@Override
	public int getMulti_objectid()
	{
		return multi_objectid;
	}
	
	public void setMulti_objectid(int multi_objectid)
	{
		this.multi_objectid = multi_objectid;
	}

}
