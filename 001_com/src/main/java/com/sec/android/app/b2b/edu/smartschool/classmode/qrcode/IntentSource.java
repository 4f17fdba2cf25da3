package com.sec.android.app.b2b.edu.smartschool.classmode.qrcode;

/** The source from which the intent was sent. */
 enum IntentSource {NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE};
