/*
 * Drives the app from its launcher entry, following its screens. SplashActivity is created with a
 * MAIN/LAUNCHER intent once the test backend is set up. Then, for up to four hops, the intent
 * returned by TestSupport.next is built into the next activity, and the loop stops early when that
 * intent is null. Each screen reached is printed and drawn to a PNG by show. A screen holding the
 * guide ViewPager is also captured on its third page, and then its button is pressed.
 */
package com.nortatra.fishmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortatra.fishmarket.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the backend replacement, launches SplashActivity as the launcher
 * would, follows the screens it opens, prints each activity reached and saves a picture of each under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show(activity, "");
        // Advances the paused main looper by one second, so tasks posted with delays up to then
        // run before the splash's started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int step = 0; step < 4; step++) {
            Intent next = TestSupport.next(activity);
            if (next == null) {
                break;
            }
            // The component's class name is loaded back into an Activity class so Robolectric can
            // build it; asSubclass throws if the class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            TestSupport.await();
            show(activity, "");
            ViewPager guide = activity.findViewById(R.id.view_pager);
            if (guide != null) {
                // the guide pages: swipe to the last one and press its button
                guide.setCurrentItem(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                show(activity, "-page3");
                TestSupport.click(activity.findViewById(R.id.btn_guide));
            }
        }
    }

    /**
     * Fixed 1080x1920 EXACTLY specs give every picture the same size whatever the layout asks for.
     * The file name is only the class name plus the suffix, so reaching the same activity twice
     * overwrites its earlier picture.
     */
    private static void show(Activity activity, String suffix) throws Exception {
        System.out.println("reached " + activity.getClass().getSimpleName() + suffix);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + suffix + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }
}
