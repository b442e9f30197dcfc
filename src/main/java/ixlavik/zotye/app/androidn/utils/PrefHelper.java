package ixlavik.zotye.app.androidn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences Helper.
 */
public class PrefHelper {

  /**
   * Get SharedPreferences.
   * @param context
   * @return
   */
  public static SharedPreferences getPreference(Context context) {
    // All settings share this one private preferences file, so key names must stay unique across
    // the getters and setters.
    return context.getSharedPreferences("sirun_project", Context.MODE_PRIVATE);
  }

  /**
   * get token id
   * @param context
   * @return
   */
  public static String getTokenId(Context context) {
    // Returns "" when no token has been saved; AddRequestHeader treats an empty value as "no
    // token".
    return getPreference(context).getString("token_id", "");
  }

  /**
   * set token id
   * @param context
   * @param tokenId
   */
  public static void setTokenId(Context context, String tokenId) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("token_id", tokenId);
    // commit() writes to disk synchronously on the calling thread. Its boolean result is ignored,
    // so a failed write goes unnoticed.
    editor.commit();
  }

  /**
   * get user id
   * @param context
   * @return
   */
  public static String getUserId(Context context) {
    return getPreference(context).getString("user_id", "");
  }

  /**
   * set user id
   * @param context
   * @param userId
   */
  public static void setUserId(Context context, String userId) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("user_id", userId);
    editor.commit();
  }

  /**
   * get vehicle vin
   * @param context
   * @return
   */
  public static String getVehicleVin(Context context) {
    return getPreference(context).getString("vehicle_vin", "");
  }

  /**
   * set  vehicle vin
   * @param context
   * @param vin
   */
  public static void setVehicleVin(Context context, String vin) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("vehicle_vin", vin);
    editor.commit();
  }

  /**
   * get before Login Is Remember
   * @param context
   * @return
   */
  public static boolean getIsRemember(Context context) {
    // Defaults to false until a value has been saved.
    return getPreference(context).getBoolean("is_remember", false);
  }

  /**
   * set before Login Is Remember
   * @param context
   * @param isRemember
   */
  public static void setIsRemember(Context context, boolean isRemember) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putBoolean("is_remember", isRemember);
    editor.commit();
  }

  /**
   * get beforeLogin UserName
   * @param context
   * @return
   */
  public static String getUserName(Context context) {
    return getPreference(context).getString("user_name", "");
  }

  /**
   * set before Login User Name
   * @param context
   * @param userName
   */
  public static void setUserName(Context context, String userName) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("user_name", userName);
    editor.commit();
  }

  /**
   * get before Lgin UserPass (its MD5 digest)
   * @param context
   * @return
   */
  public static String getUserPass(Context context) {
    return getPreference(context).getString("user_pass", "");
  }

  /**
   * set before Login UserPass, kept as its MD5 digest and never as the password itself
   * @param context
   * @param userPass
   */
  public static void setUserPass(Context context, String userPass) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("user_pass", userPass == null ? null : Md5Utils.getMD5String(userPass));
    editor.commit();
  }

  /**
   * get default map
   * @param context
   * @return
   */
  public static String getDefultMap(Context context) {
    return getPreference(context).getString("default_map", "");
  }

  /**
   * set default map
   * @param context
   * @param mapName
   */
  public static void setDefultMap(Context context, String mapName) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("default_map", mapName);
    editor.commit();
  }
  /**
   * get vehicle pin
   * @param context
   * @return
   */
  public static String getVehiclePin(Context context) {
    return getPreference(context).getString("vehicle_pin", "");
  }

  /**
   * set  vehicle pin
   * @param context
   * @param pin
   */
  public static void setVehiclePin(Context context, String pin) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("vehicle_pin", pin);
    editor.commit();
  }

  /**
   * get SimId
   * @param context
   * @return
   */
  public static String getSimId(Context context) {
    // The key is case-sensitive: "sim_Id" must match exactly between the getter and the setter.
    return getPreference(context).getString("sim_Id", "");
  }

  /**
   * set  SimId
   * @param context
   * @param SimId
   */
  public static void setSimId(Context context, String SimId) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("sim_Id", SimId);
    editor.commit();
  }

  /**
   * get Fule
   * @param context
   * @return
   */
  public static String getFule(Context context) {
    // The method names say "Fule", but the stored key is "fuel"; renaming the key would lose
    // existing values.
    return getPreference(context).getString("fuel", "");
  }

  /**
   * set  Fule
   * @param context
   * @param fuel
   */
  public static void setFule(Context context, String fuel) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("fuel", fuel);
    editor.commit();
  }

  /**
   * get vehicleMode
   * @param context
   * @return
   */
  public static String getVehicleMode(Context context) {
    // This is stored under "vehicle_model", not "vehicle_mode"; the key must stay as is to keep
    // saved data readable.
    return getPreference(context).getString("vehicle_model", "");
  }

  /**
   * set vehicleMode
   * @param context
   * @param vehicleMode
   */
  public static void setVehicleMode(Context context, String vehicleMode) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putString("vehicle_model", vehicleMode);
    editor.commit();
  }

  /**
   * get trips status
   * @param context
   * @return
   */
  public static int getTripsStatus(Context context) {
    // Returns 0 when trips_status has never been set.
    return getPreference(context).getInt("trips_status", 0);
  }

  /**
   * set trips status
   * @param context
   * @param tripsStatus
   */
  public static void setTripsStatus(Context context, int tripsStatus) {
    SharedPreferences.Editor editor = getPreference(context).edit();
    editor.putInt("trips_status", tripsStatus);
    editor.commit();
  }
}
