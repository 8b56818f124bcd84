package com.elnomex.savefromvideodownloader.adapters;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnomex.savefromvideodownloader.R;
import com.elnomex.savefromvideodownloader.activities.MainActivity;

import java.util.ArrayList;

import utils.alldownloads;

/**
 * Lists pending download ids. Each bound row polls the system DownloadManager on its own
 * background thread.
 */
public class Queue extends RecyclerView.Adapter<Queue.ViewHolder>  {

    /**
     * Titles longer than this many characters are cut to their first 19 characters for display.
     */
    private int rmCharacter=19;
    /**
     * Rows are matched by index with MainActivity.downloadid and MainActivity.downloadidUrls.
     * Every removal takes the same index from all three, so they must stay the same length and
     * order.
     */
    private ArrayList<Long> mData;
    Activity activity;

    // data is passed into the constructor
    public Queue(Activity activity, ArrayList<Long> mData) {
        this.mData = mData;
        this.activity = activity;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_queue_adapter, parent, false);

        return new ViewHolder(view);
    }

    // binds the download id of each row to a progress polling thread
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Every bind starts a new polling thread for the row's download id. Exceptions from
            // starting it are dropped.
            downloadOnProgress(holder.title,holder.progress, holder.megabyte, holder.percentage

                    ,mData.get(position),activity,position);
        } catch (Exception e) {

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout remover;
        TextView title,megabyte,percentage;
        private ProgressBar progress;
        ImageView imageViewThumb;
        public ViewHolder(View view) {
            super(view);
            title =  view.findViewById(R.id.title);
            megabyte =  view.findViewById(R.id.megabyte);
            percentage =  view.findViewById(R.id.percentage);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            imageViewThumb = view.findViewById(R.id.imageViewThumb);
            remover = view.findViewById(R.id.remover);
            remover.setOnClickListener(this);
            progress.setProgress(0);
            progress.setMax(100);
        }

        @Override
        public void onClick(View v) {
            if (R.id.remover==v.getId()){
                try {
                    DownloadManager manager;
                    manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    // Cancels the download in the system DownloadManager before the row is dropped
                    // from the lists.
                    // Read once: after notifyItemRemoved the row has no adapter position.
                    int position = getAdapterPosition();
                    manager.remove(mData.get(position));
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,mData.size());
                    MainActivity.downloadid.remove(position);
                    MainActivity.downloadidUrls.remove(position);
                }catch (Exception e){

                }

            }
        }
    }

    /**
     * Returns null when MimeTypeMap knows no type for the extension taken from the url.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
    /**
     * Polls one download until the system reports it successful or failed. It then removes the
     * entry at position from mData and both MainActivity lists on the UI thread, and refreshes the list.
     */
    void downloadOnProgress(final TextView title, final ProgressBar progress,
                            final TextView megabyte, final TextView percentage, final Long downloadid , final Activity activity, final int position){
        Thread progressThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The row leaves on the UI thread: the adapter may not change while a layout
                // binds rows.
                final Runnable removeRow = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,mData.size());
                        mData.remove(position);
                        MainActivity.downloadid.remove(position);
                        MainActivity.downloadidUrls.remove(position);
                        notifyDataSetChanged();
                    }
                };
                try{
                    // There is no pause between queries. The loop ends only on a successful or
                    // failed status, or when something inside it throws.
                    while(true)
                    {
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        Cursor c = downloadManager.query(query);
                        // If the id is unknown, the cursor is empty, and the reads below throw.
                        // That ends the thread through the catch.
                        c.moveToFirst();
                        int bytesDownloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total =c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        final String c_title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                            activity.runOnUiThread(removeRow);
                            break;
                        }else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            activity.runOnUiThread(removeRow);
                            break;
                        }
                        // The cast to long happens before multiplying, so bytesDownloaded * 100
                        // cannot overflow int. For example, 5,000,000 of 20,000,000 bytes gives
                        // 500,000,000 / 20,000,000 = 25. A bytes_total of 0 throws
                        // ArithmeticException, which ends the polling.
                        final int dl_progress = (int) ((((long) bytesDownloaded * 100L) / bytes_total));
                        // Views may only be changed on the UI thread. The values are captured in
                        // finals and posted there.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                title.setText( (c_title.length() > rmCharacter ? c_title.substring(0,rmCharacter) : c_title));
                                megabyte.setText(alldownloads.getBytesDownloaded(dl_progress,bytes_total));
                                percentage.setText(String.valueOf(dl_progress)+"%");
                                progress.setProgress(dl_progress);
                            }
                        });
                        c.close();
                    }
                }catch(Exception e)
                {
                    e.getMessage();
                }
            }
        });
        progressThread.start();
    }
}
