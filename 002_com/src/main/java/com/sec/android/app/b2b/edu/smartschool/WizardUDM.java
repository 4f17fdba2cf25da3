/*
 * Shared constants: the wizard's preferences file name, the agreement key, and the integer codes
 * for yes and no.
 */
package com.sec.android.app.b2b.edu.smartschool;

public class WizardUDM {

	public static final String SHARED_DATA = "samsung_school_wizard_data";
	public static final String AGREEMENT = "samsung_school_agreement";

	public static final int AGREEMENT_YES = 196608;
	public static final int AGREEMENT_NO = 131072;

}
