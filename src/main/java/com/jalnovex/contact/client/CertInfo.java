/*
 * Keeps the user's login data in one shared instance and persists it in the private login
 * SharedPreferences. The setLoginPreferences overloads write the values to storage, and
 * loadLoginPreferences copies the stored values back into the public fields. Other code reads
 * those fields directly, so they reflect storage only as of the last load. app_status is never
 * stored; it exists only in memory.
 */
package com.jalnovex.contact.client;

import android.app.Activity;
import android.content.SharedPreferences;

public class CertInfo {
    /**
     * These start as empty strings and change only through loadLoginPreferences or direct
     * assignment; the setters write storage but leave these fields as they are.
     */
    public String login_id = "";
    public String login_name = "";
    public String login_email = "";
    public String login_sex = "";
    public String login_password = "";
    public String login_token = "";
    public String login_refreshToken = "";
    public String login_type = "";
    public String login_birthday = "";

    public String login_status = "";

    /**
     * Not persisted; MOMLAppActivity sets it to Active just before it forwards a push message to
     * the MOML root.
     */
    public String app_status = "";

    private static final String TAG = "CertInfo";

    public static CertInfo getInstance(){
        return Singleton.instance;
    }

    /**
     * Holder idiom: the JVM creates the single CertInfo on the first getInstance call, and
     * class-initialization locking makes that creation happen once even across threads.
     */
    private static class Singleton {
        private static final CertInfo instance = new CertInfo();
    }

    /**
     * Writes nine keys but not birthday, so a birthday stored earlier by the ten-argument overload
     * is kept.
     */
    public void setLoginPreferences(String status,String token, String refreshToken, String id, String name ,String email ,String type ,String sex ,String password){
        SharedPreferences pref = JalnovexApplication.getJalnovexApplicationContext().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("type", type);
        editor.putString("id", id);
        editor.putString("token", token);
        editor.putString("refreshToken", refreshToken);
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("password", password);
        editor.putString("sex", sex);
        editor.putString("status", status);
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following loadLoginPreferences already sees these values.
        editor.apply();
    }

    public void setLoginPreferences(String status,String token, String refreshToken, String id, String name ,String email ,String type ,String sex ,String password, String birthday){
        SharedPreferences pref = JalnovexApplication.getJalnovexApplicationContext().getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("type", type);
        editor.putString("id", id);
        editor.putString("token", token);
        editor.putString("refreshToken", refreshToken);
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("password", password);
        editor.putString("sex", sex);
        editor.putString("birthday", birthday);
        editor.putString("status", status);
        editor.apply();
    }
    public void loadLoginPreferences(){
        SharedPreferences pref = JalnovexApplication.getJalnovexApplicationContext().getSharedPreferences("login", Activity.MODE_PRIVATE);

        this.login_type = pref.getString("type", "");
        this.login_id = pref.getString("id", "");
        this.login_token = pref.getString("token", "");
        this.login_refreshToken = pref.getString("refreshToken", "");
        this.login_name = pref.getString("name", "");
        this.login_email = pref.getString("email", "");
        this.login_password = pref.getString("password", "");
        this.login_sex = pref.getString("sex", "");
        this.login_birthday = pref.getString("birthday","");
        // Only status falls back to logout rather than an empty string, so a device that has never
        // stored a login reads as logged out.
        this.login_status = pref.getString("status", "logout");
    }

    @Override
    public String toString() {

        String strTemp = "CertInfo Data = ";
        strTemp = strTemp.concat("[login_type:" + login_type+"] \n");
        strTemp = strTemp.concat("[login_id:" + login_id+"] \n");
        strTemp = strTemp.concat("[login_token:" + login_token+"] \n");
        strTemp = strTemp.concat("[login_refreshToken:" + login_refreshToken+"] \n");
        strTemp = strTemp.concat("[login_name:" + login_name+"] \n");
        strTemp = strTemp.concat("[login_email:" + login_email+"] \n");
        strTemp = strTemp.concat("[login_password:" + login_password+"] \n");
        strTemp = strTemp.concat("[login_sex:" + login_sex+"] \n");
        strTemp = strTemp.concat("[login_birthday:" + login_birthday+"] \n");
        strTemp = strTemp.concat("[login_status:" + login_status+"] \n");
        return strTemp;
    }
}
