package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

import android.graphics.Rect;

class HyperLinkInfo {
	public final static int HYPERLINKTYPE_TO_STARTDOC			= 0;
	public final static int HYPERLINKTYPE_TO_BOOKMARK			= 1;
	public final static int HYPERLINKTYPE_TO_URL				= 2;
	public final static int HYPERLINKTYPE_TO_EMAIL				= 3;
    public final static int HYPERLINKTYPE_TO_SLIDE_GOTOPAGE     = 4;
    
    public final static String JSON_ITEM_PAGENUM                = "PageNum";                   
    public final static String JSON_ITEM_HYPERLINK              = "HyperLink";             
    public final static String JSON_ITEM_RECT_LEFT              = "RectLeft";                  
    public final static String JSON_ITEM_RECT_TOP               = "RectTop";                    
    public final static String JSON_ITEM_RECT_RIGHT             = "RectRight";                
    public final static String JSON_ITEM_RECT_BOTTOM            = "RectBottom";               
    public final static String JSON_ITEM_TYPE                   = "Type";                           
    public final static String JSON_ITEM_URL                    = "Url";                             
    public final static String JSON_ITEM_EMAIL                  = "Email";                       
    

    private int mHyperLinkType = 0;
    private Rect mHyperLinkRect = null;
    private int mHyperLinkPage = 0;
    private String mLinkData="";

    /**
     * 하이퍼링크 정보
     * @param linkType - 하이퍼링크 타입
     *              0 : 다른문서여는하이퍼링크
     *              1 : 문서책갈피이동하이퍼링크
     *              2 : URL 이동하이퍼링크
     *              3 : 이메일송수신하이퍼링크
     *              4 : 슬라이드 상대 page 이동
     * @param linkLeft - 좌표
     * @param linkTop - 좌표
     * @param linkRight - 좌표
     * @param linkBottom - 좌표
     */
    public HyperLinkInfo(int linkType, int linkLeft, int linkTop, int linkRight, int linkBottom){
        mHyperLinkType = linkType;
        mHyperLinkRect = new Rect(linkLeft,linkTop,linkRight,linkBottom);
    }

    /**
     * 하이퍼링크 타입 설정
     * @param linkType - int
     *              0 : 다른문서여는하이퍼링크
     *              1 : 문서책갈피이동하이퍼링크
     *              2 : URL 이동하이퍼링크
     *              3 : 이메일송수신하이퍼링크
     *              4 : 슬라이드 상대 page 이동
     */
    protected void setLinkType(int linkType){
        mHyperLinkType = linkType;
    }

    /**
     * 하이퍼 링크의 타입을 반환 합니다.
     * @return mHyperLinkType int
     * <ul>
     * <li>HYPERLINKTYPE_TO_STARTDOC             0    다른 문서 여는 하이퍼 링크</li>
     * <li>HYPERLINKTYPE_TO_BOOKMARK             1    문서 책갈피 이동 하이퍼 링크</li>
     * <li>HYPERLINKTYPE_TO_URL             2    URL 이동 하이퍼 링크</li>
     * <li>HYPERLINKTYPE_TO_EMAIL         3    이메일 송수신 하이퍼 링크</li>
     * <li>HYPERLINKTYPE_TO_SLIDE_GOTOPAGE 4    슬라이드 상대 page 이동</li>
     * </ul>
     */
    public int getLinkType(){
        return mHyperLinkType;
    }

    /**
     * 하이퍼링크 rect 좌표 값을 결과로 반환 합니다.
     * @return Rect mHyperLinkRect
     */
    public Rect getLinkRect(){
        return mHyperLinkRect;
    }

    /**
     * 하이퍼링크로 이동할 페이지 정보를 반환 합니다.
     * @return int mHyperLinkPage
     */
    public int getMovePageNum(){
        return mHyperLinkPage;
    }

    /**
     * 하이퍼링크로 이동할 페이지 정보를 설정 합니다.
     * @param pageNum
     */
    public void setMovePageNum(int pageNum){
        mHyperLinkPage = pageNum;
    }
    
    /**
     * 하이퍼 링크의 데이터값을 반환합니다.
     * @return String mLinkData
     * <ul>
     * <li>HYPERLINKTYPE_TO_URL 시 url 값</li>
     * <li>HYPERLINKTYPE_TO_EMAIL 시 이메일 주소 email 값</li>
     * </ul>
     */
    public String getTargetLink(){
        return mLinkData;
    }
    
    /**
     * 하이퍼 링크의 데이터값을 설정 합니다.
     * @param target - String url / email 
     */
    public void setTargetLink(String target){
        mLinkData = target;
    }
}
