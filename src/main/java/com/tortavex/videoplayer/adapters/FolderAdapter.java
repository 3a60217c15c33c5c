/*
 * Backs a RecyclerView of folders in which each row shows a folder's name and item count, taken
 * from the list given at construction or later through updateList. Tapping a row opens
 * ShowFolderVideosActivity, passing the folder's path and a title built from its name.
 */
package com.tortavex.videoplayer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.activities.ShowFolderVideosActivity;
import com.tortavex.videoplayer.gettersetter.FolderDataGetterSetter;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context myContext;
    List<FolderDataGetterSetter> myDataList;

    public FolderAdapter(Context context, List<FolderDataGetterSetter> list) {

        this.myDataList = list;
        myContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.folder_items, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, int position) {

        MyViewHolder holder= (MyViewHolder) myHolder;
        // position indexes myDataList directly and must be below getItemCount().
        final FolderDataGetterSetter dataGetterSetter = myDataList.get(position);

        holder.tvFolderName.setText(dataGetterSetter.getNameText());
        holder.tvTotalItems.setText(dataGetterSetter.getTotalItems());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String folderPath=dataGetterSetter.getFolderPath();
                String folderName=dataGetterSetter.getNameText();

                Intent intent=new Intent(myContext,ShowFolderVideosActivity.class);
                intent.putExtra("path",folderPath);
                // The title gets a fixed suffix, so a folder named Camera is sent as Camera
                // Videos.
                intent.putExtra("foldername",folderName+" Videos");
                Log.e("cod",""+folderPath);
                // Starting an activity from a Context that is not an Activity requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return myDataList.size();
    }

    public void updateList(List<FolderDataGetterSetter> list){
        // Replaces the reference without copying and redraws every row, since no single change is
        // known.
        myDataList = list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolderName,tvTotalItems;

        public MyViewHolder(View itemView) {
            super(itemView);
            // These ids belong to the folder row layout, not to the video layouts.
            tvFolderName = itemView.findViewById(R.id.tvName);
            tvTotalItems = itemView.findViewById(R.id.tvTotalVideos);
        }
    }
}
