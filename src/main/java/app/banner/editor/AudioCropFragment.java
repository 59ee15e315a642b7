/*
 * Takes an MP3 picked through the system chooser, copies its bytes to a fixed file and reads its
 * length with MediaPlayer. When the length is not already the required 10 or 15 seconds, it shows
 * start and end fields whose text watchers check the window and store it in BannerState. State is
 * shared through static fields: onAttach sets cropCallback and appContext, copyAudioToCache sets
 * sourceAudioPath, and the static cropAudio reads these with BannerState.cropStart to run FFmpeg
 * asynchronously and report through CropCallback. The needed order is attach, pick, copy, then
 * crop; calling cropAudio before onAttach leaves cropCallback and appContext unset.
 */
package app.banner.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ffmpeg.FFmpegCallback;
import app.state.BannerState;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.pelratec.birthdaybannervideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an MP3, copies it into app storage and chooses a start/end window whose
 * length must be exactly 10 or 15 seconds, depending on BannerState.isTenSecond. The window is
 * kept in BannerState.cropStart and cropEnd, in whole seconds.
 */
public class AudioCropFragment extends Fragment {

    /**
     * Cast from the attaching context in onAttach; being static, it stays set after this fragment
     * detaches and is replaced by the next attach.
     */
    public static CropCallback cropCallback;
    /**
     * Used for getFilesDir when building the copy and crop paths on Android 10 and later, so
     * cropAudio can run without a fragment instance.
     */
    public static Context appContext;
    /**
     * Absolute path of the copied MP3, written only at the end of copyAudioToCache; cropAudio
     * reports an error while it is null, and loadAudio hands it on as resultPath when no crop is
     * needed.
     */
    public static String sourceAudioPath;
    /**
     * Set by cropAudio before FFmpeg starts and passed to onCropSuccess; the file name is the same
     * on every run, so each crop replaces the last.
     */
    public static String outputPath;

    public Button uploadButton;
    public TextView selectedAudioView,durationView;
    public Uri audioUri;
    /**
     * Whole seconds, 0 until the prepared handler in loadAudio runs; both watchers compare typed
     * values against it.
     */
    public int audioDuration;
    public MediaPlayer mediaPlayer;
    public EditText startValue,endValue;
    public ImageView correctIcon;
    public TextView warningView,cropHelpOne,cropHelpTwo,cropHelpThree;
    public LinearLayout editorLayout;

    /**
     * Ties the chooser started from the upload button to the check in onActivityResult.
     */
    public int pickRequestCode = 103;

    /**
     * Runs on every return to the fragment and rebuilds the label and message from BannerState,
     * whose static values persist apart from this fragment's views.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(BannerState.isReset){
            // The flag is cleared here, so the selection is wiped once per request and not on
            // every resume.
            BannerState.isReset=false;
            BannerState.resultPath=null;
            BannerState.audioFileName = null;
            BannerState.cropStart = 0;
            BannerState.cropEnd = 0;
        }

        // A non-null resultPath marks a finished selection; right after a reset it is null, so
        // nothing is restored.
        if(BannerState.resultPath!=null){
            selectedAudioView.setText(BannerState.audioFileName);
            correctIcon.setVisibility(View.VISIBLE);
            warningView.setVisibility(View.VISIBLE);
            warningView.setText("Selected Crop Duration is "+BannerState.cropStart+" Sec To "+BannerState.cropEnd+" Sec");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a playing player is stopped; the instance is kept until onDestroy releases it.
        if(mediaPlayer!=null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
        }
    }

    /**
     * The player is released with the fragment; a fragment shown again makes a new one on the
     * next pick.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The output file uses the same location rule as copyAudioToCache: the app files directory on
     * Android 10 (Q) and later, and the VideoBannerMaker folder on shared storage before that. Any
     * earlier output is deleted first. With no audio picked (audioFileName null) it returns at once,
     * and neither callback method runs.
     */
    public static void cropAudio(){
        try {

            // The name serves as the marker that a file was picked; onActivityResult sets it from
            // the URI.
            if (BannerState.audioFileName == null) return;

            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(appContext.getFilesDir(), "bannerkingcropaudio.mp3");
            } else {
                String path = Environment.getExternalStorageDirectory() + "/VideoBannerMaker";
                File dir = new File(path);
                file = new File(dir, "bannerkingcropaudio.mp3");
            }


            // The earlier crop is removed before FFmpeg starts, so a failed run leaves no older
            // file at outputPath.
            while (file.exists()) {
                file.delete();
            }
            // An exception before this line leaves outputPath at its earlier value, since the
            // catch below only logs.
            outputPath = file.getAbsolutePath();
        }catch (Exception ex){ex.printStackTrace();}

