/*
 * Robolectric tests of the video player: the delayed start, net and zip stories, the error,
 * no-network and mobile dialogs, pausing on a network change, home key or call, playlist stepping,
 * the controller's tap, pause, seek and lock, download, the back button and a failing controller.
 * Players are opened as the app does, through launch from a main activity and the intent it
 * recorded. The main looper is idled by hand to deliver delayed and posted messages. Each test
 * starts on wifi with mobile play disallowed.
 */
package com.prilarex.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvetra.snowwhite.MainActivity;
import com.norvetra.snowwhite.Networks;
import com.norvetra.snowwhite.R;
import com.prilarex.entity.Story;
import com.prilarex.player.KPMediaController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ConfigManager;
import unnamed.PlayListManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The play-error message shared by the zip and playback error tests.
     */
    private static final String ERROR = "很抱歉，无法播放此视频。";
    private static final Story A = net("A");
    private static final Story B = net("B");
    /**
     * Differs from the net stories in the third constructor argument, true; the next/previous test
     * expects such a story to be skipped.
     */
    private static final Story AUDIO = new Story("audio", "http://video.snowwhite.example/audio.mp3", true);

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        // Static, so an earlier test's value would otherwise carry over.
        VideoActivity.mobilePlayAllowed = false;
        Networks.set(ConnectivityManager.TYPE_WIFI);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Story net(String name) {
        return new Story(name, "http://video.snowwhite.example/" + name + ".mp4", false);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the player from the main screen, as the app does, and lets its delayed start run. */
    private VideoActivity open(int index, Story... stories) {
        VideoActivity.launch(main, new ArrayList<Story>(Arrays.asList(stories)), index);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first test shows no video path at 400 ms and the story's path by 500 ms, so 500 ms
        // covers the delayed start.
        idle(500);
        return activity;
    }

    private static ShadowVideoView video(VideoActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.vvMain));
    }

    private static int visibility(VideoActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static AlertDialog dialog() {
        // The dialog shown most recently in the test, or null if none has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void assertDialog(String message) {
        assertTrue(dialog().isShowing());
        assertEquals(message, shadowOf(dialog()).getMessage().toString());
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // idle(0) runs the messages posted by the click handler, such as a finish or a resumed
        // start.
        idle(0);
    }

    private static void tap(View view) {
        // A DOWN and an UP at the same time and point make a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static int drawable(ImageView view) {
        // The resource id the drawable was built from, to tell the lock and unlock icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingShowsLoadingThenPlaysCurrentStoryWithItsTitle() {
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // An empty story list closes the player at once, without requesting audio focus.
        VideoActivity.launch(main, new ArrayList<Story>(), 0);
        assertTrue(Robolectric.buildActivity(VideoActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().isFinishing());
        assertNull(audio.getLastAudioFocusRequest());

        audio.setIsMusicActive(true);
        // With music reported active, opening two stories at index 1 requests music-stream focus
        // with AUDIOFOCUS_GAIN and shows the loading view.
        VideoActivity.launch(main, new ArrayList<Story>(Arrays.asList(A, B)), 1);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
        assertEquals(View.VISIBLE, visibility(activity, R.id.llLoading));
        // At 400 ms nothing plays yet; by 500 ms the second story, B, plays with its title shown.
        idle(400);
        assertNull(video(activity).getVideoPath());
        idle(100);
        assertEquals(B.storyUrl, video(activity).getVideoPath());
        assertEquals("B", ((TextView) activity.findViewById(R.id.storyname)).getText().toString());
    }

    @Test
    public void netStoryPlaysFromItsUrlAndPreparedHidesLoading() {
        VideoActivity activity = open(0, A);
        assertEquals(A.storyUrl, video(activity).getVideoPath());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
        // Calling the listener by hand stands for the media player becoming ready, which hides the
        // loading and background views.
        video(activity).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, visibility(activity, R.id.llLoading));
        assertEquals(View.GONE, visibility(activity, R.id.llBg));
    }

    private static void awaitLoader(VideoActivity activity) throws InterruptedException {
        // The zip loader runs on a real background thread, so this polls: sleep 10 ms, run posted
        // main-looper work, up to 500 rounds (about 5 s), until a path is set or a dialog shows.
        for (int i = 0; i < 500 && video(activity).getVideoPath() == null && dialog() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    @Test
    public void zipStoryIsExtractedToCacheAndPlayed() throws Exception {
        VideoActivity activity = open(0, new Story("apple", "stories/apple.zip", false));
        awaitLoader(activity);
        // The loader names the file after the zip's video entry, and a length over 1000 bytes
        // shows real data was copied.
        File video = new File(app.getCacheDir(), "video.mp4");
        assertEquals(video.getAbsolutePath(), video(activity).getVideoPath());
        assertTrue(video.length() > 1000);
    }

    @Test
    public void zipThatCannotBeReadShowsPlayErrorThatClosesPlayer() throws Exception {
        // An unreadable zip makes the loader report failure, giving the play-error dialog with no
        // video path set.
        VideoActivity activity = open(0, new Story("lost", "stories/lost.zip", false));
        awaitLoader(activity);
        assertNull(video(activity).getVideoPath());
        assertDialog(ERROR);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackErrorShowsPlayError() {
        VideoActivity activity = open(0, A);
        // The error listener reports the error handled, and the background view returns behind the
        // dialog.
        assertTrue(video(activity).getOnErrorListener().onError(null, 1, 0));
        assertDialog(ERROR);
        assertEquals(View.VISIBLE, visibility(activity, R.id.llBg));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkSaysSoAndClosesPlayer() {
        // With no network before opening, the player shows its no-network dialog instead of
        // playing, and its button closes the player.
        Networks.set(null);
        VideoActivity activity = open(0, A);
        assertDialog("当前没有可用的网络，请先连接网络再试！");
        assertEquals("知道了", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(video(activity).getVideoPath());
    }

    @Test
    public void mobileWarningContinuesOrCloses() {
        Networks.set(ConnectivityManager.TYPE_MOBILE);
        VideoActivity activity = open(0, A);
        // On mobile the warning comes before anything plays; accepting sets the static flag and
        // plays the story.
        assertDialog("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
        assertNull(video(activity).getVideoPath());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(VideoActivity.mobilePlayAllowed);
        assertEquals(A.storyUrl, video(activity).getVideoPath());

        // Reset so the second open prompts again; declining this time closes the player.
        VideoActivity.mobilePlayAllowed = false;
        activity = open(0, A);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchToMobilePausesAndPrompts() {
        VideoActivity activity = open(0, A);
        // A connectivity broadcast after moving to mobile leaves the video paused with the prompt;
        // accepting resumes it.
        Networks.set(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(VideoActivity.mobilePlayAllowed);
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

        VideoActivity.mobilePlayAllowed = false;
        // Back on wifi, so the second player opens without a prompt and only the later switch
        // raises one.
        Networks.set(ConnectivityManager.TYPE_WIFI);
        activity = open(0, A);
        Networks.set(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityBroadcastWithUnchangedTypePromptsNothing() {
        // Already on mobile when opened, so the broadcast sees no change of type and no further
        // dialog appears: the latest one is still the first warning.
        Networks.set(ConnectivityManager.TYPE_MOBILE);
        open(0, A);
        AlertDialog warning = dialog();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertSame(warning, dialog());
    }

    @Test
    public void nextAndPreviousSkipAudioAndWrap() {
        // Order A, AUDIO, B: next from 0 goes to 2, skipping the audio story at 1, then wraps from
        // 2 to 0.
        VideoActivity activity = open(0, A, AUDIO, B);
        View next = activity.findViewById(R.id.next);
        View prev = activity.findViewById(R.id.prev);
        String[] expected = {B.storyUrl, A.storyUrl};
        int[] indexes = {2, 0};
        for (int i = 0; i < 2; i++) {
            next.performClick();
            assertEquals(expected[i], video(activity).getVideoPath());
            assertEquals(indexes[i], PlayListManager.getInstance().getCurrentIndex());
        }
        // Previous from 0 wraps to 2 and then returns to 0, again skipping index 1.
        prev.performClick();
        assertEquals(B.storyUrl, video(activity).getVideoPath());
        prev.performClick();
        assertEquals(A.storyUrl, video(activity).getVideoPath());
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
        // Completion plays the next story just as the next button does, with its title shown.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(B.storyUrl, video(activity).getVideoPath());
        assertEquals("B", ((TextView) activity.findViewById(R.id.storyname)).getText().toString());
    }

    @Test
    public void controlsToggleOnTapPauseResumeSeekAndShowTime() {
        VideoActivity activity = open(0, A);
        VideoView videoView = (VideoView) activity.findViewById(R.id.vvMain);
        // A 60000 ms duration makes seek progress 500 land at 30000 ms, so the bar runs 0..1000:
        // 500 of 1000 is half of 60 s, shown as 00:30/01:00.
        shadowOf(videoView).setDuration(60000);
        // The controls stay hidden until the first tap; a second tap hides them again.
        assertEquals(View.GONE, visibility(activity, R.id.bottom_layout));
        tap(videoView);
        assertEquals(View.VISIBLE, visibility(activity, R.id.bottom_layout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.top_layout));

        TextView pause = (TextView) activity.findViewById(R.id.pause);
        // Each click flips playing and swaps the button background between the play and pause
        // drawables.
        pause.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.prilarex_btn_video_play, shadowOf(pause.getBackground()).getCreatedFromResId());
        pause.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.prilarex_btn_video_pause, shadowOf(pause.getBackground()).getCreatedFromResId());

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.mediacontroller_progress);
        // fromUser is true, so the listener seeks rather than only redrawing.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        assertEquals(30000, videoView.getCurrentPosition());
        assertEquals("00:30/01:00", ((TextView) activity.findViewById(R.id.time)).getText().toString());

        tap(videoView);
        assertEquals(View.GONE, visibility(activity, R.id.bottom_layout));
    }

    @Test
    public void homeKeyOrPhoneCallPausesAndPlayButtonResumes() {
        VideoActivity activity = open(0, A);
        // VideoNetworkReceiver turns this broadcast into a pause message; idle(0) delivers it to
        // the handler, and the play button then resumes.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(0);
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivPlay));
        activity.findViewById(R.id.ivPlay).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.ivPlay));
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

        // A ringing call state pauses playback and shows the play button as the home key does.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(activity, R.id.ivPlay));
    }

    @Test
    public void closedPlayerNeitherStartsNorPausesForCalls() {
        VideoActivity.launch(main, new ArrayList<Story>(Arrays.asList(A)), 0);
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The player is torn down before its 500 ms delayed start: idling with no network brings
        // no dialog, and a later call leaves the play button hidden.
        player.pause().stop().destroy();
        Networks.set(null);
        idle(500);
        assertNull(ShadowAlertDialog.getLatestDialog());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertEquals(View.GONE, visibility(player.get(), R.id.ivPlay));
    }

    @Test
    public void lockHidesControlsAndShowsOnlyTheLock() {
        VideoActivity activity = open(0, A);
        View videoView = activity.findViewById(R.id.vvMain);
        CheckBox lock = (CheckBox) activity.findViewById(R.id.c_ShowLock);
        ImageView lockImage = (ImageView) activity.findViewById(R.id.c_LockImage);
        // The lock box is hidden until a tap shows the controls.
        assertEquals(View.GONE, lock.getVisibility());
        tap(videoView);
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Checking the lock hides the bottom controls; later taps toggle only the lock, and the
        // top bar stays hidden.
        lock.setChecked(true);
        assertEquals(View.GONE, visibility(activity, R.id.bottom_layout));
        assertEquals(R.drawable.prilarex_video_controll_showlock_lock, drawable(lockImage));
        tap(videoView);
        assertEquals(View.GONE, lock.getVisibility());
        tap(videoView);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.top_layout));

        // Unchecking brings the bottom controls back with the unlock icon.
        lock.setChecked(false);
        assertEquals(View.VISIBLE, visibility(activity, R.id.bottom_layout));
        assertEquals(R.drawable.prilarex_video_controll_showlock_unlock, drawable(lockImage));
    }

    @Test
    public void downloadHandsNetStoryToDownloadManagerWhenEnabled() {
        VideoActivity activity = open(0, A);
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_adv));
        // The click queues one DownloadManager request with the story URL and its name as title.
        activity.findViewById(R.id.btn_adv).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(A.storyUrl, shadowOf(request).getUri().toString());
        assertEquals("A", shadowOf(request).getTitle().toString());

        // The config is a shared singleton, so finally restores it even when the assertion fails.
        ConfigManager.getInstance().getConfig().downloadEnabled = false;
        try {
            assertEquals(View.GONE, visibility(open(0, A), R.id.btn_adv));
        } finally {
            ConfigManager.getInstance().getConfig().downloadEnabled = true;
        }
    }

    @Test
    public void backButtonClosesPlayerOnRelease() {
        VideoActivity activity = open(0, A);
        View back = activity.findViewById(R.id.back_btn);
        assertEquals(View.VISIBLE, back.getVisibility());
        long now = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Touching down alone keeps the player; it closes on the release.
        assertFalse(activity.isFinishing());
        back.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(activity.isFinishing());
    }

    /** A controller whose views cannot be built. */
    @Implements(value = KPMediaController.class, isInAndroidSdk = false)
    public static class ShadowBrokenController {
        /**
         * Robolectric runs this in place of KPMediaController.init, so building the controller
         * throws.
         */
        @Implementation
        protected void init() {
            throw new IllegalStateException("no controller views");
        }
    }

    @Test
    @Config(shadows = ShadowBrokenController.class, instrumentedPackages = "com.prilarex.player")
    public void controllerInitFailureSaysSoAndClosesPlayer() {
        VideoActivity activity = open(0, A);
        // The failure becomes a dialog with no video path set, and its button closes the player.
        assertDialog("无法播放视频，播放器初始化失败");
        assertNull(video(activity).getVideoPath());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
