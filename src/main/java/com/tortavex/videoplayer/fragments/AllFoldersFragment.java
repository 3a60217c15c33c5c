/*
 * Lists every folder that holds at least one video known to the MediaStore, with a count of the
 * video files found in it. onCreateView checks the storage permission. Once it is granted, either
 * there or in onRequestPermissionsResult, init connects the RecyclerView to a FolderAdapter over
 * folderDataList. collectListData fills three index-aligned lists of names, paths and File objects
 * from the video query. showListData then walks those lists, counts matching files on disk and
 * hands one row per folder to dataSetter. Nothing is loaded before the permission is granted, so
 * recyclerView and adapter stay null until then.
 */
package com.tortavex.videoplayer.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.videoplayer.R;
import com.tortavex.videoplayer.adapters.FolderAdapter;
import com.tortavex.videoplayer.gettersetter.FolderDataGetterSetter;
import com.tortavex.videoplayer.javaclasses.MySharedPref;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AllFoldersFragment extends Fragment{

    RecyclerView recyclerView;

    /**
     * listNames, listPath and folderFiles are filled only by collectListData and must keep the
     * same length, because showListData reads entry i from all three.
     */
    ArrayList<String> listNames;
    ArrayList<String> listPath;

    ArrayList<File> folderFiles;
    JSONObject listJson;
    /**
     * The list handed to FolderAdapter in init; dataSetter appends rows to it and notifies the
     * adapter after each one.
     */
    ArrayList<FolderDataGetterSetter> folderDataList;
    FolderAdapter adapter;

    MySharedPref sharedPref;
    private OnFragmentInteractionListener listener;

    public AllFoldersFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment AllFoldersFragment.
     */
    public static AllFoldersFragment newInstance() {
        return new AllFoldersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_all_folders, container, false);

        // The inflated view is passed in because getView() still returns null until this method
        // has returned, and init needs it to find the RecyclerView.
        permissionsGiver(v);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The lists and adapter must exist before collectListData and showListData run, since
     * dataSetter calls adapter.notifyDataSetChanged. Calling init again replaces every list with a
     * new empty one and builds a new adapter, so the rows are rebuilt from scratch.
     */
    private void init(View view){

        listNames = new ArrayList<>();
        listPath = new ArrayList<>();
        folderFiles = new ArrayList<>();

        folderDataList = new ArrayList<>();

        recyclerView = view.findViewById(R.id.folderRecyclerView);
        adapter = new FolderAdapter(getActivity(), folderDataList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        collectListData();
        showListData();
    }

    private void collectListData(){

        try {
        // No selection or sort order is given, so folders appear in the order in which their first
        // video comes back. If the query fails or returns null, the exception is caught and the
        // lists stay empty.
        Cursor mCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, null);

        while (mCursor.moveToNext()) {
            String videoPath =  mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

            // For /storage/emulated/0/Movies/a.mp4 the parent gives dirName Movies and dirPath
            // /storage/emulated/0/Movies. A video directly in /storage/emulated/0 gives the name
            // 0.
            String dirName = new File(videoPath).getParentFile().getName();
            String dirPath = new File(videoPath).getParentFile().getAbsolutePath();
            File folder =  new File(new File(videoPath).getParentFile().getAbsolutePath());

            // Names, paths and files are kept as parallel lists, one entry per folder
            if (!listPath.contains(dirPath)) {
                // The name is added while the path is still absent, so both checks see the folder
                // as new together. Moving the path's add above this line would stop every name
                // from being added and break the index alignment.
                listNames.add(dirName);
            }
            if (!listPath.contains(dirPath)) {
                listPath.add(dirPath);
            }

            // File.equals compares the abstract paths, so this check finds the same folders as the
            // listPath check and keeps the third list aligned with the other two.
            if (!folderFiles.contains(folder)){
                folderFiles.add(folder);
            }

        }
        mCursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Counts only the direct children whose names end with one of the listed suffixes. Matching is
     * case-sensitive: "a.mp4", "b.MKV" and "c.txt" give "2 videos", and "d.Mp4" is not counted. A
     * folder that is gone or can't be read is left out, and the later folders are still added.
     */
    private void showListData(){

        try {

            for (int i = 0; i < listNames.size(); i++){

                String dirName = listNames.get(i);
                String dirPath = listPath.get(i);
                // listFiles reads the folder from disk at this moment, so the count can include
                // matching files that the MediaStore has not indexed.
                File[] subFile = folderFiles.get(i).listFiles();
                if (subFile == null) {
                    continue;
                }
                int totalCount = 0;

                for( int j = 0; j < subFile.length;j++){

                    if ((subFile[j].getName().endsWith("3gp")) || (subFile[j].getName().endsWith(".ts")) ||
                            (subFile[j].getName().endsWith(".mpg")) || (subFile[j].getName().endsWith(".m4v")) || (subFile[j].getName().endsWith(".mov")) ||
                            (subFile[j].getName().endsWith(".wmv")) || (subFile[j].getName().endsWith(".wmvb")) || (subFile[j].getName().endsWith("mp4")) ||
                            (subFile[j].getName().endsWith("MP4")) || (subFile[j].getName().endsWith("AVI")) || (subFile[j].getName().endsWith("avi")) ||
                            (subFile[j].getName().endsWith("flv")) || (subFile[j].getName().endsWith("mkv")) || (subFile[j].getName().endsWith("MKV")) ||
                            (subFile[j].getName().endsWith("FLV")) || (subFile[j].getName().endsWith("WMV"))){

                        totalCount++;
                    }
                }

                // A folder named 0, the storage root in the example above, is shown as Internal
                // Storage. Other folders keep their own name, and the path is passed unchanged.
                if (dirName.equals("0")){
                    dataSetter("Internal Storage", dirPath, totalCount+" videos");
                }else {
                    dataSetter(dirName, dirPath, totalCount+" videos");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * folderItems is already display text, for example "3 videos". The adapter is notified after
     * each added row, not once after the loop.
     */
    private void dataSetter(String folderName, String folderPath, String folderItems){

        FolderDataGetterSetter folderDataGetterSetter = new FolderDataGetterSetter(folderName, folderPath, folderItems);
        if (!folderDataList.contains(folderDataGetterSetter)){
            folderDataList.add(folderDataGetterSetter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked. If it is already granted, the list loads at once;
     * otherwise the answer arrives in onRequestPermissionsResult under request code 1. Calling the
     * fragment's own requestPermissions is what routes that answer to this fragment.
     */
    private void permissionsGiver(View view) {

        try {


            int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            } else {

                init(view);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // getView() works here because onCreateView returned the view before the
                    // answer arrived.
                    init(getView());
                    Log.e("Permission", "Granted");

                } else {

                    Log.e("Permission", "Not Granted");
                    // A denial asks again, unless the user chose never to be asked again: the
                    // phone would then deny at once, and asking again would never end.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionsGiver(getView());
                    }
                }
                return;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {

    }
}
