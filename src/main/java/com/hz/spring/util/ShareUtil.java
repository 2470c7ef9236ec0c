/*
 * Wraps the app's default SharedPreferences in a process-wide singleton that stores login strings
 * under fixed keys: access token, openid, first account, current account, team id and team
 * template number. Getters read the preferences fresh on each call. Setters share one Editor
 * created in the constructor and commit synchronously, returning whether the write succeeded.
 */
package com.hz.spring.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ShareUtil {
	/**
	 * The Context passed to the first getInstance call is kept for good; later calls ignore their
	 * argument.
	 */
	private static ShareUtil instance;
	private SharedPreferences.Editor mEditor;
	private Context context;

	private ShareUtil(Context context) {
		this.context = context;
		// The same Editor is reused by every setter, and each put is followed at once by its own
		// commit.
		mEditor = getEditor();
	}

	private SharedPreferences.Editor getEditor() {
		return getSharedPreferences().edit();
	}

	/**
	 * Synchronized so that two threads calling it first at the same time still create only one
	 * instance.
	 */
	public static synchronized ShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ShareUtil(context);
		}
		return instance;
	}

	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 登录后返回的Access Token
	 */
	public String getAccessToken() {
		// A key that was never set reads as an empty string, as in the other getters except getNo.
		return getSharedPreferences().getString("access_token", "");
	}

	public boolean setAccessToken(String access) {
		mEditor.putString("access_token", access);
		// commit writes to disk before returning and yields false if the write failed.
		return mEditor.commit();
	}

	/**
	 * 当前登录用户的ID
	 */
	public String getOpenid() {
		return getSharedPreferences().getString("openid", "");
	}

	public boolean setOpenid(String openid) {
		mEditor.putString("openid", openid);
		return mEditor.commit();
	}

	/**
	 * 当前首次登录的用户ID
	 */
	public String getFrist() {
		return getSharedPreferences().getString("frist", "");
	}

	public boolean setFrist(String account) {
		mEditor.putString("frist", account);
		return mEditor.commit();
	}

	/**
	 * 当前用户
	 */
	public String getLoginUser() {
		return getSharedPreferences().getString("account", "");
	}

	public boolean setLoginUser(String account) {
		mEditor.putString("account", account);
		return mEditor.commit();
	}

	/**
	 * 当前登录用户所在合唱团ID
	 */
	public String getTeamID() {
		return getSharedPreferences().getString("Teamid", "");
	}

	public boolean setTeamID(String teamid) {
		mEditor.putString("Teamid", teamid);
		return mEditor.commit();
	}
/**
 * 团体模板编号
 * @param uno
 */
	public boolean setNo(String uno) {
		mEditor.putString("TeamUid", uno);
		return mEditor.commit();
	}

	public String getNo() {
		// Unlike the other getters, this one returns "0" when the key was never set.
		return getSharedPreferences().getString("TeamUid", "0");
	}
	
}
