package liveon.does.com.pashupatinathsakhcustomer.Server;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class Server {
    private static final String TAG = "server";
    public static final String BASE_URL= "https://backend.example/app/customer/json_backend.php";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10000);
        client.get(getAbsoluteUrl(), params, responseHandler);


        Log.d(TAG, getAbsoluteUrl());

    }

    public static void postSync(RequestParams params, JsonHttpResponseHandler responseHandler) {
        SyncHttpClient client = new SyncHttpClient();
        try {
            client.post(getAbsoluteUrl(), params, responseHandler);
        }
        catch (Exception ignored){ }
    }

    public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(10);
        client.post(getAbsoluteUrl(), params, responseHandler);
        Log.d(TAG, getAbsoluteUrl());
    }

    public static void getPublic(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(3000);
        client.get(url, params, responseHandler);
        Log.d(TAG, getAbsoluteUrl());

    }
    public static void setHeader(String apiKey){
        client.addHeader("X-API-KEY",apiKey);
    }
    public static void setContetntType(){
        client.addHeader("Content-Type","application/x-www-form-urlencoded");
    }

    /** The backend address; the system property backend.url points runs at another backend. */
    public static String getAbsoluteUrl() {
        return System.getProperty("backend.url", BASE_URL);
    }

}
