/*
 * Binds a list of video posts into RecyclerView rows that show text, a view count and a thumbnail,
 * and asks its listener for more rows when the last one is bound. The adapter keeps the caller's
 * list itself, so the owner appends to it and then calls notifyDataChanged. That call refreshes
 * the rows and clears the isLoading flag that was set when the load was requested. Tapping a row
 * reports a view to the server off the main thread and opens PostExpendActivity with the post's
 * details. retriveVideoFrameFromVideo extracts one frame from a video address as a Bitmap.
 */
package torvilin.com.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.ServerResponse;
import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.TransformationDesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class AdapterVideoList extends RecyclerView.Adapter<AdapterVideoList.MyHolder> {
    private Context context;

    private ArrayList<VideoModel> videoList;
    private String urlIdFromLink;
    private String thumbnailUrl;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat load-more requests while a page is being fetched, and
     * isMoreDataAvailable must be true for any request to be made.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    // RecyclerView adapter class
    public AdapterVideoList(ArrayList<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // check for last item
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final VideoModel record = videoList.get(position);
        holder.message.setText(record.getMessage());
        // The count is joined directly to the localized suffix, so any spacing between them must
        // come from the string resource.
        holder.viewCount.setText(record.getVideo_count()+context.getString(R.string.view));


        try {
            // Null, the text NULL in any letter case, and an empty string all count as having no
            // image and take the else branch.
            if (record.getImage_path()!=null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
                Picasso.with(context).load(record.getImage_path())
                        .transform(TransformationDesign.getTransformation())
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(holder.titleImage);
            } else {
                // Uses the same placeholder and error drawables but no transformation.
                Picasso.with(context).load("http://fdg")
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(holder.titleImage);
            }
        }catch (Exception e){

        }

        holder.layoutVideoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view-count call runs on a fresh single-thread executor so the network work
                // stays off the main thread. The activity starts right away without waiting for
                // it.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        new ServerResponse(context).viewCount(record.getId());
                    }
                });
                // Passes the video address from getImage_video, not the thumbnail path, together
                // with the message, date and view count as extras.
                context.startActivity(new Intent(context, PostExpendActivity.class).putExtra("message", record.getMessage()).putExtra("date", record.getDatetime()).putExtra("video_url",record.getImage_video()).putExtra("total_views",record.getVideo_count()));

            }
        });

    }

    public Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;

        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On API 14 and later, the overload that takes a header map is used, here with an
            // empty map, so that a remote address can be read.
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so this asks for the frame closest to 1
            // microsecond, which in effect is the first frame. It can return null if no frame is
            // found.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as a plain Throwable carrying the original message, so
            // callers must catch Throwable.
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            // The release runs in finally, on success or failure, to free the native retriever.
            // The null check covers a failure inside the constructor.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_list, parent, false);
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself. The
        // parent is still passed so that layout params apply.
        return new MyHolder(v); // pass the view to View Holder
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView datetime;
        TextView message;
        TextView viewCount;
        ImageView titleImage;
        RelativeLayout layoutVideoTop;
         public MyHolder(View itemView) {
            super(itemView);
            layoutVideoTop = itemView.findViewById(R.id.layoutVideoTop);
            message = itemView.findViewById(R.id.message);
            viewCount = itemView.findViewById(R.id.viewCount);
            titleImage = itemView.findViewById(R.id.titleImage);
            // The holder's own onClick does nothing. Taps that act come from the layoutVideoTop
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
