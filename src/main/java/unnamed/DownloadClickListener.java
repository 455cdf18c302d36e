/*
 * On a click of the download button, queues the current story's address with Android's
 * DownloadManager, titled with the story name.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Hands the current net story to Android's download service.
 */
public class DownloadClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    public DownloadClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PlayerHelper helper = VideoActivity.getPlayerHelper(activity);
        // Does nothing while no story has been loaded yet, or when the current story's address is
        // not http or https.
        if (helper == null || !helper.getStory().isNetStory()) {
            return;
        }
        Story story = helper.getStory();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(story.storyUrl));
        request.setTitle(story.storyName);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
