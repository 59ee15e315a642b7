/*
 * Lists saved files on a background task and shows those whose path contains creative.png in a
 * two-column grid, or an empty-state layout when none match. On Android 10 and later it reads the
 * app files directory; before that it reads the VideoBannerMaker folder on shared storage.
 * LoadCreativesTask shows a non-cancelable loading dialog in onPreExecute, fills filePaths in
 * doInBackground, then dismisses the dialog and calls showCreatives in onPostExecute. filePaths is
 * therefore written off the main thread and read on it.
 */
package app.banner.editor;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.banner.adapter.CreativesAdapter;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.util.ArrayList;

public class CreativesFragment extends Fragment {

    public RecyclerView creativeList;

    public LinearLayout emptyLayout;

    /**
     * Filled only on the path for versions before Android 10.
     */
    public File[] creativeFiles;

    public ArrayList<String> creativePaths;
    /**
     * Stays null when no listing is made, for example when the folder is missing; onPostExecute
     * treats that like an empty list.
     */
    public ArrayList<String> filePaths;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creatives, container, false);

        creativeList=(RecyclerView)view.findViewById(R.id.creative_list);
        emptyLayout=(LinearLayout)view.findViewById(R.id.nocreativeslayout);
        // A new task starts each time the view is created, so storage is rescanned.
        new LoadCreativesTask().execute();
        return view;
    }

    public void showCreatives(){
        creativePaths=new ArrayList<>();
        for(int i=0;i<filePaths.size();i++){
            // A substring test on the whole path: audio files such as originalbannerkingaudio.mp3
            // in the same folder are skipped, while any name containing creative.png, for example
            // mycreative.png, is kept.
            if(filePaths.get(i).contains("creative.png"))
                creativePaths.add(filePaths.get(i));
        }
        if(creativePaths.size()>0) {
            CreativesAdapter creativesAdapter = new CreativesAdapter(getActivity(), creativePaths,false);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            creativeList.setLayoutManager(layoutManager);
            creativeList.setAdapter(creativesAdapter);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
            creativeList.setVisibility(View.GONE);
        }
    }
    public class LoadCreativesTask extends AsyncTask<Void, Void, Void>{
        public AlertDialog loadingDialog;


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is dismissed first, so it closes whether or not any creatives are
                // found.
                loadingDialog.dismiss();
                if (filePaths != null && filePaths.size() > 0) {
                    showCreatives();
                }else{
                    emptyLayout.setVisibility(View.VISIBLE);
                    creativeList.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // not cancelable
            builder.setCancelable(false);
            builder.setView(R.layout.layout_loading_dialog);
            loadingDialog = builder.create();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // fileList returns bare names, so each is joined with getFilesDir to get an
                    // absolute path.
                    String[] files=  getActivity().fileList();
                    if(files!=null&&files.length>0){
                        filePaths=new ArrayList<>();
                        for(int i=0;i<files.length;i++){
                            File file=new File(getActivity().getFilesDir(),files[i]);
                            filePaths.add(file.getAbsolutePath());
                        }
                    }

                } else {
                    String path = Environment.getExternalStorageDirectory() + "/VideoBannerMaker";
                    File dir = new File(path);
                    // Listing happens only when the folder exists as a directory.
                    if (dir.isDirectory()) {
                        creativeFiles = dir.listFiles();
                        filePaths = new ArrayList<>();
                        if(creativeFiles.length>0)
                        for (int i = 0; i < creativeFiles.length; i++) {
                            filePaths.add(creativeFiles[i].getAbsolutePath());
                        }
                    }
                }
            }catch (Exception ex){ex.printStackTrace();}
            return null;
        }
    }
}
