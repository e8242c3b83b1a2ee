/*
 * Shows a centred, long-duration toast whose view is inflated from custom_toast2, with the given
 * error text placed in that layout's toast_error text view.
 */
package liveon.does.com.pashupatinathsakhcustomer.Custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import liveon.does.com.pashupatinathsakhcustomer.R;

public class CustomToast {
    public void Show_Toast(Context context,View view,String error)
    {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is looked up inside the passed view by toast_root, and the result is cast to
        // ViewGroup, so that view must be a ViewGroup or not found at all.
        View layout= inflater.inflate(R.layout.custom_toast2,(ViewGroup)view.findViewById(R.id.toast_root));
        TextView text=(TextView)layout.findViewById(R.id.toast_error);
        text.setText(error);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG );
        toast.setView(layout);
        toast.show();
    }

}
