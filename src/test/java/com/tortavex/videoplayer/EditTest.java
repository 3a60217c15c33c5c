/*
 * Seeds folder Trip with three one-second dummy videos and opens the folder screen, which shows
 * them both in a RecyclerView and in a GridView. Each test presses a rename or delete button on a
 * row or tile and confirms the dialog through Phone.answer. It then checks the files on disk and
 * the names the views show, read back by Phone.rows. One test deletes in the grid and then works
 * in the list, and showFolder rebuilds the screen when a test needs a fresh view of the folder.
 */
package com.tortavex.videoplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.tortavex.videoplayer.activities.ShowFolderVideosActivity;
import com.tortavex.videoplayer.activities.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rename and delete from the folder screen's list and grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    ShowFolderVideosActivity screen;
    RecyclerView list;
    GridView grid;

    @Before
    public void folderWithThreeVideos() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            Phone.addVideo("Trip", name, new byte[1536], 1000);
        }
        showFolder();
    }

    void showFolder() throws Exception {
        screen = ScreensTest.folderScreen();
        list = (RecyclerView) screen.findViewById(R.id.folderVideoRecyclerView);
        grid = (GridView) screen.findViewById(R.id.allVideoGridView);
    }

    /**
     * Phone.rows lays the grid out at 480x800 first, so its tiles exist even though nothing is
     * drawn.
     */
    List<String> tiles() {
        return Phone.rows(grid, R.id.tvVideoName);
    }

    @Test
    public void renameFromTheGridRenamesThatTileAndAnEmptyNameIsRefused() {
        List<String> before = tiles();
        File folder = new File(screen.getIntent().getStringExtra("path"));
        grid.getChildAt(0).findViewById(R.id.ibGridRename).performClick();
        // Only the base name is typed; the checks expect .mp4 to be kept, giving clip.mp4.
        Phone.answer("clip");
        assertTrue(new File(folder, "clip.mp4").exists());
        assertFalse(new File(folder, before.get(0)).exists());
        assertEquals(Arrays.asList("clip.mp4", before.get(1), before.get(2)), tiles());

        grid.getChildAt(1).findViewById(R.id.ibGridRename).performClick();
        // An empty answer puts an error on the field and leaves every name, on screen and on disk,
        // as it was.
        EditText field = Phone.answer("");
        assertEquals("Enter New Name", field.getError().toString());
        assertEquals(Arrays.asList("clip.mp4", before.get(1), before.get(2)), tiles());
        assertTrue(new File(folder, before.get(1)).exists());
    }

    @Test
    public void renameFromTheListThenPlayOpensTheRenamedFile() {
        list.getChildAt(0).findViewById(R.id.ibListRename).performClick();
        Phone.answer("clip");
        List<String> rows = Phone.rows(list, R.id.tvVideoName);
        // In the list the renamed entry is read in the last of the three rows, while in the grid
        // it kept the first place.
        assertEquals("clip.mp4", rows.get(2));

        list.getChildAt(2).performClick();
        ArrayList<String> paths = Phone.started(VideoPlayActivity.class).getStringArrayListExtra("videolist");
        File renamed = new File(paths.get(2));
        assertEquals("clip.mp4", renamed.getName());
        assertTrue(renamed.exists());
    }

    @Test
    public void deleteFromTheListAndFromTheGrid() throws Exception {
        String path = screen.getIntent().getStringExtra("path");
        List<String> names = Phone.rows(list, R.id.tvVideoName);
        list.getChildAt(0).findViewById(R.id.ibListDelete).performClick();
        // No text is needed; answer skips typing when the dialog has no edit1 field and just
        // presses the positive button.
        Phone.answer(null);
        assertFalse(new File(path, names.get(0)).exists());
        assertEquals(names.subList(1, 3), Phone.rows(list, R.id.tvVideoName));

        // Rebuilt so the grid shows the two files left; its second tile is then the third original
        // name.
        showFolder();
        grid.getChildAt(1).findViewById(R.id.ibGridDelete).performClick();
        Phone.answer(null);
        assertFalse(new File(path, names.get(2)).exists());
        assertEquals(names.subList(1, 2), tiles());
    }

    @Test
    public void afterADeleteInTheGridTheListShowsTheEntriesLeft() {
        String path = screen.getIntent().getStringExtra("path");
        List<String> names = Phone.rows(list, R.id.tvVideoName);
        Phone.menu(screen, R.mipmap.ic_grid);
        grid.getChildAt(0).findViewById(R.id.ibGridDelete).performClick();
        Phone.answer(null);
        Phone.menu(screen, R.mipmap.ic_grid);
        // The list must drop the entry deleted in the grid without the screen being rebuilt.
        assertEquals(names.subList(1, 3), Phone.rows(list, R.id.tvVideoName));

        list.getChildAt(0).findViewById(R.id.ibListDelete).performClick();
        Phone.answer(null);
        // Row 0 now holds the second original name, so list positions follow the shortened list.
        assertFalse(new File(path, names.get(1)).exists());
        assertTrue(new File(path, names.get(2)).exists());
        assertEquals(names.subList(2, 3), Phone.rows(list, R.id.tvVideoName));
    }
}
