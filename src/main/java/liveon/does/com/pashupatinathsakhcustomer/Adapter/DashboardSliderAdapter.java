package liveon.does.com.pashupatinathsakhcustomer.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import liveon.does.com.pashupatinathsakhcustomer.R;

/**
 * Banner pages of the dashboard (DashboardActivity): one picture per URL.
 * A page whose picture cannot be loaded keeps the image_placeholder shape.
 */
public class DashboardSliderAdapter extends PagerAdapter {
    Context context;
    private ArrayList<String> images;

    public DashboardSliderAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View slide = LayoutInflater.from(context).inflate(R.layout.slide_item, container, false);
        ImageView imageView = (ImageView) slide.findViewById(R.id.slide_image);
        Glide.with(context).load(images.get(position))
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .into(imageView);
        container.addView(slide);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
