package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The big play button: it hides and the video resumes.
 */
public class PlayButtonClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    public PlayButtonClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button hides before the video resumes.
        v.setVisibility(View.GONE);
        VideoActivity.getVideoView(activity).start();
    }
}
