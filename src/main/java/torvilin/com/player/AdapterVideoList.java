/*
 * Binds a list of VideoModel records to RecyclerView rows, showing each record's message, view
 * count and a thumbnail, and asks for more data when the last row is bound. onCreateViewHolder
 * inflates a row and wraps it in a MyHolder, and onBindViewHolder fills it. Records whose
 * getImage_video is "1" or "3" get a frame taken from the video itself by
 * retriveVideoFrameFromVideo; other records load their image path through Picasso. isLoading is
 * set when onLoadMore fires and is cleared only by notifyDataChanged, so the caller must call that
 * method after appending rows. Tapping a row reports a view count on another thread and passes the
 * record's values to VideoInterface.startVideo.
 */
package torvilin.com.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.ServerResponse;
import torvilin.com.interfacelist.VideoInterface;
import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.TransformationDesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class AdapterVideoList extends RecyclerView.Adapter<AdapterVideoList.MyHolder> {

    private ArrayList<VideoModel> videoList;
    private Context context;
    /**
     * Stops a second load-more request while one is pending; onBindViewHolder sets it and
     * notifyDataChanged clears it.
     */
    boolean isLoading = false;
    /**
     * This class only reads this flag; it starts true, so load-more keeps firing until another
     * class in the package sets it false.
     */
    boolean isMoreDataAvailable = true;
    VideoInterface videoInterface;
    OnLoadMoreListener loadMoreListener;

    /**
     * The list is kept by reference, so the caller can append to the same list and then call
     * notifyDataChanged.
     */
    public AdapterVideoList(ArrayList<VideoModel> videoList, Context context, VideoInterface videoInterface) {
        this.videoList = videoList;
        this.context = context;
        this.videoInterface = videoInterface;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // With 10 items, binding position 9 fires onLoadMore once; isLoading is set first, so
        // binding position 9 again does nothing until notifyDataChanged runs.
        if ((position >= getItemCount() - 1) && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        final VideoModel record = videoList.get(position);
        holder.message.setText(record.getMessage());

        // Appends the localized suffix string directly to the count, with no separator added here.
        holder.viewCount.setText(record.getVideo_count()+context.getString(R.string.view));

        // Any thumbnail failure is printed and swallowed, including the Throwable from
        // retriveVideoFrameFromVideo; a recycled row then keeps its earlier image.
        try {
            // Types "1" and "3" decode a frame on the binding thread; a null getImage_video throws
            // here and is caught below.
            if (record.getImage_video().equals("1") || record.getImage_video().equals("3")) {
                holder.titleImage.setImageBitmap(retriveVideoFrameFromVideo(record.getImage_path()));
            }
            else{
                // Null, the text "NULL" in any letter case and an empty path all count as no
                // image.
                if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")){
                    Picasso.with(context)
                            .load(record.getImage_path()).transform(TransformationDesign.getTransformation())
                            .placeholder(R.drawable.ic_place_holder_image)
                            .error(R.drawable.ic_place_holder_image)
                            .into(holder.titleImage);
                }else {
                    Picasso.with(context)
                            .load("http://fdg")
                            .placeholder(R.drawable.ic_place_holder_image)
                            .error(R.drawable.ic_place_holder_image)
                            .into(holder.titleImage);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The listener is set again on every bind, so a tap always uses the record now bound to
        // this holder.
        holder.layoutVideoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The view-count call runs on a new single-thread executor, keeping it off the UI
                // thread; startVideo is called right away without waiting for it.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        new ServerResponse(context).viewCount(record.getId());
                    }
                });
                videoInterface.startVideo(record.getImage_path(),
                        record.getMessage(), record.getVideo_count(), record.getDatetime());
            }
        });
    }

    /**
     * Returns the frame closest to 1 microsecond into the video, which can be null if no frame is
     * decoded; any Exception is rethrown as a Throwable with its message appended.
     */
    public  Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // API 14 and later use the overload that takes a header map, here empty, which accepts
            // network URLs.
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            // Releasing in finally frees the retriever's resources even when setDataSource or
            // getFrameAtTime fails.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_list, parent, false);

        return new MyHolder(itemView);
    }


    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View layoutVideoTop;
        TextView message, datetime;
        TextView viewCount;
        ImageView titleImage;

        public MyHolder(View itemView) {
            super(itemView);
            this.layoutVideoTop = itemView.findViewById(R.id.layoutVideoTop);
            this.message = itemView.findViewById(R.id.message);
            this.viewCount = itemView.findViewById(R.id.viewCount);
            this.titleImage = itemView.findViewById(R.id.titleImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Called from onBindViewHolder when the last row is bound; the implementer fetches more data
     * and then calls notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Refreshes every row and then clears isLoading, which lets the last-row check in
     * onBindViewHolder fire again.
     */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        isLoading = false;
    }
}
