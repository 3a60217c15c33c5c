/*
 * Backs a grid of videos in which each cell shows a video's name, size and thumbnail from the list
 * given at construction, with rename and delete buttons. Tapping a cell gathers every path in list
 * order and opens VideoPlayActivity at that cell's index. Rename and delete each open a dialog,
 * and only when the file operation on disk succeeds do they edit the list and call
 * notifyDataSetChanged to redraw the grid. The list reference is stored as given, so the caller's
 * list sees these edits.
 */
package com.tortavex.videoplayer.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.activities.VideoPlayActivity;
import com.tortavex.videoplayer.gettersetter.AllVideosDataGetterSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllGridAdapter extends BaseAdapter {
    Context myContext;
    List<AllVideosDataGetterSetter> myDataList;
    /**
     * Reused buffer of video paths, refilled from myDataList on each cell tap and then handed to
     * the player.
     */
    ArrayList<String> pathList;
    /**
     * Hold the text views of the most recently built cell; each getView call overwrites them.
     */
    TextView tvVideoName,tvVideoSize;

    public AllGridAdapter(Context context, List<AllVideosDataGetterSetter> list) {

        this.myDataList = list;
        myContext = context;
        pathList=new ArrayList<>();
    }

    @Override
    public int getCount() {
        return myDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false lets the layout parameters resolve against
        // the grid without the inflater adding the view itself.
        View itemView = layoutInflater.inflate(R.layout.all_grid_items, viewGroup, false);

        tvVideoName = itemView.findViewById(R.id.tvVideoName);
        tvVideoSize = itemView.findViewById(R.id.tvVideoSize);
        ImageView thumbNil= itemView.findViewById(R.id.thumnil);
        ImageButton renameBtn= itemView.findViewById(R.id.ibGridRename);
        ImageButton deleteBtn= itemView.findViewById(R.id.ibGridDelete);
        // position indexes myDataList directly, so it must be below getCount().
        AllVideosDataGetterSetter dataGetterSetter = myDataList.get(position);

        tvVideoName.setText(dataGetterSetter.getNameText());
        tvVideoSize.setText(dataGetterSetter.getVideoSize());
        // Wraps the stored bitmap with the app's resources so it is scaled for screen density, and
        // sets it as the view's background rather than its image content.
        Drawable d = new BitmapDrawable(myContext.getResources(),dataGetterSetter.getThumbNil());
        thumbNil.setBackground(d);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rebuilt on every tap so the paths match the list as it stands now, after any
                // rename or delete. For example, tapping the third of five cells sends five paths
                // and videoposition 2.
                pathList.clear();
                for (int i=0;i<myDataList.size();i++){
                    AllVideosDataGetterSetter myDataGetterSetter=myDataList.get(i);
                    pathList.add(myDataGetterSetter.getVideoPath());

                }

                Intent intent=new Intent(myContext,VideoPlayActivity.class);
                intent.putExtra("videolist",pathList);
                intent.putExtra("videoposition",position);
                Log.e("cod",""+myDataList.size());
                // Starting an activity from a Context that is not an Activity requires a new task,
                // and myContext may be any Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });

        renameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The displayed name is passed as realName, and the rename dialog uses it, not the
                // file name inside path, as the source file.
                showRenameDialog(dataGetterSetter.getVideoPath(),position, dataGetterSetter.getNameText());
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(dataGetterSetter.getVideoPath(),position);
            }
        });
        return itemView;
    }


    public void showRenameDialog(final String path, final int position, final String realName){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myContext);
        LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText nameText = dialogView.findViewById(R.id.edit1);

        dialogBuilder.setTitle("Rename Video");
        dialogBuilder.setMessage("Enter Name");
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name= nameText.getText().toString();


                // An empty entry renames nothing; it only logs and marks the field with an error.
                if (name.length() > 0) {
                    File videoFile = new File(path);

                    String folderPath=videoFile.getParent();
                    // Source and target share the folder of path. For example, path
                    // /sdcard/Movies/a.mp4 with realName a.mp4 and input clip moves the file to
                    // /sdcard/Movies/clip.mp4.
                    File from = new File(folderPath,realName);
                    File to = new File(folderPath,name+".mp4");

                    // renameTo reports failure by returning false instead of throwing, and the
                    // list is then left unchanged.
                    boolean isRenamed=from.renameTo(to);
                    if (isRenamed){
                        Log.e("rename","done");
                        // The entry is edited in place, so the cell keeps its spot in the grid
                        // after the redraw.
                        AllVideosDataGetterSetter renamed = myDataList.get(position);
                        renamed.setNameText(name+".mp4");
                        renamed.setVideoPath(to.getAbsolutePath());
                        notifyDataSetChanged();
                    }else {
                        Log.e("rename","Not done in");
                    }

                } else {
                    Log.e("rename","Not done");
                    nameText.setError("Enter New Name");

                }
            }
        });


        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        // Taps outside the dialog do not close it; only its buttons or the back key do.
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    public void showDeleteDialog(final String filePath, final int position){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(myContext);
        dialogBuilder.setTitle("Delete Video");
        dialogBuilder.setMessage("Do you want to delete");
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                File file=new File(filePath);
                // Only a successful delete removes the entry; on failure nothing changes and no
                // message is shown to the user.
                boolean isDeleted=file.delete();
                if (isDeleted){
                    // position was captured when the cell was built; removing it shifts every
                    // later entry down by one before the redraw.
                    myDataList.remove(position);
                    notifyDataSetChanged();
                }



            }
        });


        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.setCanceledOnTouchOutside(false);
        b.show();
    }



}
