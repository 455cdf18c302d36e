/*
 * Plays a list of stories as video in an activity, reading the list from the PlayListManager
 * singleton and the start position from the "Index" intent extra. The static launch and
 * startWithNetworkCheck methods fill that singleton; startWithNetworkCheck first asks for
 * confirmation on a metered network. onCreate sets up views, the media controller, a broadcast
 * receiver and a call-state listener, and onResume posts a delayed handler message once. playStory
 * checks the network before any loading, and playNext/playPrevious move a wrapped index that skips
 * audio entries. The static accessors give the listener and handler classes access to private
 * state, and onDestroy tears down whatever onCreate managed to set up.
 */
package com.prilarex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilarex.app.BaseActivity;
import com.prilarex.entity.Story;
import com.prilarex.player.KPMediaController;
import com.prilarex.player.KPVideoView;
import com.prilarex.utils.NetUtils;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.NetStoryLoader;
import unnamed.ZipStoryLoader;
import unnamed.AudioPlayerManager;
import unnamed.PlayListManager;
import unnamed.VideoNetworkReceiver;
import unnamed.LockCheckedChangeListener;
import unnamed.ShowLockListener;
import unnamed.PlayErrorDialogListener;
import unnamed.NetStoryLoadListener;
import unnamed.ZipStoryLoadListener;
import unnamed.MobileDataContinueListener;
import unnamed.MobileDataCancelListener;
import unnamed.NoNetworkDialogListener;
import unnamed.MobileWarningContinueListener;
import unnamed.MobileWarningCancelListener;
import unnamed.VideoHandler;
import unnamed.StartVideoContinueListener;
import unnamed.PlayButtonClickListener;
import unnamed.BackButtonTouchListener;
import unnamed.VideoPlayListener;
import unnamed.InitFailedDialogListener;
import unnamed.PreviousClickListener;
import unnamed.NextClickListener;
import unnamed.DownloadClickListener;
import unnamed.CallStateListener;
import unnamed.PlayerHelper;
import unnamed.ConfirmDialog;
import unnamed.MessageDialog;
import unnamed.ResourceUtils;
import unnamed.ScreenInfo;
import unnamed.AppSettings;
import unnamed.ConfigManager;

public class VideoActivity extends BaseActivity {

    /**
     * Static, so one choice lasts for the process across activity instances; when true, both
     * startWithNetworkCheck and playStory skip the Wi-Fi check and its confirmation dialog.
     */
    public static boolean           mobilePlayAllowed  = false;
    private final String            title              = "视频播放";
    private KPVideoView             videoView          = null;
    private ArrayList               storyList          = null;
    private int                     currentIndex       = 0;
    private KPMediaController       mediaController    = null;
    private View                    loadingView        = null;
    private Animatable              loadingAnimation   = null;
    private ImageView               playButton         = null;
    private LinearLayout            backgroundLayout   = null;
    /**
     * Network type read once in onCreate and exposed through getNetType.
     */
    private NetUtils.NetType        netType            = NetUtils.NetType.NET_UNKNOW;
    /**
     * Set in onCreate so that only the first onResume after creation posts the delayed message;
     * later resumes, such as returning from another app, do not post it again.
     */
    private boolean                 pendingStart       = false;
    private BroadcastReceiver       networkReceiver    = new VideoNetworkReceiver(this);
    /**
     * Set when the media controller fails to initialise, so that onResume never posts the delayed
     * message for a player that cannot work.
     */
    private boolean                 initFailed         = false;
    private PlayerHelper            playerHelper;
    private Handler                 handler            = new VideoHandler(this);
    private CheckBox                lockCheckBox       = null;
    private ImageView               lockImage          = null;
    private PhoneStateListener      callStateListener  = null;

    // Accessors used by the listener and handler classes.
    public static Handler getHandler(VideoActivity activity) {
        return activity.handler;
    }

    public static CheckBox getLockCheckBox(VideoActivity activity) {
        return activity.lockCheckBox;
    }

    public static ImageView getPlayButton(VideoActivity activity) {
        return activity.playButton;
    }

    public static LinearLayout getBackgroundLayout(VideoActivity activity) {
        return activity.backgroundLayout;
    }

    public static KPMediaController getMediaController(VideoActivity activity) {
        return activity.mediaController;
    }

    public static KPVideoView getVideoView(VideoActivity activity) {
        return activity.videoView;
    }

    public static NetUtils.NetType getNetType(VideoActivity activity) {
        return activity.netType;
    }

    public static PlayerHelper getPlayerHelper(VideoActivity activity) {
        return activity.playerHelper;
    }

