/*
 * Holds shared core constants: lifecycle and recovery state enums, a three-valued SETTING whose
 * integer ids map back to constants through a table filled once when the enum loads, and integer
 * result codes.
 */
package com.sec.android.app.b2b.edu.smartschool.coremanager.core.udm;

import java.util.EnumSet;
import java.util.HashMap;

public class ImsCoreUDM {
	public enum CORE_STATE { STOPPED, LOADING, STARTED }
	public enum CORE_RECOVERY_STATE { STOPPED, CONNECTING, CONNECTED, STARTED }
	public enum SETTING {
		  NONE (0),
		  TRUE (1),
		  FALSE (2);
		  
		  private final Integer id;		  
		  private SETTING(Integer _id) { this.id = _id; }
		  public Integer getId() { return id; }
			  
		  private static final HashMap<Integer, SETTING> setTable = new HashMap<Integer, SETTING>();
		  static {
		      for (SETTING e : EnumSet.allOf( SETTING.class)){
		    	  setTable.put(e.getId(), e);
		      }
		  }
		  
		  /**
		   * Returns null for any id other than 0, 1 or 2, since only those ids are in the table.
		   */
		  public static SETTING getEnumById(final Integer _id) { return setTable.get( _id); }		  
	}
	
	public static class Code {
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
		
		public static final int INVALID_APP_ID = -1;		
	}
}
