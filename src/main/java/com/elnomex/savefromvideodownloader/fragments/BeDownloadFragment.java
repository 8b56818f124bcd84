/*
 * Turns a pasted or typed video link into a dialog of downloadable streams. A tap on paste or
 * download first shows a loaded interstitial or a house ad. Then getBe shows a blocking progress
 * dialog and runs YouTubeExtractor on the link. Its callback builds a quality dialog with one
 * button per audio-only stream or stream at least 360 pixels tall, plus a play control that opens
 * the first such stream in PlayerActivityone. Each button turns the title into a file name and
 * passes the stream URL to fileDownload. The dialog, its button layout, the window parameters and
 * the progress dialog sit in static fields, which the callbacks share and the next extraction
 * replaces.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.lazygeniouz.house.ads.HouseAdsInterstitial;
import com.lazygeniouz.house.ads.listener.AdListener;
import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.activities.MainActivity;

import utils.alldownloads;
import utils.webtools;

public class BeDownloadFragment extends Fragment {

    /**
     * getBe creates a new dialog here on every call. The extraction callback dismisses whatever
     * this field holds when the result arrives.
     */
    public static ProgressDialog pd;
    /**
     * Written only by the paste handler. The download button reads the text field directly.
     */
    private static String url="";

    ImageView imgCancel,imgDownload;
    EditText textField;
    Button btnPaste;
    static Dialog diaquality;
    static LinearLayout mainLayout;
    static ImageView img_dialog,show_yts;
    static WindowManager.LayoutParams params;
    static WindowManager windowManager;
    static View mChatHeadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23, an app must hold the draw-over-other-apps permission before it can show
        // windows of TYPE_APPLICATION_OVERLAY or TYPE_SYSTEM_ALERT, which getBe uses. Without the
        // permission, the app's settings page is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.elnomex.savefromvideodownloader"));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.all_down, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        textField = view.findViewById(R.id.webeditor);
        btnPaste = view.findViewById(R.id.btnPaste);
        imgCancel = view.findViewById(R.id.imgCancel);
        imgDownload = view.findViewById(R.id.imgDownload);

        ImageView back = view.findViewById(R.id.back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });


        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();

            }
        });


        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded interstitial takes priority, and the house ad is only a fallback when
                // MainActivity.showHouseAds is set. Extraction goes ahead in every case.
                if(MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                } else if(MainActivity.showHouseAds){
                    showHouseAd(getActivity(), MainActivity.houseAdsUrl);
                }
                // The clipboard text is first passed through webtools.builderURL and written into
                // the field. It is then read back, so the stored url and the extracted link match
                // what the user sees.
                textField.setText(webtools.builderURL(alldownloads.pasteText(getActivity())));
                url= textField.getText().toString();
                getBe(url,getActivity());
            }
        });


        imgDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.show();
                } else if(MainActivity.showHouseAds){
                    showHouseAd(getActivity(), MainActivity.houseAdsUrl);
                }

                // Unlike paste, this uses the field text exactly as typed, without
                // webtools.builderURL.
                getBe(textField.getText().toString(),getActivity());

            }
        });

    }

    /**
     * Runs asynchronously. The progress dialog stays up and cannot be cancelled until
     * onExtractionComplete runs and dismisses it on both the success and the null branch.
     */
    private static void getBe(String videoUrl,Context context) {
        pd = new ProgressDialog(context);
        pd.setMessage("Generating download link...");
        pd.setCancelable(false);
        pd.show();

        new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {

                // A null result means extraction failed. Only the progress dialog is dismissed and
                // nothing else is shown.
                if (ytFiles != null) {


                    pd.dismiss();


                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The layout is inflated on its own and kept in mChatHeadView, which each
                    // quality button later tries to remove from windowManager.
                    mChatHeadView = inflater.inflate(R.layout.dialog_quality, null);

                    mainLayout = mChatHeadView.findViewById(R.id.linlayout_dialog);
                    img_dialog = mChatHeadView.findViewById(R.id.img_dialog);


                    diaquality = new Dialog(context);
                    diaquality.setContentView(R.layout.dialog_quality);

                    // These are reassigned to the views inside diaquality, so addButtons adds its
                    // buttons to the dialog that is actually shown.
                    mainLayout = diaquality.findViewById(R.id.linlayout_dialog);
                    img_dialog = diaquality.findViewById(R.id.img_dialog);
                    show_yts = diaquality.findViewById(R.id.show_yts);

                    show_yts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            for (int i = 0, itag; i < ytFiles.size(); i++) {
                                itag = ytFiles.keyAt(i);
                                YtFile ytFile = ytFiles.get(itag);
                                // Height -1 marks an audio-only format. The first of those formats
                                // and streams of 360 pixels or taller is the one played.
                                if ((ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 360)) {
                                    // The stream URL and the video title are passed as the
                                    // "videourl" and "name" extras.
                                    context.startActivity(new Intent(context, PlayerActivityone.class).putExtra("videourl", ytFile.getUrl()).putExtra("name", vMeta.getTitle()));
                                    diaquality.dismiss();
                                    break;
                                }
                            }


                        }
                    });

                    img_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            diaquality.dismiss();
                        }
                    });

                    // The default is WRAP_CONTENT. When the context is an Activity, the width is
                    // half the screen, for example 1080 pixels becomes 540. If the cast or the
                    // metrics call throws, the default stays.
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    try {
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        width = metrics.widthPixels / 2;
                    } catch (Exception e) {
                    }

                    // Both branches use the same flags and position: top-centred, 100 pixels down,
                    // not focusable, with touches outside passed through. Only the window type
                    // differs, because TYPE_APPLICATION_OVERLAY exists only from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        params = new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);
                        params.gravity = Gravity.TOP | Gravity.CENTER;
                        params.x = 0;
                        params.y = 100;
                    } else {
                        params = new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);

                        params.gravity = Gravity.TOP | Gravity.CENTER;
                        params.x = 0;
                        params.y = 100;
                    }


                    // Uses the same filter as the play control. Buttons follow SparseArray key
                    // order, which is ascending itag, not quality.
                    for (int i = 0, itag; i < ytFiles.size(); i++) {
                        itag = ytFiles.keyAt(i);

                        YtFile ytFile = ytFiles.get(itag);
                        if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 360) {
                            addButtons(vMeta.getTitle(), ytFile, context);
                        }
                    }


                    // setAttributes then applies params, so the final window type is whichever one
                    // the version branch chose. Both are set before show() so the dialog opens as
                    // an overlay window.
                    diaquality.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    diaquality.getWindow().setAttributes(params);
                    diaquality.show();

                } else {
                    pd.dismiss();
                }
            }
        }.extract(videoUrl, true, false);
    }


    /**
     * Builds one full-width quality button. An audio-only stream is labelled "MP3 " plus its
     * bitrate, such as "MP3 128", and video is labelled by height, such as "720p". DASH containers
     * get " dash" appended, giving for example "720p dash".
     */
    private static void addButtons(String title, YtFile ytfile, final Context context) {

        final String downloadUrl = ytfile.getUrl();
        String downloadQuality;
        if (ytfile.getFormat().getHeight() == -1)
            downloadQuality = "MP3 " + ytfile.getFormat().getAudioBitrate();
        else
            downloadQuality = ytfile.getFormat().getHeight() + "p";

        downloadQuality += ytfile.getFormat().isDashContainer() ? " dash" : "";

        final Button button = new Button(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-independent units.
        lp.setMargins(8, 8, 8, 8);

        button.setLayoutParams(lp);
        button.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_download_screen));
        button.setTextColor(Color.BLACK);

        button.setText(downloadQuality);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowManager != null) {
                    try {
                        // A failed removal is only logged, so the download below still starts.
                        windowManager.removeView(mChatHeadView);

                    } catch (Exception e) {
                        Log.i("LOGClipboard111111", "error is " + e.getMessage());

                    }
                }

                // The title is cut to 55 characters before the characters \ > < " | * ? % : # /
                // are removed. The name can therefore end up shorter, for example "Intro: part
                // 1/2" becomes "Intro part 12".
                String fileName = title;
                if (fileName.length() > 55) {
                    fileName = fileName.substring(0, 55);
                }

                fileName = fileName.replaceAll("[\\\\><\"|*?%:#/]", "");

                // m4a streams are saved with a ".mp3" extension. Every other stream keeps its
                // format's extension, for example "mp4" gives ".mp4".
                if (ytfile.getFormat().getExt().equals("m4a")) {
                    fileDownload.Downloading(context, downloadUrl, fileName, ".mp3");
                }

                else
                {
                    fileDownload.Downloading(context, downloadUrl, fileName, "." + ytfile.getFormat().getExt());
                }
                diaquality.dismiss();
            }
        });

        mainLayout.addView(button);
    }

    // Loads a house interstitial ad and shows it as soon as it is loaded
    public void showHouseAd(Context context, String adsUrl) {
        final HouseAdsInterstitial interstitial = new HouseAdsInterstitial(context, adsUrl);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // The ad is shown as soon as it loads. A load failure is ignored, and nothing
                // waits on the ad.
                interstitial.show();
            }

            @Override
            public void onAdShown() {}

            @Override
            public void onAdLoadFailed(Exception e) {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onApplicationLeft() {}
        });
        interstitial.loadAd();
    }


}
