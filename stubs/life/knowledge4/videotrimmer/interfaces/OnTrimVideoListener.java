// Stand-in for the video-trimmer library's listener (that library is not served here), written from CropVideoActivity's calls.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(Uri uri);

    void cancelAction();
}
