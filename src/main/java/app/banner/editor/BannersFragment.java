/*
 * Shows banner template previews in a two-column grid. The list is built anew from fixed drawable
 * resources each time the view is created, and only when BannerState.maxItems equals 3; any other
 * value leaves the list empty and the grid blank. Each item gets a drawable id and null as its
 * second argument, and the adapter gets a click listener with no methods overridden.
 */
package app.banner.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.adapter.BannersAdapter;
import app.banner.model.BannerItem;
import app.state.BannerState;
import com.pelratec.birthdaybannervideo.R;

import java.util.ArrayList;

public class BannersFragment extends Fragment {

    public RecyclerView bannerList;

    /**
     * Rebuilt on every onCreateView, so returning to the fragment never duplicates entries.
     */
    public ArrayList<BannerItem> bannerItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banners, container, false);
        try {
            bannerList = (RecyclerView) view.findViewById(R.id.banner_list);
            bannerItems = new ArrayList<>();


            // The whole list depends on this one check; for example maxItems 4 yields zero items,
            // not a shorter list.
            if (BannerState.maxItems == 3) {

                bannerItems.add(new BannerItem(R.drawable.fourtysevenssone, null));
                bannerItems.add(new BannerItem(R.drawable.fourtysevenssthree, null));
                bannerItems.add(new BannerItem(R.drawable.fourtysevenssfour, null));


                bannerItems.add(new BannerItem(R.drawable.twnetyfivesstwp, null));

                bannerItems.add(new BannerItem(R.drawable.bkssone, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwo, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthree, null));
                bannerItems.add(new BannerItem(R.drawable.bkssfour, null));
                bannerItems.add(new BannerItem(R.drawable.bkssfive, null));
                bannerItems.add(new BannerItem(R.drawable.bksssix, null));
                bannerItems.add(new BannerItem(R.drawable.bkssseven, null));
                bannerItems.add(new BannerItem(R.drawable.bksseight, null));
                bannerItems.add(new BannerItem(R.drawable.bkssnine, null));
                bannerItems.add(new BannerItem(R.drawable.bkssten, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwelve, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthirteen, null));
                bannerItems.add(new BannerItem(R.drawable.bkssfourteen, null));
                bannerItems.add(new BannerItem(R.drawable.bkssfifteen, null));
                bannerItems.add(new BannerItem(R.drawable.bksssixteen, null));
                bannerItems.add(new BannerItem(R.drawable.bkssseventeen, null));
                bannerItems.add(new BannerItem(R.drawable.bksseighteen, null));
                bannerItems.add(new BannerItem(R.drawable.bkssnineteen, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwentytwo, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwentyfive, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwentysix, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwentyeight, null));
                bannerItems.add(new BannerItem(R.drawable.bksstwentynine, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthirty, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthirtyone, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthirtytwo, null));
                bannerItems.add(new BannerItem(R.drawable.bkssthirtythree, null));
            }


            // The anonymous listener compiles with an empty body only because
            // BannersAdapter.BannerClickListener declares no abstract methods.
            BannersAdapter bannersAdapter = new BannersAdapter(getActivity(), bannerItems, new BannersAdapter.BannerClickListener() {

            });
            // A span count of 2 lays the items out two per row, in list order.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            bannerList.setLayoutManager(layoutManager);
            bannerList.setAdapter(bannersAdapter);
        }catch(Exception ex){ex.printStackTrace();}

        // Returned even when building the list threw, since the catch above only logs; the grid
        // may then have no adapter.
        return view;
    }
}
