/*
 * Backs a RecyclerView list of videos in which each row shows a name, size and thumbnail. Tapping
 * a row opens VideoPlayActivity with every path and that row's index, and rename and delete
 * buttons act through dialogs. Rows are bound into reused MyViewHolder instances, so each bind
 * replaces the click listeners left by the row's previous item. The list passed in, or later
 * through updateList, is edited in place after a successful rename or delete, followed by
 * notifyDataSetChanged.
 */
package com.tortavex.videoplayer.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AllVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context myContext;
    List<AllVideosDataGetterSetter> myDataList;
    /**
     * Reused buffer of paths, refilled from myDataList on each row tap.
     */
    ArrayList<String> pathList;
    public AllVideosAdapter(Context context, List<AllVideosDataGetterSetter> list) {

        this.myDataList = list;
        myContext = context;
        pathList=new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.all_video_items, viewGroup, false);
        // Only one view type exists, so onCreateViewHolder creates nothing but MyViewHolder.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, final int position) {

        // The cast holds because every holder comes from onCreateViewHolder above.
        MyViewHolder holder= (MyViewHolder) myHolder;
        // final so the click listeners below keep this row's item; position is likewise fixed at
        // bind time.
        final AllVideosDataGetterSetter dataGetterSetter = myDataList.get(position);

        holder.tvVideoName.setText(dataGetterSetter.getNameText());
        holder.tvVideoSize.setText(dataGetterSetter.getVideoSize());
        Drawable d = new BitmapDrawable(myContext.getResources(),dataGetterSetter.getThumbNil());

        // The stored bitmap is wrapped with the app's resources for density scaling and set as the
        // background, not the image content.
        holder.thumbNil.setBackground(d);
        holder.renameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbnail and size are passed along so the rename can build a replacement
                // entry without loading them again.
                showRenameDialog(dataGetterSetter.getVideoPath(),position, dataGetterSetter.getNameText(), dataGetterSetter.getThumbNil(), dataGetterSetter.getVideoSize());
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(dataGetterSetter.getVideoPath(),position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rebuilt on each tap so the paths reflect the current list. For example, tapping
                // row index 1 of four rows sends four paths and videoposition 1.
                pathList.clear();
                for (int i=0;i<myDataList.size();i++){
                    AllVideosDataGetterSetter myDataGetterSetter=myDataList.get(i);
                    pathList.add(myDataGetterSetter.getVideoPath());
                }

                Intent intent=new Intent(myContext,VideoPlayActivity.class);
                intent.putExtra("videolist",pathList);
                intent.putExtra("videoposition",position);
                Log.e("cod",""+myDataList.size());
                // Needed because starting an activity from a Context that is not an Activity
                // requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return myDataList.size();
    }

    public void updateList(List<AllVideosDataGetterSetter> list){
        // Swaps the reference rather than copying it, so later renames and deletes edit the new
        // list; a full redraw follows because no single changed item is known.
        myDataList = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoName,tvVideoSize;
        ImageView thumbNil;
        ImageButton renameBtn,deleteBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so later binds reuse them without searching the
            // layout again.
            tvVideoName = itemView.findViewById(R.id.tvVideoName);
            tvVideoSize = itemView.findViewById(R.id.tvVideoSize);
            thumbNil= itemView.findViewById(R.id.thumnil);
            // The list layout has its own button ids, separate from the grid cell's.
            renameBtn= itemView.findViewById(R.id.ibListRename);
            deleteBtn= itemView.findViewById(R.id.ibListDelete);
        }
    }


    /**
     * Renames the file within its parent folder and always appends ".mp4". On success the old
     * entry is replaced by a new one at the end of the list, so the renamed video moves to the
     * last row. The new entry takes the renamed file's path.
     */
    public void showRenameDialog(final String path, final int position, final String realName, final Bitmap image, final String videoSize){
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
                    // /sdcard/Movies/a.mp4 with realName a.mp4 and input clip gives
                    // /sdcard/Movies/clip.mp4.
                    File from = new File(folderPath,realName);
                    File to = new File(folderPath,name+".mp4");

                    boolean isRenamed=from.renameTo(to);
                    if (isRenamed){
                        // Removal shifts every later row up by one, so the old index no longer
                        // refers to the same video.
                        myDataList.remove(position);
                        AllVideosDataGetterSetter videosDataGetterSetter=new AllVideosDataGetterSetter(name+".mp4",to.getAbsolutePath(),image, videoSize);
                        myDataList.add(videosDataGetterSetter);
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
        // Outside taps do not dismiss the dialog; only its buttons or the back key do.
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
                // Only a successful delete changes the list; a failed one leaves it as it was and
                // tells the user nothing.
                boolean isDeleted=file.delete();
                if (isDeleted){
                    // position is the index captured when this row was bound.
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
