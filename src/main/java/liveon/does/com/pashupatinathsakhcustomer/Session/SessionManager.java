/*
 * Keeps the signed-in member's or guest's session in a private SharedPreferences file, so values
 * survive restarts and every instance built on that file sees them. The constructor opens the file
 * and one editor that all writers reuse. Each single setter commits one key, while
 * createLoginSession and createGuestLogin commit several keys together with the logged-in flag.
 * Getters read one key each and return null when it was never written. Logout blanks the member
 * and lead entries, clears the flag and starts MainActivity; checkLogin starts it the same way
 * when the flag is false.
 */
package liveon.does.com.pashupatinathsakhcustomer.Session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import liveon.does.com.pashupatinathsakhcustomer.Activity.MainActivity;

public class SessionManager {
    public static final  String IS_ONLINE = "false";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Name of the preferences file; all instances open the same one, so a value committed through
     * one is read by the others.
     */
    private static final String PREF_NAME = "liveon";
    /**
     * Key of the boolean read by isLoggedIn; only createLoginSession and createGuestLogin set it
     * true, and only Logout sets it false.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String MEMBERNAME = "membername";
    public static final String MEMBERID = "memberid";
    public static final String MOBILE = "mobile";
    public static final String DEVICEID = "deviceid";
    public static final String MOB_VERSION = "mob_version";
    public static final String ACTION_NAME = "action_name";
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String SOCIETY_NAME = "society_name";
    public static final String MEMBER_PIC = "member_pic";
    public static final String MEMBER_PIC_ID = "member_pic_id";
    public static final String LEAD_NAME = "lead_name";
    public static final String LEAD_ID = "lead_id";

    /**
     * Like every single setter below, this puts one string and commit() writes it to disk before
     * returning. Passing null removes the key, so the matching getter then returns null.
     */
    public void setActivityName(String activityName){
        editor.putString(ACTIVITY_NAME, activityName);
        editor.commit();

    }

    public void setLeadName(String leadName){
        editor.putString(LEAD_NAME, leadName);
        editor.commit();

    }

    public void setLeadId(String lead_id){
        editor.putString(LEAD_ID, lead_id);
        editor.commit();

    }

    public void setSocietyName(String society_name){
        editor.putString(SOCIETY_NAME, society_name);
        editor.commit();

    }

    public void setMemberPic(String member_pic){
        editor.putString(MEMBER_PIC, member_pic);
        editor.commit();

    }

    public void setMemberPicId(String member_pic_id){
        editor.putString(MEMBER_PIC_ID, member_pic_id);
        editor.commit();

    }
    public void setDeviceid(String deviceid){
        editor.putString(DEVICEID, deviceid);
        editor.commit();

    }
    public void setActionName(String action_name){
        editor.putString(ACTION_NAME, action_name);
        editor.commit();

    }
    public void setMemberid(String memberid){
        editor.putString(MEMBERID, memberid);
        editor.commit();

    }
    public void setMobVersion(String mob_version){
        editor.putString(MOB_VERSION, mob_version);
        editor.commit();

    }

    public void setMobile(String mobile){
        editor.putString(MOBILE, mobile);
        editor.commit();

    }
    public void setMembername(String membername){
        editor.putString(MEMBERNAME, membername);
        editor.commit();

    }
    /**
     * Every getter follows this shape. An entry never written comes back from getString as the
     * null default and falls through to return null, while an entry Logout blanked returns "". The
     * else branch gives "" only when pref is null.
     */
    public String getActivityName(){
       if(pref!=null) {
           String activity_name = pref.getString(ACTIVITY_NAME, null);// getting String
           if (activity_name != null) {
               return activity_name;
           }
       }else{
           return "";
       }
        return null;
    }

    public String getLeadName(){
        if(pref!=null) {
            String lead_name = pref.getString(LEAD_NAME, null);// getting String
            if (lead_name != null) {
                return lead_name;
            }
        }else{
            return "";
        }
        return null;
    }

    public String getLeadId(){
        if(pref!=null) {
            String lead_id = pref.getString(LEAD_ID, null);// getting String
            if (lead_id != null) {
                return lead_id;
            }
        }else{
            return "";
        }
        return null;
    }

