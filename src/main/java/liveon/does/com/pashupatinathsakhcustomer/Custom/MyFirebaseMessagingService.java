/*
 * Turns each incoming push message into a system notification that opens NotificationActivity when
 * tapped. Title and body come from the message's notification part, and the picture location comes
 * from its img_url data entry. One builder is filled in and posted at once under id 1. A Volley
 * image request also captures that builder, and when the picture downloads, its listener adds a
 * big-picture style and posts again under id 1, replacing the first notification.
 */
package liveon.does.com.pashupatinathsakhcustomer.Custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import liveon.does.com.pashupatinathsakhcustomer.Activity.NotificationActivity;
import liveon.does.com.pashupatinathsakhcustomer.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Message","Message received ["+remoteMessage.getNotification().getBody()+"]");
        // decodeFile reads img_url as a local file path; if nothing can be decoded there, bm is
        // null and no large icon is shown.
        final Bitmap bm=BitmapFactory.decodeFile(remoteMessage.getData().get("img_url"));
        final Intent intent = new Intent(this,NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once; CLEAR_TOP brings an existing
        // NotificationActivity forward and drops any activities above it.
        final PendingIntent pintent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        notificationBuilder.setSmallIcon(R.drawable.noti_icon);
        notificationBuilder.setDefaults( Notification.DEFAULT_SOUND);
        notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
        notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pintent);
        // Re-post the notification with the big picture once the image has downloaded
        ImageRequest imageRequest=new ImageRequest(remoteMessage.getData().get("img_url"), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                System.out.println("IB_IMAGE BACK "+remoteMessage.getData().get("img_url"));
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response));
                NotificationManager notificationManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(1,notificationBuilder.build());
            }
        }, 0, 0, null, new Response.ErrorListener() {
            // A failed download is ignored, so the notification posted below stays without the big
            // picture.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MySingleton.getInstance(this).addToRequestQueue(imageRequest);
        Uri sounduri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(sounduri);
        // Pattern: wait 500 ms, then vibrate for 1000 ms.
        notificationBuilder.setVibrate(new long[]{500,1000});


        NotificationManager notificationManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Posted immediately, before the picture is known; reusing id 1 lets the later post from
        // the image listener replace this one instead of adding a second.
        notificationManager.notify(1,notificationBuilder.build());




    }

}
