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
     * The ids of MainActivity.downloadid as the list was opened. A removal takes the id's own index
     * from MainActivity.downloadid and MainActivity.downloadidUrls, so those two must stay the same
     * length and order.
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
            // Every bind starts a new polling thread for the row's download id, and the thread
            // of the holder's earlier bind stops. Exceptions from starting it are dropped.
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
            progress = view.findViewById(R.id.progress);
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
                    // MainActivity's lists are matched by id: a finished download may have left
                    // them since this list was opened.
                    int queued = MainActivity.downloadid.indexOf(mData.get(position));
                    manager.remove(mData.get(position));
                    mData.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,mData.size());
                    if (queued >= 0) {
                        MainActivity.downloadid.remove(queued);
                        MainActivity.downloadidUrls.remove(queued);
                    }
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
     * Polls one download until the system reports it successful or failed, or until the row's
     * holder is bound again. It then removes the download's entry from mData and both MainActivity
     * lists on the UI thread, and refreshes the list.
     */
    void downloadOnProgress(final TextView title, final ProgressBar progress,
                            final TextView megabyte, final TextView percentage, final Long downloadid , final Activity activity, final int position){
        // The holder's title carries its latest bind; a thread whose bind is gone stops.
        final Object bind = new Object();
        title.setTag(bind);
        Thread progressThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The row leaves on the UI thread: the adapter may not change while a layout
                // binds rows. It is found by id, as rows above it may have left since the bind,
                // and another list or thread may have removed it already.
                final Runnable removeRow = new Runnable() {
                    @Override
                    public void run() {
                        int row = mData.indexOf(downloadid);
                        if (row >= 0) {
                            notifyItemRemoved(row);
                            notifyItemRangeChanged(row,mData.size());
                            mData.remove(row);
                            notifyDataSetChanged();
                        }
                        int queued = MainActivity.downloadid.indexOf(downloadid);
                        if (queued >= 0) {
                            MainActivity.downloadid.remove(queued);
                            MainActivity.downloadidUrls.remove(queued);
                        }
                    }
                };
                try{
                    // There is no pause between queries. The loop ends on a successful or failed
                    // status, when the holder is bound again, or when something inside it throws.
                    while(bind == title.getTag())
                    {
                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadid);
                        // The cursor is closed on every way out of the pass, break and exceptions
                        // included.
                        try (Cursor c = downloadManager.query(query)) {
                            // If the id is unknown, the cursor is empty, and the reads below throw.
                            // That ends the thread through the catch.
                            c.moveToFirst();
                            long bytesDownloaded = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long bytes_total =c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            final String c_title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                            if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                                activity.runOnUiThread(removeRow);
                                break;
                            }else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                activity.runOnUiThread(removeRow);
                                break;
                            }
                            // The byte counts are read as long, so files over 2 GB and
                            // bytesDownloaded * 100 cannot overflow. For example, 5,000,000 of
                            // 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25. A bytes_total
                            // of 0 throws ArithmeticException, which ends the polling.
                            final int dl_progress = (int) ((bytesDownloaded * 100L) / bytes_total);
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
                        }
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
