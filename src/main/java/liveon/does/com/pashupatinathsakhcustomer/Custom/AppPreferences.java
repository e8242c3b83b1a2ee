package liveon.does.com.pashupatinathsakhcustomer.Custom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored state of the rate-the-app dialog. The app-rate flag is true while the user is still to be
 * asked for a rating and false once the user chose to rate the app or to send feedback; the launch
 * count is the number of launches since the user last chose "ask later".
 */
public class AppPreferences {

    private static final String PREF_NAME = "app_rate_prefs";
    private static final String APP_RATE = "app_rate";
    private static final String LAUNCH_COUNT = "launch_count";

    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences pref;

    private AppPreferences(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context, such as a new test, gets a fresh instance reading that
        // context's preferences.
        if (instance == null || instance.context != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }

    public boolean getAppRate() {
        // Defaults to true, so a fresh install is asked.
        return pref.getBoolean(APP_RATE, true);
    }

    public void setAppRate(boolean appRate) {
        // commit writes synchronously, so the flag is stored before this returns.
        pref.edit().putBoolean(APP_RATE, appRate).commit();
    }

    /**
     * Counts a launch: each rate check (the screen opening, or the rate row tapped) is one launch.
     * Returns the count including this one.
     */
    public int getLaunchCount() {
        // Every call counts a launch and stores it. For example, a stored 2 returns 3 and stores
        // 3, so calling twice counts two launches.
        int count = pref.getInt(LAUNCH_COUNT, 0) + 1;
        pref.edit().putInt(LAUNCH_COUNT, count).commit();
        return count;
    }

    public void resetLaunchCount() {
        pref.edit().putInt(LAUNCH_COUNT, 0).commit();
    }
}