        // Checked outside the try, so a missing copy reports onCropError at once, on the calling
        // thread, before any FFmpeg work.
        if (sourceAudioPath == null) {
            cropCallback.onCropError();
            return ;
        }

        // "-ss" seeks the input to cropStart, and "-t" fixes the length at 10 or 15 from isTenSecond,
        // so cropEnd never reaches the output. For example, cropStart 7 in ten-second mode takes seconds
        // 7 to 17.
        String[] args;
        // The two argument arrays differ only in the -t value; with -c copy FFmpeg copies the
        // audio stream instead of re-encoding it.
        if(BannerState.isTenSecond) {
             args = new String[]{
                    "-ss", String.valueOf(BannerState.cropStart),
                    "-i", sourceAudioPath,
                    "-t", "10",
                    "-c", "copy",
                    outputPath
            };
        }else {
             args = new String[]{
                    "-ss", String.valueOf(BannerState.cropStart),
                    "-i", sourceAudioPath,
                    "-t", "15",
                    "-c", "copy",
                    outputPath
            };
        }
        try {
            // executeAsync returns at once and the result arrives later in onResult, so cropAudio
            // returns before the crop finishes.
            FFmpeg.executeAsync(args, new FFmpegCallback() {
                @Override
                public void onResult(long id, int returnCode) {
                    // 0 means success, 255 means the run was cancelled
                    if (returnCode == 0) {

                        Log.e("AudioCrop", "success");
                        cropCallback.onCropSuccess(outputPath);
                    } else if (returnCode == 255) {
                        // A cancelled run is only logged, so neither callback method fires and the
                        // caller gets no signal.
                        Log.e("AudioCrop", "cancel");
                    } else {
                        Log.e("AudioCrop", "failed");
                        // Any other return code, for example 1, is reported as an error without
                        // passing the code on.
                        cropCallback.onCropError();
                    }
                }
            });
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Reacts only to the chooser started with pickRequestCode; a cancelled pick or a result
     * without data changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && null != data) {
            try {
                if (data.getData() != null) {
                    // Kept in a field because copyAudioToCache and loadAudio both read the URI
                    // later rather than taking it as a parameter.
                    audioUri = data.getData();
                    // This must be set before copyAudioToCache, which returns without copying
                    // while audioFileName is null.
                    BannerState.audioFileName = audioUri.getLastPathSegment();
                    selectedAudioView.setText(BannerState.audioFileName);
                    // The copy runs synchronously here and must finish before loadAudio, whose
                    // prepared handler may publish sourceAudioPath as resultPath.
                    copyAudioToCache();
                    editorLayout.setVisibility(View.VISIBLE);
                    loadAudio();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement CropCallback, or this cast throws ClassCastException
        // during attach.
        cropCallback = (CropCallback) context;
        appContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_detail_two, container, false);


        uploadButton=(Button) view.findViewById(R.id.upload);
        selectedAudioView=(TextView) view.findViewById(R.id.selectedaudio);

        // ACTION_GET_CONTENT with type audio/mpeg limits the chooser to MP3 content, and the pick
        // comes back to this fragment's onActivityResult.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/mpeg");
                startActivityForResult(Intent.createChooser(intent, "Select Audio"), pickRequestCode);
            }
        });

        startValue=(EditText)view.findViewById(R.id.startvalue);
        endValue=(EditText)view.findViewById(R.id.endvalue);
        warningView=(TextView) view.findViewById(R.id.warning);
        correctIcon=(ImageView) view.findViewById(R.id.correct);
        cropHelpOne=(TextView) view.findViewById(R.id.crophelpone);
        cropHelpTwo=(TextView) view.findViewById(R.id.crophelptwo);
        cropHelpThree=(TextView) view.findViewById(R.id.crophelpthree);
        durationView=(TextView)view.findViewById(R.id.duration);
        // Chosen once when the view is built, so a later change to isTenSecond shows only after
        // the view is rebuilt.
        durationView.setText(BannerState.isTenSecond?"Duration : 10 sec":"Duration : 15 sec");
        editorLayout=(LinearLayout)view.findViewById(R.id.editorlayout);

        // Watchers are added to new EditTexts on each view creation, and they fire on programmatic
        // setText as well as on typing, which loadAudio relies on.
        startValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Any edit to the start hides the tick. A start past audioDuration minus the window
            // clears the stored crop: for example, with 25 s audio in ten-second mode, any start
            // above 15. A start that fits is not stored here; cropStart is written only by the end
            // field's watcher. A number too large for an int is caught and logged.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    // The tick is hidden on every start edit, even one that fits, until the end
                    // field is edited again.
                    correctIcon.setVisibility(View.GONE);
                    // A start value that leaves no room for the required duration clears the selection
                    if(BannerState.isTenSecond) {
                        if (charSequence != null && charSequence.length() > 0 && Integer.valueOf(charSequence.toString()) > (audioDuration - 10)) {
                            correctIcon.setVisibility(View.GONE);
                            BannerState.cropStart = 0;
                            BannerState.cropEnd = 0;
                            BannerState.resultPath = null;
                        }
                    }else
                        if (charSequence != null && charSequence.length() > 0 && Integer.valueOf(charSequence.toString()) > (audioDuration - 15)) {
                            correctIcon.setVisibility(View.GONE);
                            BannerState.cropStart = 0;
                            BannerState.cropEnd = 0;
                            BannerState.resultPath = null;
                        }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        endValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // A window is accepted only when end minus start is exactly 10 (or 15). For example,
            // start 5 and end 15 in ten-second mode stores cropStart 5 and cropEnd 15 and shows the
            // tick. An unparsable number, such as an empty start field, is caught and logged.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    if (charSequence != null && charSequence.length() > 0) {

                        // Checked before the window rule: with 12 s audio, an end of 20 gives this
                        // toast and a full reset, including resultPath, and returns.
                        if (Integer.valueOf(charSequence.toString()) > audioDuration) {
                            Toast.makeText(getActivity(), "End value is greater than audio duration!", Toast.LENGTH_SHORT).show();
                            correctIcon.setVisibility(View.GONE);
                            BannerState.cropStart = 0;
                            BannerState.cropEnd = 0;
                            BannerState.resultPath = null;
                            return;
                        }

                        // An end of 0 to 9 skips the window check and goes to the reset branch
                        // below; for example end 8 in ten-second mode shows the "Select 10 seconds
                        // duration!" toast.
                        if (Integer.valueOf(charSequence.toString()) > 9) {
                            if(BannerState.isTenSecond) {
                                // Example: start 20 and end 30 in ten-second mode gives 30 - 20 =
                                // 10 and stores the window, while start 21 with end 30 gives 9 and
                                // resets.
                                if (Integer.valueOf(charSequence.toString()) - Integer.valueOf(startValue.getText().toString()) == 10) {
                                    BannerState.cropEnd = Integer.valueOf(charSequence.toString());
                                    BannerState.cropStart = Integer.valueOf(startValue.getText().toString());
                                    correctIcon.setVisibility(View.VISIBLE);
                                    // Returning here skips the resultPath reset at the end, so an
                                    // accepted window leaves resultPath as it was.
                                    return;
                                } else {
                                    Toast.makeText(getActivity(), "Select 10 seconds duration", Toast.LENGTH_SHORT).show();
                                    correctIcon.setVisibility(View.GONE);
                                    BannerState.cropStart = 0;
                                    BannerState.cropEnd = 0;
                                }
                            }else {
                                if (Integer.valueOf(charSequence.toString()) - Integer.valueOf(startValue.getText().toString()) == 15) {
                                    BannerState.cropEnd = Integer.valueOf(charSequence.toString());
                                    BannerState.cropStart = Integer.valueOf(startValue.getText().toString());
                                    correctIcon.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    Toast.makeText(getActivity(), "Select 15 seconds duration", Toast.LENGTH_SHORT).show();
                                    correctIcon.setVisibility(View.GONE);
                                    BannerState.cropStart = 0;
                                    BannerState.cropEnd = 0;
                                }
                            }
                        } else {
                            if(BannerState.isTenSecond)
                                Toast.makeText(getActivity(), "Select 10 seconds duration!", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), "Select 15 seconds duration!", Toast.LENGTH_SHORT).show();
                            correctIcon.setVisibility(View.GONE);
                            BannerState.cropStart = 0;
                            BannerState.cropEnd = 0;
                        }
                        // Reached by every rejection after the duration check, clearing any
                        // earlier finished selection.
                        BannerState.resultPath = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    /**
     * The duration is cut to whole seconds, so 10,900 ms gives 10. An exact 10 or 15 needs no
     * crop: the inputs are hidden and resultPath takes sourceAudioPath. Any other length shows the
     * start/end fields and clears resultPath.
     */
    public void loadAudio(){
        try {
            // The player of an earlier pick is released before the new one replaces it.
            if (mediaPlayer != null) mediaPlayer.release();
            // setDataSource and prepare run synchronously; an IOException from either skips the
            // rest, leaving the button label and audioDuration unchanged.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getActivity(), audioUri);
            mediaPlayer.prepare();
            // The label changes only after the source has prepared, marking that a file is loaded.
            uploadButton.setText("Edit");
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    audioDuration = mediaPlayer.getDuration() / 1000;
                    if(BannerState.isTenSecond) {
                        // Exact equality only: with whole-second truncation, audio of 10,000 to
                        // 10,999 ms takes this branch, while 11 s audio still goes to the crop
                        // fields.
                        if (audioDuration == 10) {
                            warningView.setVisibility(View.GONE);
                            startValue.setVisibility(View.GONE);
                            endValue.setVisibility(View.GONE);
                            cropHelpOne.setVisibility(View.GONE);
                            cropHelpTwo.setVisibility(View.GONE);
                            cropHelpThree.setVisibility(View.GONE);
                            correctIcon.setVisibility(View.VISIBLE);
                            BannerState.resultPath = sourceAudioPath;
                        } else {
                            warningView.setVisibility(View.VISIBLE);
                            warningView.setText("Selected duration : " + audioDuration + " seconds.  \n\nRequired duration : 10 seconds.");
                            startValue.setVisibility(View.VISIBLE);
                            // Setting these texts fires both watchers above. When the audio is at
                            // least 10 s long, the end watcher stores cropStart 0 and cropEnd 10;
                            // shorter audio gets a toast and a reset.
                            startValue.setText("0");
                            endValue.setText("10");
                            correctIcon.setVisibility(View.VISIBLE);
                            endValue.setVisibility(View.VISIBLE);
                            cropHelpOne.setVisibility(View.VISIBLE);
                            cropHelpTwo.setVisibility(View.VISIBLE);
                            cropHelpThree.setVisibility(View.VISIBLE);
                            // resultPath is null here even after the prefill accepted 0 to 10, so
                            // the selection then lives only in cropStart and cropEnd.
                            BannerState.resultPath = null;

                        }
                    }else{
                        if (audioDuration == 15) {
                            warningView.setVisibility(View.GONE);
                            startValue.setVisibility(View.GONE);
                            endValue.setVisibility(View.GONE);
                            cropHelpOne.setVisibility(View.GONE);
                            cropHelpTwo.setVisibility(View.GONE);
                            cropHelpThree.setVisibility(View.GONE);
                            correctIcon.setVisibility(View.VISIBLE);
                            BannerState.resultPath = sourceAudioPath;
                        } else {
                            warningView.setVisibility(View.VISIBLE);
                            warningView.setText("Selected duration : " + audioDuration + " seconds.  \n\nRequired duration : 15 seconds.");
                            startValue.setVisibility(View.VISIBLE);
                            // As in ten-second mode, this prefill stores cropStart 0 and cropEnd 15 when
                            // the audio lasts at least 15 s.
                            startValue.setText("0");
                            endValue.setText("15");
                            correctIcon.setVisibility(View.VISIBLE);
                            endValue.setVisibility(View.VISIBLE);
                            cropHelpOne.setVisibility(View.VISIBLE);
                            cropHelpTwo.setVisibility(View.VISIBLE);
                            cropHelpThree.setVisibility(View.VISIBLE);
                            BannerState.resultPath = null;

                        }
                    }

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the picked URI through the ContentResolver into one fixed file, in the app files
     * directory on Android 10 and later and in the VideoBannerMaker folder before that, then
     * records its path in sourceAudioPath. Each pick overwrites the same file, and nothing is
     * copied while audioFileName is null.
     */
    public void copyAudioToCache(){
        try {

            if (BannerState.audioFileName == null) return;

            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(appContext.getFilesDir(), "originalbannerkingaudio.mp3");
            } else {
                String path = Environment.getExternalStorageDirectory() + "/VideoBannerMaker";
                File dir = new File(path);
                file = new File(dir, "originalbannerkingaudio.mp3");
            }

            // The earlier copy is removed before the new bytes are written.
            while (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                InputStream inputStream = getActivity().getApplicationContext().getContentResolver().openInputStream(audioUri);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                int read = 0;
                // Bytes move in chunks of up to 1024; read returns -1 at the end of the stream,
                // which ends the loop.
                byte[] buffers = new byte[1024];
                try {
                    while ((read = inputStream.read(buffers)) > 0) {
                        fileOutputStream.write(buffers, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The path is published only after the copy loop and the stream closes have run.
                sourceAudioPath = file.getAbsolutePath();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the hosting context (see onAttach); onCropSuccess gets the cropped file path,
     * onCropError gets no detail, and a cancelled FFmpeg run calls neither.
     */
    public interface CropCallback {
        void onCropSuccess(String path);
        void onCropError();
    }

}
