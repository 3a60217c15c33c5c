package com.tortavex.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The README's start, which the plain test command does not run:
 * mvn -q test -Dtest=StartPhone -Dvideos=/path/to/folder
 * Robolectric stands for the phone, and this class does the phone's part: each video file of each
 * subfolder goes into the media store as Movies/subfolder/, the storage permission is granted, and
 * the launcher starts. It prints the folder list's rows and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPhone {

    @Test
    public void start() throws Exception {
        for (File folder : new File(System.getProperty("videos")).listFiles(File::isDirectory)) {
            for (File video : folder.listFiles()) {
                String name = video.getName();
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                if (type != null && type.startsWith("video/")) {
                    Phone.addVideo(folder.getName(), name, Files.readAllBytes(video.toPath()), 0);
                }
            }
        }
        Phone.grantStorage();
        Activity start = Phone.launch();

        View screen = start.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        for (String row : Phone.rows((ViewGroup) start.findViewById(R.id.folderRecyclerView), R.id.tvName, R.id.tvTotalVideos)) {
            System.out.println(row);
        }
    }
}
