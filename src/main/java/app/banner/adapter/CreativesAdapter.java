/*
 * Binds a list of image file paths into a grid and routes each tap one of two ways, fixed by the
 * fromMyCreatives flag given at construction. In one mode the path goes to FullScreenActivity to
 * be shown full screen; in the other the file is decoded and the bitmap handed to the hosting
 * UploadBannerActivity's pickTopImage. In that second mode the context must be that activity, or
 * the cast fails.
 */
package app.banner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratec.birthdaybannervideo.Activity.FullScreenActivity;
import com.pelratec.birthdaybannervideo.Activity.UploadBannerActivity;
import com.pelratec.birthdaybannervideo.R;

import java.util.ArrayList;

/**
 * Grid of saved text styles. From My Text Styles a tap opens the style full screen; from
 * UploadBannerActivity a tap picks it as the top image of the selected slot.
 */
public class CreativesAdapter extends RecyclerView.Adapter<CreativesAdapter.ViewHolder> {
    public Context context;
    public ArrayList<String> paths;
    /**
     * True makes a tap open the viewer; false makes it pick a top image.
     */
    public boolean fromMyCreatives;

    public CreativesAdapter(Context context, ArrayList<String> paths, boolean fromMyCreatives) {
        this.context = context;
        this.paths = paths;
        this.fromMyCreatives = fromMyCreatives;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_creative, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String path = paths.get(position);
        // Each bind decodes the whole file at full size; a file that no longer decodes gives null
        // and an empty view.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at tap time, and in the pick branch the file is decoded again
                // rather than reusing the bound bitmap.
                if (fromMyCreatives) {
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    // Passed under the key "path", the same key the gallery uses for its detail
                    // screen.
                    intent.putExtra("path", path);
                    context.startActivity(intent);
                } else {
                    ((UploadBannerActivity) context).pickTopImage(BitmapFactory.decodeFile(path));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.creativeimage);
        }
    }
}
