package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Banner pages of the dashboard (DashboardActivity): one picture per URL, as on the start screen.
 */
public class DashboardSliderAdapter extends MainSliderAdapter {
    /**
     * Adds nothing to MainSliderAdapter, so both sliders page and load alike.
     */
    public DashboardSliderAdapter(Context context, ArrayList<String> images) {
        super(context, images);
    }
}
