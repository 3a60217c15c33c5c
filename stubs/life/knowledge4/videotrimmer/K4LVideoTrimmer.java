// Stand-in for the video-trimmer library's view (that library is not served here): a small working replacement,
// written from CropVideoActivity's calls. A SeekBar picks where the cut starts (in ms); Save cuts at most
// maxDuration ms from there into a new mp4 in the destination folder, handing the cutting to isoparser; Cancel
// gives up.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    SeekBar startBar;
    int maxDuration;
    String destinationPath;
    Uri videoUri;
    OnTrimVideoListener listener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startBar = new SeekBar(context);
        addView(startBar);

        Button save = new Button(context);
        save.setText("Save");
        addView(save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelAction();
            }
        });
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /**
     * The start can be picked anywhere within the video's length.
     */
    public void setVideoURI(Uri videoUri) {
        this.videoUri = videoUri;
        try {
            Movie movie = MovieCreator.build(videoUri.getPath());
            long length = 0;
            for (Track track : movie.getTracks()) {
                length = Math.max(length, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
                track.close();
            }
            startBar.setMax((int) length);
        } catch (IOException e) {
            Log.e("K4LVideoTrimmer", "" + e);
        }
    }

    private void save() {
        try {
            Movie movie = MovieCreator.build(videoUri.getPath());
            // The cut starts at the key frame at or before the picked start, so its first picture is whole.
            double start = startBar.getProgress() / 1000.0;
            for (Track track : movie.getTracks()) {
                if (track.getSyncSamples() != null) {
                    start = keyFrameAtOrBefore(track, start);
                }
            }
            double end = start + maxDuration / 1000.0;
            Movie cut = new Movie();
            for (Track track : movie.getTracks()) {
                long[] span = samplesWithin(track, start, end);
                cut.addTrack(new CroppedTrack(track, span[0], span[1]));
            }
            File out = new File(destinationPath, "crop_" + System.currentTimeMillis() + ".mp4");
            FileOutputStream stream = new FileOutputStream(out);
            new DefaultMp4Builder().build(cut).writeContainer(stream.getChannel());
            stream.close();
            for (Track track : movie.getTracks()) {
                track.close();
            }
            listener.getResult(Uri.fromFile(out));
        } catch (IOException e) {
            Log.e("K4LVideoTrimmer", "" + e);
        }
    }

    private static double keyFrameAtOrBefore(Track track, double seconds) {
        long[] syncSamples = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        double keyFrame = 0;
        int next = 0;
        for (int i = 0; i < durations.length && time <= seconds; i++) {
            // Sync sample numbers count from 1.
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                keyFrame = time;
                next++;
            }
            time += durations[i] / timescale;
        }
        return keyFrame;
    }

    /**
     * The first sample starting at or after start, and the end of the last sample that ends by end.
     */
    private static long[] samplesWithin(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int from = 0;
        while (from < durations.length && time < start) {
            time += durations[from++] / timescale;
        }
        int to = from;
        while (to < durations.length && time + durations[to] / timescale <= end) {
            time += durations[to++] / timescale;
        }
        return new long[]{from, to};
    }
}