    public String getSocietyName(){
        if(pref!=null) {
            String society_name = pref.getString(SOCIETY_NAME, null);// getting String
            if (society_name != null) {
                return society_name;
            }
        }else{
            return "";
        }
        return null;
    }

    public String getMemberPic(){
        if(pref!=null) {
            String member_pic = pref.getString(MEMBER_PIC, null);// getting String
            if (member_pic != null) {
                return member_pic;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getMemberPicId(){
        if(pref!=null) {
            String member_pic_id = pref.getString(MEMBER_PIC_ID, null);// getting String
            if (member_pic_id != null) {
                return member_pic_id;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getMobile(){
        if(pref!=null) {
            String mobile = pref.getString(MOBILE, null);// getting String
            if (mobile != null) {
                return mobile;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getActionName(){
        if(pref!=null) {
            String action_name = pref.getString(ACTION_NAME, null);// getting String
            if (action_name != null) {
                return action_name;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getMobVersion(){
        if(pref!=null) {
            String mob_version = pref.getString(MOB_VERSION, null);// getting String
            if (mob_version != null) {
                return mob_version;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getMemberid(){
       if(pref!=null) {
           String memberid = pref.getString(MEMBERID, null);// getting String
           if (memberid != null) {
               return memberid;
           }
       }else{
           return "";
       }
        return null;
    }
    public String getMembername(){
        if(pref!=null) {
            String membername = pref.getString(MEMBERNAME, null);// getting String
            if (membername != null) {
                return membername;
            }
        }else{
            return "";
        }
        return null;
    }
    public String getDeviceid(){
        if(pref!=null) {
            String deviceid = pref.getString(DEVICEID, null);// getting String
            if (deviceid != null) {
                return deviceid;
            }
        }else{
            return "";
        }
        return null;
    }

    /**
     * All seven puts go out in one commit, so the flag and the member fields are written together;
     * lead and society entries keep whatever they held.
     */
    public void createLoginSession(String memberId, String membername, String mobile,String deviceId,String member_pic_id,String member_pic){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(MEMBERID, memberId);
        editor.putString(MEMBERNAME, membername);
        editor.putString(MOBILE, mobile);
        editor.putString(DEVICEID, deviceId);
        editor.putString(MEMBER_PIC_ID, member_pic_id);
        editor.putString(MEMBER_PIC, member_pic);
        editor.commit();
    }

    /**
     * The same name is stored under both MEMBERNAME and LEAD_NAME, and the member picture entries
     * are left untouched.
     */
    public void createGuestLogin(String lead_id, String member_id, String membername, String mobile,String deviceId){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(LEAD_ID, lead_id);
        editor.putString(MEMBERID, member_id);
        editor.putString(MEMBERNAME, membername);
        editor.putString(LEAD_NAME, membername);
        editor.putString(MOBILE, mobile);
        editor.putString(DEVICEID, deviceId);
        editor.commit();
    }


    /**
     * The context is kept for starting MainActivity, and the single editor created here is reused
     * by every setter and session method.
     */
    public  SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor = pref.edit();

    }
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Member and lead entries are overwritten with "" instead of being removed, so their getters
     * return "" rather than null afterwards. Device id, mobile version, society, action and
     * activity names survive logout.
     */
    public void Logout(){
        editor.putBoolean(IS_LOGIN, false);
        editor.putString(MEMBERID, "");
        editor.putString(MEMBERNAME, "");
        editor.putString(MOBILE, "");
        editor.putString(MEMBER_PIC_ID, "");
        editor.putString(MEMBER_PIC, "");
        editor.putString(LEAD_ID, "");
        editor.putString(LEAD_NAME, "");
        editor.commit();
        Intent i = new Intent(_context, MainActivity.class);
        // CLEAR_TOP drops activities above an existing MainActivity in its task; NEW_TASK lets the
        // start succeed when _context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
// Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
// Starting main activity
        _context.startActivity(i);
    }

    /**
     * Only redirects when the flag is false. It neither finishes the current screen nor returns a
     * result, so the caller keeps running after the call.
     */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){

            Intent i = new Intent(_context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
// Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
// Starting main activity
            _context.startActivity(i);
        }

    }

    public boolean isLoggedIn(){
        // A file that never stored the flag reads as false, so a fresh install counts as logged
        // out.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
