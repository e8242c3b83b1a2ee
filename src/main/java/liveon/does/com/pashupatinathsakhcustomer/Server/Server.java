/*
 * Static helpers send form requests to the app's backend, mostly through one shared asynchronous
 * client whose timeout and headers persist from call to call. get and post send to
 * getAbsoluteUrl(); getPublic sends to the URL it is given; postSync builds its own blocking
 * client on each call. get, post and getPublic each set the shared timeout before sending, so the
 * value in force is whichever was set last.
 */
package liveon.does.com.pashupatinathsakhcustomer.Server;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class Server {
    private static final String TAG = "server";
    public static final String BASE_URL= "https://backend.example/app/customer/json_backend.php";
    // Each request runs in a context of its own over the client's shared one: in the one shared
    // context, requests that run at the same time read each other's connection and fail at random.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The timeout is in milliseconds, so 10000 is ten seconds, and it stays on the shared
        // client after this call.
        client.setTimeout(10000);
        // params go in the query string of the backend address, and responseHandler is called back
        // once the response arrives.
        client.get(getAbsoluteUrl(), params, responseHandler);


        Log.d(TAG, getAbsoluteUrl());

    }

    public static void postSync(RequestParams params, JsonHttpResponseHandler responseHandler) {
        // A fresh blocking client runs the request on the calling thread and calls responseHandler
        // before post returns. It carries none of the shared client's headers or timeout.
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
        // Unlike get, this sends to the url argument as given.
        client.get(url, params, responseHandler);
        Log.d(TAG, getAbsoluteUrl());

    }
    public static void setHeader(String apiKey){
        // The header is stored on the shared client, so it goes out with every later get, post and
        // getPublic call, but not with postSync.
        client.addHeader("X-API-KEY",apiKey);
    }
    public static void setContentType(){
        // Like setHeader, this adds to the shared client's headers for all later asynchronous
        // requests.
        client.addHeader("Content-Type","application/x-www-form-urlencoded");
    }

    /** The backend address; the system property backend.url points runs at another backend. */
    public static String getAbsoluteUrl() {
        return System.getProperty("backend.url", BASE_URL);
    }

}
