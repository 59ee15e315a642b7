/*
 * Shows a two-column grid of banner templates, each pairing a thumbnail drawable with a raw video
 * resource. The list depends on BannerState.isTenSecond: 10-second mode puts two extra templates
 * first, giving eight items, while 15-second mode shows six. The list is rebuilt from scratch each
 * time the view is created, so a change in duration shows up the next time this fragment's view is
 * built.
 */
package app.banner.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.adapter.BannerAdapter;
import app.banner.model.BannerItem;
import app.state.BannerState;

import com.pelratec.birthdaybannervideo.R;

import java.util.ArrayList;

public class BannerListFragment extends Fragment {

    public RecyclerView bannerList;
    public ArrayList<BannerItem> bannerItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_detail_three, container, false);
        bannerList = view.findViewById(R.id.banner_list);
        bannerItems = new ArrayList<BannerItem>();


        // The adapter receives the list before the items are added, and it is attached to the
        // RecyclerView only after the list is filled.
        BannerAdapter adapter = new BannerAdapter(getActivity(), bannerItems, null, null, false, new BannerAdapter.OnBannerClickListener() {
        });
        // In 10-second mode these two templates come before the shared six.
        if (BannerState.isTenSecond) {
            bannerItems.add(new BannerItem(R.drawable.bbonethumbeleven, R.raw.bbonevideoeleven));
            bannerItems.add(new BannerItem(R.drawable.bbonethumbtwelve, R.raw.bbonevideotwelve));
        }
        bannerItems.add(new BannerItem(R.drawable.bbonethumbnine, R.raw.bbonevideonine));
        bannerItems.add(new BannerItem(R.drawable.bbonethumbtfive, R.raw.bbonevideofive));
        bannerItems.add(new BannerItem(R.drawable.bbonethumbone, R.raw.bbonevideoone));
        bannerItems.add(new BannerItem(R.drawable.bbonethumbthree, R.raw.bbonevideothree));
        bannerItems.add(new BannerItem(R.drawable.bbonethumbeight, R.raw.bbonevideoeight));
        bannerItems.add(new BannerItem(R.drawable.bbonethumbseven, R.raw.bbonevideoseven));
        // The span count of 2 lays the templates out in rows of two, so the eight items in
        // 10-second mode fill four rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        bannerList.setLayoutManager(gridLayoutManager);
        bannerList.setAdapter(adapter);


        return view;
    }
}
