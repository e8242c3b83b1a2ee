/*
 * Shows the activity_notification layout and nothing more; it loads no data and adds no handling
 * beyond the default activity behaviour.
 */
package liveon.does.com.pashupatinathsakhcustomer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import liveon.does.com.pashupatinathsakhcustomer.R;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }
}
