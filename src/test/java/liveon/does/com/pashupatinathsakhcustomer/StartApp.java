/*
 * Runs the start screen once against the backend and reports what it shows. It waits for the guide
 * view and the banner pager, prints every text on screen and the guide's title and description,
 * and draws the whole window into a PNG. The static findGuide and read are shared with
 * StartAndLoginTest, which reads the guide the same way.
 */
package liveon.does.com.pashupatinathsakhcustomer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import com.getkeepsafe.taptargetview.TapTarget;

import liveon.does.com.pashupatinathsakhcustomer.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: MainActivity against the stand-in backend. Prints the screen's texts
 * and the guide shown over it, and writes a picture of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        waitUntil("the guide", () -> findGuide(decor) != null);
        waitUntil("the banners", () -> activity.findViewById(R.id.pager) != null
                && ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null);
        System.out.println("Screen texts: " + texts(decor));
        View guide = findGuide(decor);
        Field field = guide.getClass().getDeclaredField("target");
        field.setAccessible(true);
        TapTarget target = (TapTarget) field.get(guide);
        System.out.println("Guide: " + read(target, "title") + " / " + read(target, "description"));
        // The NATIVE graphics mode lets draw put real pixels into the bitmap, which takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Depth-first search by simple class name; it returns the first TapTargetView it meets, or
     * null when the tree holds none.
     */
    static View findGuide(View view) {
        if (view.getClass().getSimpleName().equals("TapTargetView")) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findGuide(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a declared field of TapTarget by name, such as title or description, through
     * reflection.
     */
    static Object read(TapTarget target, String name) throws Exception {
        Field field = TapTarget.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
