package com.sec.android.app.b2b.edu.smartschool.lms.core.dataobj.system;

import java.io.Serializable;

/**
 * Sign-in settings of the school under "systemConfig": how ids and passwords are entered.
 */
public class SystemConfig implements Serializable {

	private int idConfig;
	private int passwordConfig;
	private String passwordInput;

	public int getIdConfig() {
		return idConfig;
	}

	public int getPasswordConfig() {
		return passwordConfig;
	}

	public String getPasswordInput() {
		return passwordInput;
	}

}
