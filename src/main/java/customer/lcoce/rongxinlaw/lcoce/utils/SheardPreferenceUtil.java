/*
 * Persists a user profile as individual keys in the private preferences file "person_info" and
 * rebuilds it from there, along with one boolean flag about showing the money amount. Every method
 * opens the same file, so the profile keys and the flag share storage: clearing the profile also
 * wipes the flag. Reading the profile before any save yields an object filled with defaults rather
 * than null. Writes use commit(), so they finish before the method returns.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.content.Context;
import android.content.SharedPreferences;

import customer.lcoce.rongxinlaw.lcoce.bean.PersonInfo;

public class SheardPreferenceUtil {

	private static final String FILE_NAME = "person_info";

	/**
	 * Copies each field of data under a key of the same name, with balance as a float and the
	 * numeric fields as ints; data must be non-null. Any key added here needs a matching read in
	 * getCachePersonInfo, or the value is stored but never restored.
	 */
	public static void saveCachePersonInfo(Context ctx, PersonInfo data) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("id", data.id);
		edit.putString("name", data.name);
		edit.putString("phone", data.phone);
		edit.putString("avatar", data.avatar);
		edit.putString("email", data.email);
		edit.putString("weichat", data.weichat);
		edit.putString("qq", data.qq);
		edit.putString("addr", data.addr);
        edit.putFloat("balance", data.balance);
		edit.putInt("vipType", data.vipType);
		edit.putInt("serverCount", data.serverCount);
		edit.putInt("expireTime", data.expireTime);
		edit.putString("saleName", data.saleName);
		edit.putString("salePhone", data.salePhone);
		edit.putString("saleAvatar", data.saleAvatar);
		edit.putString("lawyerName", data.lawyerName);
		edit.putString("lawyerPhone", data.lawyerPhone);
		edit.putString("lawyerAvatar", data.lawyerAvatar);
		edit.putString("token", data.token);
		edit.putInt("sex", data.sex);
		
		// commit() writes synchronously on the calling thread, and its boolean success result is
		// discarded.
		edit.commit();
	}

	/**
	 * Always returns a new object. Keys never saved come back as 0, 0.0f or empty strings, so a
	 * caller cannot tell an empty cache from a saved profile holding those same values.
	 */
	public static PersonInfo getCachePersonInfo(Context ctx) {
		PersonInfo data = new PersonInfo();
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        data.id = sharedPreferences.getInt("id", 0);
        data.name = sharedPreferences.getString("name", "");
        data.phone = sharedPreferences.getString("phone", "");
        data.avatar = sharedPreferences.getString("avatar", "");
        data.email = sharedPreferences.getString("email", "");
        data.weichat = sharedPreferences.getString("weichat", "");
        data.qq = sharedPreferences.getString("qq", "");
        data.addr = sharedPreferences.getString("addr", "");
        data.balance = sharedPreferences.getFloat("balance", 0.0f);
        data.vipType = sharedPreferences.getInt("vipType", 0);
        data.serverCount = sharedPreferences.getInt("serverCount", 0);
        data.expireTime = sharedPreferences.getInt("expireTime", 0);
        data.saleName = sharedPreferences.getString("saleName", "");
        data.salePhone = sharedPreferences.getString("salePhone", "");
        data.saleAvatar = sharedPreferences.getString("saleAvatar", "");
        data.lawyerName = sharedPreferences.getString("lawyerName", "");
        data.lawyerPhone = sharedPreferences.getString("lawyerPhone", "");
        data.lawyerAvatar = sharedPreferences.getString("lawyerAvatar", "");
        data.token = sharedPreferences.getString("token", "");
        data.sex = sharedPreferences.getInt("sex", 0);

		return data;
	}

	public static void clearCachePersonInfo(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// clear() removes every key in the file, including LastMoneyvisibility, which then reads
		// as true again.
		edit.clear();
		edit.commit();
	}

	public static void setLastMoneyvisibility(Context ctx, boolean visibility) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putBoolean("LastMoneyvisibility", visibility);
		edit.commit();
	}

	public static boolean getLastMoneyvisibility(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the amount counts as visible until false has been stored.
		return sharedPreferences.getBoolean("LastMoneyvisibility", true);
	}
	
}
