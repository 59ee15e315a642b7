/*
 * Shows stock drawables as a grid of thumbnails and turns a tap into a top image pick. The tapped
 * item's drawable is decoded to a bitmap and passed to the hosting UploadBannerActivity's
 * pickTopImage, which stores it in the BannerState slot and closes the screen. The context must
 * therefore be that activity, or the cast in the click handler fails.
 */
package app.banner.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.banner.model.BannerItem;

import com.pelratec.birthdaybannervideo.Activity.UploadBannerActivity;
import com.pelratec.birthdaybannervideo.R;

import java.util.ArrayList;

/**
 * Grid of stock top images. A tap decodes the drawable and hands it to UploadBannerActivity,
 * which stores it in the selected slot.
 */
public class BannersAdapter extends RecyclerView.Adapter<BannersAdapter.ViewHolder> {
    public Context context;
    public ArrayList<BannerItem> bannerItems;
    public BannerClickListener listener;

    public interface BannerClickListener {
    }

    public BannersAdapter(Context context, ArrayList<BannerItem> bannerItems, BannerClickListener listener) {
        this.context = context;
        this.bannerItems = bannerItems;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BannerItem item = bannerItems.get(position);
        // The grid shows the drawable as a resource; a full bitmap is decoded only when a tap
        // picks it.
        holder.image.setImageResource(item.imageId);
        // The listener sits on the image, not the whole row, and captures this bind's item, so a
        // recycled holder always picks the item it currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UploadBannerActivity) context).pickTopImage(BitmapFactory.decodeResource(context.getResources(), item.imageId));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item_banner layout must hold this id; otherwise image is null and binding
            // throws.
            image = itemView.findViewById(R.id.bannerimage);
        }
    }
}
