/*
 * Reads and writes one named SharedPreferences file belonging to the package in IMS_PACKAGE,
 * reached through a context created for that package. Both constructors open the file. If the
 * package cannot be found, the trace is printed and pref stays null. Every setter then does
 * nothing and every getter returns its fallback, so callers get no exception. Each setter writes
 * one key and commits it synchronously before returning.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Set;

public class CommonPreference {
 private SharedPreferences pref = null;
 public static final String LMS_PREFERENCE = "LMS_PREFERENCE";
 public static final String LMSPREF = "LMSPREF";
 private static final String IMS_PACKAGE = "com.sec.android.app.b2b.edu.smartschool";
 
 /**
  * Opens the file called name inside the other package's data, not this app's own.
  */
 public CommonPreference(Context context, String name){
  try {
   Context otherContext = context.createPackageContext(IMS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
   pref = otherContext.getSharedPreferences(name, Context.MODE_WORLD_READABLE);
  } catch (PackageManager.NameNotFoundException e) {
   e.printStackTrace();
  }
 }
 
 public CommonPreference(Context context, String name, int mode){
  try {
   Context otherContext = context.createPackageContext(IMS_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
   pref = otherContext.getSharedPreferences(name, Context.MODE_WORLD_READABLE);
  } catch (PackageManager.NameNotFoundException e) {
   e.printStackTrace();
  }
 }
 
 public void setBooleanPreference(String mKey, boolean mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putBoolean(mKey, mValue);
  editor.commit();
 }
 
 public void setStringPreference(String mKey, String mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putString(mKey, mValue);
  editor.commit();
 }
 
 public void setIntPreference(String mKey, int mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putInt(mKey, mValue);
  editor.commit();
 }
 
 public void setLongPreference(String mKey, long mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putLong(mKey, mValue);
  editor.commit();
 }
 
 public void setFloatPreference(String mKey, float mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putFloat(mKey, mValue);
  editor.commit();
 }
 
 public void setStringSetPreference(String mKey, Set<String> mValue){
  if(pref == null) return;
  SharedPreferences.Editor editor = pref.edit();
  editor.putStringSet(mKey, mValue);
  editor.commit();
 }
 
 /**
  * Each getter returns the same fallback whether pref is null or the key is absent: false, null,
  * 0, or the caller's mSet.
  */
 public boolean getBooleanPreference(String mKey){
  if(pref == null) return  false;
  return pref.getBoolean(mKey, false);
 }
 
 public String getStringPreference(String mKey){
  if(pref == null) return null;
  return pref.getString(mKey, null);
 }
 
 public int getIntPreference(String mKey){
  if(pref == null) return 0;
  return pref.getInt(mKey, 0);
 }
 
 public float getFloatPreference(String mKey){
  if(pref == null) return 0;
  // The int 0 widens to 0.0f for both the null case and the missing-key default.
  return pref.getFloat(mKey, 0);
 }

 public long getLongPreference(String mKey){
  if(pref == null) return 0;
  return pref.getLong(mKey, 0);
 }
 
 public Set<String> getStringSetPreference(String mKey, Set<String> mSet){
  if(pref == null) return mSet;
  Set<String> set = pref.getStringSet(mKey, mSet);
  return set;
 }
}
