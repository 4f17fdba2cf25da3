package com.sec.android.app.b2b.edu.smartschool.manager.contentmanager;

public class PolarisHyperLinkInfo extends HyperLinkInfo{

    final private static int POLARIS_SLIDE_GOTO_PAGE    = 10;  // 상대페이지이동(10)

    public static final int EV_UNSUPPORTED_TYPE_ERROR = -3;   // 지원 되지 않는 파일 타입
    public static final int EV_CORRUPT_FILE_ERROR = -4; // 파일 손상시 오류
    public static final int EV_PASSWORD_DOC_ERROR = -5; // 비밀번호가 걸린 문서인 경우 비밀번호 설정시 오류
    public static final int EV_PASSWORD_DOC_DIFF_ERROR = -22; // 패스워드가 다를때.

    PolarisHyperLinkInfo(int linkType, int linkLeft, int linkTop, int linkRight, int linkBottom) {
        super(linkType, linkLeft, linkTop, linkRight, linkBottom);
        if (linkType == POLARIS_SLIDE_GOTO_PAGE) {
            setLinkType(HyperLinkInfo.HYPERLINKTYPE_TO_SLIDE_GOTOPAGE);
        }
    }
}
