package liveon.does.com.pashupatinathsakhcustomer.Custom;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, made on the application context so that it outlives
 * the service or screen that first asks for it; a new application context (a new process, or a
 * new test) gets a new queue.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private final Context appContext;
    private final RequestQueue requestQueue;

    private MySingleton(Context appContext) {
        this.appContext = appContext;
        requestQueue = Volley.newRequestQueue(appContext);
    }

    public static synchronized MySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity, so only a different application context replaces the queue.
        if (mInstance == null || mInstance.appContext != app) {
            if (mInstance != null) {
                // The old queue is stopped before it is dropped, so its dispatch threads end.
                // Requests still waiting on it are not sent.
                mInstance.requestQueue.stop();
            }
            mInstance = new MySingleton(app);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
