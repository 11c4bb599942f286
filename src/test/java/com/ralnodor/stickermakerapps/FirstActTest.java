/*
 * Robolectric tests of the launcher screen, run with native graphics so that drawing produces real
 * pixels. startFromLauncher resolves the MAIN/LAUNCHER activity through the package manager and
 * starts it as a launcher would. One test checks the three option rows' titles and the colour at
 * each icon's centre in a screenshot, which it also writes to target/firstact.png. The other test
 * clicks each row in turn and checks which activity it starts.
 */
package com.ralnodor.stickermakerapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.stickermakerapps.whatsappbasedCode.StickerListActivity;
import com.ralnodor.stickermakerapps.wpAnimation.whatsappAnimation.StickerListActivityWpAnimation;
import com.ralnodor.stickermakerapps.wpCode.whatsapp.StickerListActivityWp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make Canvas drawing, Bitmap.compress and getPixel work on real pixel data, which
 * the colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstActTest {

    // Starts what the manifest's MAIN/LAUNCHER entry names, the way a launcher does.
    @SuppressWarnings("unchecked")
    private Activity startFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving the launcher intent finds whichever activity the manifest marks as the entry
        // point, rather than naming FirstAct directly.
        ActivityInfo info = context.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(info.packageName, info.name);
        // Class.forName needs the resolved activity class on the test classpath; this unchecked
        // cast is why the method suppresses warnings.
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(info.name);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before the test reads them.
        Activity activity = Robolectric.buildActivity(launched, main).setup().get();
        // Idling runs work posted to the main looper, such as the list's first layout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startFromLauncherAndWriteScreenshot() throws Exception {
        Activity activity = startFromLauncher();
        // Checks that the launcher entry is FirstAct itself.
        assertEquals(FirstAct.class, activity.getClass());
        RecyclerView list = activity.findViewById(R.id.option_list);
        int[] titles = {R.string.option_stickers, R.string.option_packs, R.string.option_animated};
        // Expected ARGB colour at the centre of each row's icon, in row order.
        int[] colors = {0xFFFF7043, 0xFF1E88E5, 0xFF8E24AA};
        // Glide decodes on its own threads and posts the images back to the main looper.
        for (int tries = 0; tries < 100 && ((ImageView) list.getChildAt(2).findViewById(R.id.option_icon)).getDrawable() == null; tries++) {
            // Up to 100 tries of 50 ms, about five seconds; only the third icon is waited on.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, so coordinates from getLocationInWindow index it
        // directly.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The PNG is written before the asserts, so a failing run still leaves the screenshot
        // behind.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/firstact.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(activity.getString(titles[i]), ((TextView) row.findViewById(R.id.option_text)).getText().toString());
            // The option's image shows in the icon spot, on the row background.
            View icon = row.findViewById(R.id.option_icon);
            int[] at = new int[2];
            icon.getLocationInWindow(at);
            // Reads the pixel at the icon's centre; for a 48-pixel icon placed at x 20 that is x
            // 44.
            assertEquals(colors[i], bitmap.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
        }
    }

    @Test
    public void eachOptionOpensItsScreen() throws Exception {
        Activity activity = startFromLauncher();
        RecyclerView list = activity.findViewById(R.id.option_list);
        Class<?>[] screens = {StickerListActivity.class, StickerListActivityWp.class, StickerListActivityWpAnimation.class};
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition returns a holder only for rows that are laid out;
            // after startFromLauncher all three rows are.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // launch caused by its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
