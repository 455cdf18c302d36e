/*
 * load() starts a background thread that walks the asset zip's entries in order and copies the
 * first one with a video suffix into the cache dir. The result is posted to the main looper, where
 * the listener gets the file's absolute path or a failure. The listener is read only in that
 * posted task, so setListener must come before the extraction ends.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prilarex.app.BaseApplication;
import com.prilarex.entity.Story;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the video entry of a local story's zip (an asset) to the cache dir off the main
 * thread, then hands the file to the listener on the main thread.
 */
public class ZipStoryLoader {

    /**
     * Matched against the lowercased end of an entry name, so "Clip.MP4" counts as video and
     * "clip.mp4.txt" does not.
     */
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".webm", ".mkv"};

    private final Story story;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread posts to
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZipStoryLoadListener listener;

    public ZipStoryLoader(Story story) {
        this.story = story;
    }

    public void setListener(ZipStoryLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File video = extract(BaseApplication.getContext());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null file stands for a zip with no video entry or an I/O failure while
                        // reading or copying.
                        if (video != null) {
                            listener.onLoaded(video.getAbsolutePath());
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    private File extract(Context context) {
        // For zip stories storyUrl is an asset path, as "stories/apple.zip" in the tests;
        // try-with-resources closes the stream on the early return too.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(story.storyUrl))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && isVideo(entry.getName())) {
                    // Keeps only the last path segment, so an entry "media/video.mp4" becomes
                    // cacheDir/video.mp4, and an existing file of that name is overwritten.
                    File file = new File(context.getCacheDir(), new File(entry.getName()).getName());
                    // Reads on a ZipInputStream stop at the end of the current entry, so copy
                    // writes this entry alone.
                    copy(zip, file);
                    return file;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase();
        for (String type : VIDEO_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the entry; count bytes are written because the last
            // chunk is usually shorter than 8192.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
