/*
 * Shows the home screen as a set of tappable source containers, and opens the matching download
 * fragment when one is tapped. Every container routes clicks through the one onClick switch, which
 * calls a small opener that passes a new fragment to alldownloads.replaceFragment. The "be"
 * container depends on MainActivity.actbe twice: once when the view is built, to decide whether to
 * show it, and again at click time, to decide whether to open its fragment. The keyboard is hidden
 * each time the view is created.
 */
package com.elnomex.savefromvideodownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.activities.MainActivity;

import utils.alldownloads;

public class HomeFragment extends Fragment implements View.OnClickListener {
    RelativeLayout fbContainer,whatsContainer,instaContainer,twitterContainer;
    /**
     * Static, so it points at the view from whichever instance ran onCreateView last, and it keeps
     * that reference after the view is destroyed.
     */
    public static RelativeLayout becontainer;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_home, container, false);
        twitterContainer=v.findViewById(R.id.twitterContainer);
        fbContainer=v.findViewById(R.id.fbContainer);
        whatsContainer=v.findViewById(R.id.whatsContainer);
        instaContainer=v.findViewById(R.id.instaContainer);
        becontainer=v.findViewById(R.id.becontainer);
        // The container is made visible only when the flag is true; when it is false, it keeps
        // whatever visibility the inflated layout gives it.
        if (MainActivity.actbe){
            becontainer.setVisibility(View.VISIBLE);
        }
        twitterContainer.setOnClickListener(this);
        fbContainer.setOnClickListener(this);
        whatsContainer.setOnClickListener(this);
        instaContainer.setOnClickListener(this);
        // The listener is attached whatever the flag says, so openBeDownload checks the flag again
        // and does nothing when it is false.
        becontainer.setOnClickListener(this);
        alldownloads.hideKeyboard(getActivity());

        return v;
    }
    private void openBeDownload(){
        // The flag is read at click time, not when the view was created, so a change made after
        // inflation is taken into account here.
        if (MainActivity.actbe){
            try {
                // An IllegalStateException from the fragment swap is only printed, which leaves
                // the home screen in place instead of crashing.
                alldownloads.replaceFragment(getContext(), new BeDownloadFragment());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
    private void openFbDownload(){
        try {
            alldownloads.replaceFragment(getContext(), new FbDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private void openInstaDownload(){
        try {
            alldownloads.replaceFragment(getContext(), new InstaDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private void openTweetDownload(){
        try {
            alldownloads.replaceFragment(getContext(), new TweetDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void openWpDownload(){
        try {
            alldownloads.replaceFragment(getContext(), new WpDownloadFragment());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // Each id registered in onCreateView maps to its own opener; any other id falls to default
        // and is ignored.
        switch (v.getId()){
            case R.id.fbContainer:
                openFbDownload();
                break;
            case R.id.whatsContainer:
                openWpDownload();
                break;
            case R.id.instaContainer:
                openInstaDownload();
                break;
            case R.id.twitterContainer:
                openTweetDownload();
                break;
            case R.id.becontainer:
                openBeDownload();
                break;

            default:
                break;
        }
    }
}
