/*
 * Finds the finished videos in the app's output folder and lists each with its file name and the
 * PNG thumbnail stored next to it. loadVideos runs from onResume, so the list is rebuilt from disk
 * on first show and on every return. Only names starting with BannerKingBannerVideo and ending in
 * .mp4 are kept, sorted, and the screen switches between the list and the empty text. A row tap
 * passes the video path to MyGalleryDetailActivity, which finds the thumbnail through the same
 * thumbnailPath rule.
 */
package com.pelratec.birthdaybannervideo.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the videos made by CreateVideoActivity with the thumbnails the preview wrote beside them.
 * The list reloads on every resume so a video deleted on the detail screen disappears.
 */
public class MyGalleryActivity extends AppCompatActivity {

    public RecyclerView videoList;
    public TextView noVideosText;

    /**
     * Replaced by each loadVideos call; the adapter made there holds this same list.
     */
    public ArrayList<String> videoPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gallery);

        getSupportActionBar().setTitle("My Gallery");

        videoList = findViewById(R.id.video_list);
        noVideosText = findViewById(R.id.no_videos);

        // Set once here; loadVideos only swaps adapters.
        videoList.setLayoutManager(new LinearLayoutManager(MyGalleryActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadVideos();
    }

    public void loadVideos() {

        // The same folders CreateVideoActivity.createOutputPath writes to: the app's private files
        // directory from Android 10, the shared VideoBannerMaker folder below it.
        File directory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = getApplicationContext().getFilesDir();
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + "/VideoBannerMaker");
        }

        videoPaths = new ArrayList<>();
        // listFiles gives null when the folder does not exist or cannot be read, as before any
        // video was saved to the shared folder; that case shows the empty text.
        File[] files = directory.listFiles();
        if (files != null) {
            // Files sort by path as strings, so BannerKingBannerVideo.mp4 comes first and
            // BannerKingBannerVideo10.mp4 before BannerKingBannerVideo2.mp4.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // The prefix and suffix keep the PNG thumbnails and any other files in the folder
                // out of the list.
                if (name.startsWith("BannerKingBannerVideo") && name.endsWith(".mp4")) {
                    videoPaths.add(file.getAbsolutePath());
                }
            }
        }

        if (videoPaths.size() > 0) {
            noVideosText.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            // A new adapter on each load instead of notifying the old one, since the list object
            // itself is new.
            videoList.setAdapter(new GalleryAdapter(videoPaths));
        } else {
            noVideosText.setVisibility(View.VISIBLE);
            videoList.setVisibility(View.GONE);
        }
    }

    /**
     * The video's thumbnail has the same path with ".png" in place of ".mp4".
     */
    public static String thumbnailPath(String videoPath) {
        // Everything from the last dot on is replaced: /x/BannerKingBannerVideo3.mp4 gives
        // /x/BannerKingBannerVideo3.png. The path must contain a dot; lastIndexOf gives -1
        // otherwise and substring throws.
        return videoPath.substring(0, videoPath.lastIndexOf('.')) + ".png";
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        public ArrayList<String> paths;

        public GalleryAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String path = paths.get(position);
            // Only the file name is shown, not the folder.
            holder.name.setText(new File(path).getName());
            // A missing thumbnail decodes to null, which leaves the view empty.
            holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath(path)));
            // The listener captures this bind's path, so a recycled row opens the video it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(MyGalleryActivity.this, MyGalleryDetailActivity.class);
                    // The detail screen reads the path from this "path" extra and derives the
                    // thumbnail from it.
                    detailIntent.putExtra("path", path);
                    startActivity(detailIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                name = itemView.findViewById(R.id.video_name);
            }
        }
    }
}