    /**
     * Returns the helper it stored, so a caller can assign and use it in one expression.
     */
    public static PlayerHelper setPlayerHelper(VideoActivity activity,
            PlayerHelper helper) {
        activity.playerHelper = helper;
        return helper;
    }

    public static void requestMobileDataPrompt(VideoActivity activity) {
        activity.promptMobileData();
    }

    public static void loadStory(VideoActivity activity,
            Story story) {
        activity.loadStoryByType(story);
    }

    public static ImageView getLockImage(VideoActivity activity) {
        return activity.lockImage;
    }

    public static void playCurrent(VideoActivity activity) {
        activity.playCurrentStory();
    }

    public static void hideLoadingView(VideoActivity activity) {
        activity.hideLoading();
    }

    public static void showPlayError(VideoActivity activity) {
        activity.showPlayErrorDialog();
    }

    public static void playNextStory(VideoActivity activity) {
        activity.playNext();
    }

    public static void playPreviousStory(VideoActivity activity) {
        activity.playPrevious();
    }

    public static void showLoadingView(VideoActivity activity) {
        activity.showLoading();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtils.getLayoutId("prilarex_activity_video"));
        // Pauses any audio playing through AudioPlayerManager so it does not play alongside the
        // video.
        if (AudioPlayerManager.getInstance()
                .isPlaying()) {
            AudioPlayerManager.getInstance()
                    .pause();
        }
        storyList = PlayListManager.getInstance()
                .getStoryList();
        // With no list there is nothing to play; finishing here leaves most fields null, which is
        // why onDestroy guards each step.
        if ((storyList == null)
                || (storyList.size() <= 0)) {
            finish();
        } else {
            lockCheckBox = (CheckBox) findViewById(ResourceUtils.getId("c_ShowLock"));
            lockImage = (ImageView) findViewById(ResourceUtils.getId("c_LockImage"));
            ViewGroup.LayoutParams layoutParams = lockImage.getLayoutParams();
            // Both dimensions scale with screen width so the lock icon keeps its shape; on a 1280
            // px wide screen this gives 11 px wide by 16 px high after int truncation.
            layoutParams.width = (int) (0.008906251F * ScreenInfo.getInstance()
                    .getScreenWidth());
            layoutParams.height = (int) (0.013194445F * ScreenInfo.getInstance()
                    .getScreenWidth());
            lockImage.setLayoutParams(layoutParams);
            pendingStart = true;
            netType = NetUtils.getNetType();
            // This index may be outside the list; wrapIndex() brings it into the list after the
            // controller is set up.
            currentIndex = getIntent().getIntExtra("Index",
                    0);
            loadingView = findViewById(ResourceUtils.getId("llLoading"));
            loadingAnimation = (Animatable) ((ImageView) findViewById(ResourceUtils.getId("ivAnim"))).getDrawable();
            backgroundLayout = (LinearLayout) findViewById(ResourceUtils.getId("llBg"));
            playButton = (ImageView) findViewById(ResourceUtils.getId("ivPlay"));
            playButton.setOnClickListener(new PlayButtonClickListener(this));
            // Kept hidden at start and shown only through the accessors used by other classes.
            playButton.setVisibility(View.GONE);
            if (AppSettings.getInstance()
                    .isBackButtonEnabled()) {
                View view = findViewById(ResourceUtils.getId("back_btn"));
                view.setVisibility(View.VISIBLE);
                view.setOnTouchListener(new BackButtonTouchListener(this));
            }
            videoView = (KPVideoView) findViewById(ResourceUtils.getId("vvMain"));
            videoView.setPlayListener(new VideoPlayListener(this));
            initFailed = false;
            mediaController = new KPMediaController(this);
            // If init throws, the method returns before the prev/next, download and lock
            // listeners, the receiver and the call-state listener are set up; the dialog cannot be
            // cancelled, so the user must go through InitFailedDialogListener.
            try {
                mediaController.init();
            } catch (Exception exception) {
                initFailed = true;
                new MessageDialog(this).setMessage("无法播放视频，播放器初始化失败")
                        .setListener(new InitFailedDialogListener(this))
                        .setCancelable(false)
                        .show();
                return;
            }
            mediaController.setPrevNextListeners(new PreviousClickListener(this),
                    new NextClickListener(this));
            // Fixes an out-of-range intent index now that the list is known; with 3 stories, an
            // index of -1 becomes 2 and 5 becomes 0.
            wrapIndex();
            AppConfig config = ConfigManager.getInstance()
                    .getConfig();
            // A missing config hides the download button, the same as a config with downloads
            // disabled.
            if ((config != null)
                    && (config.downloadEnabled)) {
                mediaController.setDownloadBtnVisiable(true);
            } else {
                mediaController.setDownloadBtnVisiable(false);
            }
            mediaController.setDownloadListener(new DownloadClickListener(this));
            lockCheckBox.setOnCheckedChangeListener(new LockCheckedChangeListener(this));
            mediaController.setShowLock(new ShowLockListener(this));
            videoView.setMediaController(mediaController);
            // One receiver gets both the close-system-dialogs broadcast and connectivity changes;
            // it is unregistered in onDestroy.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver,
                    intentFilter);
            // Call-state events are sent to CallStateListener; onDestroy stops them with
            // LISTEN_NONE.
            callStateListener = new CallStateListener(this,
                    null);
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Each step is guarded because onCreate may have finished early, leaving these fields
        // null. The delayed start and pause messages are dropped so none reaches a closed player.
        handler.removeCallbacksAndMessages(null);
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        if (videoView != null) {
            videoView.stopPlay();
        }
        if (mediaController != null) {
            mediaController.release();
        }
        // networkReceiver is created with the field, so this check always passes; when onCreate
        // ended before registerReceiver, unregisterReceiver throws, and the empty catches absorb
        // that so super.onDestroy still runs.
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts MSG_PLAY_CURRENT 500 ms after the first resume instead of acting at once, and
        // clears the flag first so a later resume does not post again.
        if (!initFailed && pendingStart) {
            pendingStart = false;
            handler.sendEmptyMessageDelayed(VideoHandler.MSG_PLAY_CURRENT,
                    500L);
        }
    }

    /**
     * hideLoading also hides the background, so the background is shown again after it, behind the
     * error dialog.
     */
    private void showPlayErrorDialog() {
        hideLoading();
        backgroundLayout.setVisibility(View.VISIBLE);
        // Skips the dialog when the activity is already finishing, so it is not shown on a closing
        // window.
        if (!isFinishing()) {
            new MessageDialog(this).setMessage("很抱歉，无法播放此视频。")
                    .setListener(new PlayErrorDialogListener(this))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Entry point for other activities: it checks the arguments, then either launches at once or
     * first asks the user to confirm playing over a metered network.
     */
    public static void startWithNetworkCheck(Activity activity,
            ArrayList storyList,
            int index) {
        // index must lie within the list; with 3 stories, only 0 to 2 pass, and any other value
        // returns without doing anything.
        if (((activity == null) || (storyList == null) || (storyList.size() <= 0) || (index < 0) || (index > (storyList.size() - 1)))) {
            return;
        }
        NetUtils.NetType netType = NetUtils.getNetType();
        // With no network the activity is still launched; playStory inside it then shows the
        // no-network dialog instead of this confirmation.
        if (mobilePlayAllowed || NetUtils.NetType.NET_WIFI == netType || NetUtils.NetType.NET_NONE == netType) {
            launch(activity,
                    storyList,
                    index);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
            confirmDialog.setPositiveButton("继续播放",
                    new StartVideoContinueListener(activity,
                            storyList,
                            index));
            // A null listener on the cancel button means cancelling only closes the dialog and
            // nothing is launched.
            confirmDialog.setNegativeButton("取消播放",
                    null);
            confirmDialog.show();
        }
    }

    /**
     * The list and index are stored in PlayListManager for onCreate to read, and the index also
     * travels as the "Index" extra, which is what onCreate actually reads.
     */
    public static void launch(Context context,
            ArrayList storyList,
            int index) {
        Intent intent = new Intent(context,
                VideoActivity.class);
        PlayListManager.getInstance()
                .setStoryList(storyList);
        PlayListManager.getInstance()
                .setCurrentIndex(index);
        intent.putExtra("Index",
                index);
        context.startActivity(intent);
    }

    private void playStory(Story story) {
        if (story == null) {
            return;
        }

        // The no-network check must come first, because NET_NONE is also not Wi-Fi and would
        // otherwise open the mobile-data warning.
        if (NetUtils.getNetType() == NetUtils.NetType.NET_NONE){
        	showNoNetworkDialog();
        	return;
        }
        if (!mobilePlayAllowed
                && NetUtils.NetType.NET_WIFI != NetUtils.getNetType()) {
            showMobileWarning(story);
        } else {
            // Stops the current video before the loading view appears and the new story loads, so
            // the old video stops before the next one starts.
            videoView.stopPlay();
            showLoading();
            loadStoryByType(story);
        }
    }

    /**
     * Pauses rather than stops, and the dialog cannot be cancelled, so playback stays paused until
     * one of the two listeners runs; the continue listener is given the story to play.
     */
    private void showMobileWarning(Story story) {
        if (story == null) {
            return;
        } else {
        	backgroundLayout.setVisibility(View.VISIBLE);
            videoView.pausePlay();
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
            confirmDialog.setPositiveButton("继续播放",
                    new MobileWarningContinueListener(this,story));
            confirmDialog.setNegativeButton("取消播放",
                    new MobileWarningCancelListener(this));
            confirmDialog.setCancelable(false);
            confirmDialog.show();
            return;
        }
    }

    /**
     * Pauses playback and shows a non-cancelable dialog with a single button handled by
     * NoNetworkDialogListener.
     */
    private void showNoNetworkDialog() {
        videoView.pausePlay();
        new MessageDialog(this).setMessage("当前没有可用的网络，请先连接网络再试！")
                .setButtonText("知道了")
                .setListener(new NoNetworkDialogListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Same warning as showMobileWarning but with no story attached, reached through
     * requestMobileDataPrompt; its listeners get only the activity.
     */
    private void promptMobileData() {
        videoView.pausePlay();
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("在线播放视频将花费您的网络流量,建议在wifi网络或下载后播放,是否要继续播放?");
        confirmDialog.setPositiveButton("继续播放",
                new MobileDataContinueListener(this));
        confirmDialog.setNegativeButton("取消播放",
                new MobileDataCancelListener(this));
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * story must not be null, since isNetStory is called on it directly; the loader type is chosen
     * by isNetStory, and its listener gets both this activity and the story.
     */
    private void loadStoryByType(Story story) {
        if (story.isNetStory()) {
            NetStoryLoader netStoryLoader = new NetStoryLoader(story);
            netStoryLoader.setListener(new NetStoryLoadListener(this,story));
            netStoryLoader.load();
        } else {
            ZipStoryLoader zipStoryLoader = new ZipStoryLoader(story);
            zipStoryLoader.setListener(new ZipStoryLoadListener(this,story));
            zipStoryLoader.load();
        }
    }

    /**
     * Returns true whenever the index or entry cannot be checked, so only an entry that is present
     * and reports isAudio counts as not a video.
     */
    private boolean isVideoAtCurrentIndex() {
        if ((storyList != null)
                && (storyList.size() > 0)
                && (currentIndex >= 0)
                && (currentIndex < storyList.size())) {
            Story story = (Story) storyList.get(currentIndex);
            if (story != null) {
                return !story.isAudio();
            }
        }
        return true;
    }

    /**
     * Wraps by one step, not by modulo: any negative index becomes the last entry and any index
     * past the end becomes 0, so with 3 stories an index of 7 becomes 0, not 1.
     */
    private void wrapIndex() {
        if ((storyList != null)
                && (storyList.size() > 0)) {
            if (currentIndex < 0) {
                currentIndex = storyList.size() - 1;
            }
            if (currentIndex > (storyList.size() - 1)) {
                currentIndex = 0;
            }
        }
    }

    /**
     * Steps forward and calls itself again past audio entries; with stories [video, audio, video]
     * at index 0, it tries 1, skips the audio one and plays index 2. The chosen index is saved in
     * PlayListManager before playing.
     */
    private void playNext() {
        currentIndex++;
        wrapIndex();
        if (!isVideoAtCurrentIndex()) {
            playNext();
        } else {
            PlayListManager.getInstance()
                    .setCurrentIndex(currentIndex);
            playCurrentStory();
        }
    }

    /**
     * Mirror of playNext going backwards; with 3 stories at index 0 it wraps to 2 first, then
     * keeps going back past audio entries.
     */
    private void playPrevious() {
        currentIndex--;
        wrapIndex();
        if (!isVideoAtCurrentIndex()) {
            playPrevious();
        } else {
            PlayListManager.getInstance()
                    .setCurrentIndex(currentIndex);
            playCurrentStory();
        }
    }

    private void playCurrentStory() {
        // Wrap again because the index can come straight from the intent or from other callers.
        wrapIndex();
        if ((storyList != null)
                && (storyList.size() > 0)
                && (currentIndex >= 0)
                && (currentIndex < storyList.size())) {
            Story story = (Story) storyList.get(currentIndex);
            if (story != null) {
                playStory(story);
                // The title is set even when playStory stopped at a network dialog, so the
                // controller shows the story it is waiting on.
                mediaController.setTitle(story.storyName);
            }
        }
    }

    /**
     * Undoes showLoading and also hides the background; callers that need the background, such as
     * showPlayErrorDialog, show it again afterwards.
     */
    private void hideLoading() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the background first so the loading view and its animation appear over it.
     */
    private void showLoading() {
        backgroundLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }
}
