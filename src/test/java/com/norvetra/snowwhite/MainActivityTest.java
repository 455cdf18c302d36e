/*
 * Robolectric tests of the launcher screen: the drawer listing the stories and a tap starting the
 * player, the network check in front of the player, and NetUtils mapping connectivity types. Each
 * test starts on wifi with mobile play not allowed. Started activities are read from the main
 * activity's shadow, one intent per call.
 */
package com.norvetra.snowwhite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import com.prilarex.ui.VideoActivity;
import com.prilarex.ui.view.DrawerFrame;
import com.prilarex.utils.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // The flag is static, so a value set by an earlier test could otherwise carry over.
        VideoActivity.mobilePlayAllowed = false;
        Networks.set(ConnectivityManager.TYPE_WIFI);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running delayed messages such as the drawer
        // animation and the player's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The adapter items' toString values make up the expected list text below.
     */
    private ArrayList stories() {
        ListView list = (ListView) main.findViewById(R.id.listview);
        ArrayList names = new ArrayList();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i));
        }
        return names;
    }

    private Intent started() {
        // Each call consumes the recorded intent, so the next call returns a later start or null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherDrawerListsStoriesAndTapOpensPlayer() {
        DrawerFrame frame = (DrawerFrame) main.findViewById(R.id.content_layout).getParent();
        main.findViewById(R.id.nav_toggle).performClick();
        idle(500);
        assertTrue(frame.isOpen());
        assertEquals("[白雪公主与七个小矮人, 魔镜的故事（音频）, 苹果与王后, 王子来了]", stories().toString());

        ListView list = (ListView) main.findViewById(R.id.listview);
        // Position 3 is the fourth listed story, whose URL is asserted once the player has run its
        // delayed start.
        list.performItemClick(null, 3, 3);
        Intent intent = started();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle(500);
        assertEquals("http://video.snowwhite.example/stories/prince.mp4",
                shadowOf((VideoView) player.findViewById(R.id.vvMain)).getVideoPath());

        main.findViewById(R.id.nav_toggle).performClick();
        idle(500);
        assertFalse(frame.isOpen());
    }

    @Test
    public void startWithNetworkCheckAsksOnlyOnMobile() {
        ArrayList stories = new ArrayList();
        stories.add(new com.prilarex.entity.Story("A", "http://video.snowwhite.example/a.mp4", false));
        VideoActivity.startWithNetworkCheck(main, stories, 0);
        // On wifi the player starts at once, carrying the index as the "Index" extra.
        assertEquals(0, started().getIntExtra("Index", -1));
        Networks.set(null);
        // With no network the player still starts; the no-network dialog is the player's own, see
        // VideoActivityTest.
        VideoActivity.startWithNetworkCheck(main, stories, 0);
        assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
        // Index 1 is past the end of a one-story list, so nothing is started.
        VideoActivity.startWithNetworkCheck(main, stories, 1);
        assertNull(started());

        Networks.set(ConnectivityManager.TYPE_MOBILE);
        VideoActivity.startWithNetworkCheck(main, stories, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("取消播放", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling starts nothing and leaves mobile play disallowed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(started());
        assertFalse(VideoActivity.mobilePlayAllowed);

        VideoActivity.startWithNetworkCheck(main, stories, 0);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Accepting sets the static flag and then starts the player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(VideoActivity.mobilePlayAllowed);
        assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());

        // Once allowed, no new dialog appears: the latest dialog is still the one just clicked.
        VideoActivity.startWithNetworkCheck(main, stories, 0);
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
        assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void netTypeFollowsTheActiveNetwork() {
        assertEquals(NetUtils.NetType.NET_WIFI, NetUtils.getNetType());
        Networks.set(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetUtils.NetType.NET_MOBILE, NetUtils.getNetType());
        // Any type other than wifi or mobile maps to NET_UNKNOW, and no active network maps to
        // NET_NONE.
        Networks.set(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(NetUtils.NetType.NET_UNKNOW, NetUtils.getNetType());
        Networks.set(null);
        assertEquals(NetUtils.NetType.NET_NONE, NetUtils.getNetType());
    }
}
