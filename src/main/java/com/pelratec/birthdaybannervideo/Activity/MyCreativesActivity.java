/*
 * Lists saved text-style images in a two-column grid and opens the text editor to make new ones.
 * Each onResume shows a one-time "Text style deleted" notice if BannerState flags one, then runs
 * LoadCreativesTask. That task shows a blocking loading dialog, lists the storage folder into
 * allFilePaths on a background thread, and back on the main thread hands off to showCreatives.
 * showCreatives keeps only paths containing "creative.png" and binds them to CreativesAdapter, or
 * shows the empty-state text. The folder is the app's files directory on Android 10 and above and
 * VideoBannerMaker on external storage below, the same places MainActivity writes to.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.adapter.CreativesAdapter;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreativesActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Button createButton;
    public RecyclerView creativeList;
    public TextView noCreativesText;

    /**
     * Raw listing from the pre-Android-10 folder; allFilePaths holds every absolute path found,
     * and creativePaths holds the filtered subset bound to the grid.
     */
    public File files[];

    public ArrayList<String> allFilePaths;
    public ArrayList<String> creativePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creatives);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("My Text Styles");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        createButton = findViewById(R.id.create);
        creativeList = findViewById(R.id.creative_list);
        // HORIZONTAL and VERTICAL orientations give dividers between rows and columns.
        creativeList.addItemDecoration(new DividerItemDecoration(MyCreativesActivity.this,DividerItemDecoration.HORIZONTAL));
        creativeList.addItemDecoration(new DividerItemDecoration(MyCreativesActivity.this,DividerItemDecoration.VERTICAL));
        noCreativesText = findViewById(R.id.nocreatives);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent createintent = new Intent(MyCreativesActivity.this, TextEditorActivity.class);
                startActivity(createintent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the toast so the notice shows once per deletion.
        if(BannerState.isStyleDeleted){
            BannerState.isStyleDeleted = false;
            Toast.makeText(this, "Text style deleted", Toast.LENGTH_SHORT).show();
        }

        // Reloading on every resume picks up styles created in the editor after returning from it.
        // A new task is made each time because an AsyncTask instance can run only once.
        LoadCreativesTask loadCreativesTask = new LoadCreativesTask();
        loadCreativesTask.execute();
    }

    /**
     * Filters by substring, so any path containing "creative.png" anywhere counts; a_creative.png
     * matches, while watermarkv.png in the same folder does not.
     */
    public void showCreatives(){

        creativePaths = new ArrayList<>();

        for(int i=0; i<allFilePaths.size(); i++){

            if(allFilePaths.get(i).contains("creative.png")){
                creativePaths.add(allFilePaths.get(i));
            }

        }

        if(creativePaths.size() > 0){

            CreativesAdapter creativesAdapter = new CreativesAdapter(MyCreativesActivity.this,creativePaths,true);

            // Two items per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(MyCreativesActivity.this,2);
            creativeList.setLayoutManager(gridLayoutManager);
            noCreativesText.setVisibility(View.GONE);
            creativeList.setVisibility(View.VISIBLE);
            creativeList.setAdapter(creativesAdapter);

        }else{
            noCreativesText.setVisibility(View.VISIBLE);
            creativeList.setVisibility(View.GONE);
        }


    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the view changes in onPostExecute are made after the listing is complete.
     */
    public class LoadCreativesTask extends AsyncTask<Void, Void, Void> {

        public AlertDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(MyCreativesActivity.this);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);

            progressDialog = builder.create();
            progressDialog.show();

        }

        @Override
        public Void doInBackground(Void... voids) {

            try{

                // Each listing starts from an empty list, so an empty or missing folder shows
                // the empty state rather than an earlier listing.
                allFilePaths = new ArrayList<>();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // fileList returns bare names, so each one is resolved against getFilesDir to
                    // get a full path.
                    String[] fileList = getApplicationContext().fileList();

                    if (fileList != null && fileList.length > 0) {

                        for (int index = 0; index < fileList.length; index++) {
                            File fileToCheck = new File(getApplicationContext().getFilesDir(), fileList[index]);
                            allFilePaths.add(fileToCheck.getAbsolutePath());
                        }
                    }

                } else {
                    File directory = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
                    // isDirectory is false when the folder does not exist, which leaves the list
                    // empty and leads to the empty state.
                    if (directory.isDirectory()) {
                        files = directory.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                allFilePaths.add(files[i].getAbsolutePath());
                            }

                        }
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void unused) {

            super.onPostExecute(unused);

            try{

                progressDialog.dismiss();

                // showCreatives handles an empty filtered list on its own, so this branch only
                // covers a folder with no files at all.
                if(allFilePaths.size() > 0){

                    showCreatives();

                }else{

                    noCreativesText.setVisibility(View.VISIBLE);
                    creativeList.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
