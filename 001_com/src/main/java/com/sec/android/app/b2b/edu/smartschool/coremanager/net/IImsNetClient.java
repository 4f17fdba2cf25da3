package com.sec.android.app.b2b.edu.smartschool.coremanager.net;

/**
 * @brief 스마트스쿨 네트워크 메소드 인터페이스 - Client Mode
 */
public interface IImsNetClient extends IImsNetBase {

}
