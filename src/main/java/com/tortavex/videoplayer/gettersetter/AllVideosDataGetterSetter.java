/*
 * Holds one video entry: its name, path, size text and a thumbnail that is either a Bitmap or a
 * String. Each constructor fills at most one of the two thumbnail fields and leaves the other
 * null, so a reader must use the getter that matches the constructor used.
 */
package com.tortavex.videoplayer.gettersetter;

import android.graphics.Bitmap;

public class AllVideosDataGetterSetter {

    String nameText;
    String videoPath;
    android.graphics.Bitmap thumbNil;
    String videoSize, myThumbNil;

    public AllVideosDataGetterSetter(String nameText, String videoPath, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.videoSize = videoSize;
    }

    public AllVideosDataGetterSetter(String nameText, String videoPath, android.graphics.Bitmap thumbNil, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.thumbNil = thumbNil;
        this.videoSize = videoSize;
    }

    /**
     * The String thumbnail goes into myThumbNil, not thumbNil. That field has no setter, so it can
     * only be given here.
     */
    public AllVideosDataGetterSetter(String nameText, String videoPath, String thumbNil, String videoSize) {
        this.nameText = nameText;
        this.videoPath = videoPath;
        this.myThumbNil = thumbNil;
        this.videoSize = videoSize;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setThumbNil(Bitmap thumbNil) {
        this.thumbNil = thumbNil;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getNameText() {
        return nameText;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getThumbNil() {
        return thumbNil;
    }

    public String getMyThumbNil() {
        return myThumbNil;
    }

    public String getVideoSize() {
        return videoSize;
    }
}
