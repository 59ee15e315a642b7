package app.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.banner.model.BannerItem;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.R;

import java.util.ArrayList;

/**
 * Grid of video templates. A tap chooses the template: its raw clip id goes to
 * BannerState.templateVideoId and its thumbnail id to BannerState.templateImageId, and the chosen one gets
 * the red border.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    /**
     * Lets a caller hear of a choice; the adapter itself records it in BannerState.
     */
    public interface OnBannerClickListener {
    }

    public Context context;
    public ArrayList<BannerItem> bannerItems;

    // The two lists and the flag are not used by this grid; BannerListFragment passes null and
    // false.
    public BannerAdapter(Context context, ArrayList<BannerItem> bannerItems, ArrayList<String> imagePaths, ArrayList<String> videoPaths, boolean isCreative, OnBannerClickListener listener) {
        this.context = context;
        this.bannerItems = bannerItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BannerItem item = bannerItems.get(position);
        holder.thumbImage.setImageResource(item.imageId);
        // A chosen template stays marked when the screen is shown again.
        if (item.videoId == BannerState.templateVideoId) {
            holder.itemView.setBackgroundResource(R.drawable.border_red_image);
        } else {
            holder.itemView.setBackground(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerState.templateVideoId = item.videoId;
                BannerState.templateImageId = item.imageId;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.banner_thumb);
        }
    }
}
