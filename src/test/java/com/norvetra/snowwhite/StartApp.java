/*
 * The launcher activity is found through the package manager limited to the app's own package, and
 * the first match is started through Robolectric's full lifecycle. show() prints every visible
 * TextView's text, indented by depth, and draws the decor view into a bitmap saved as a PNG under
 * target/. Native graphics mode makes that drawing produce real pixels.
 */
package com.norvetra.snowwhite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: resolves the MAIN/LAUNCHER activity, starts it as
 * Android would, prints what its screen shows, opens the drawer and saves a screenshot of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) throws when no launcher activity resolves, which fails the test.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        // An explicit component, as the system launcher sets one, so the built activity gets the
        // same intent.
        main.setClassName(info.packageName, info.name);
        System.out.println("Launcher activity: " + info.name);
        // The class is only known by name at run time; setup() runs create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main)
                .setup().get();
        show(activity, "main screen", "target/start-main.png");
        activity.findViewById(R.id.nav_toggle).performClick();
        // One second lets the drawer's open animation finish before the second screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(activity, "drawer opened by the nav toggle", "target/start-drawer.png");
    }

    private static void show(Activity activity, String what, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + what + " ==");
        print(root, "");
        // Uses the decor view's laid-out size; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button are TextViews too, so their labels are printed as well.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
