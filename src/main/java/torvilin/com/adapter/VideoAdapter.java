/*
 * Binds post records to RecyclerView rows, showing the message and a thumbnail: for types "1" and
 * "3" a frame grabbed from the video with a play icon, otherwise an image loaded by Picasso with a
 * transformation. Binding the last row triggers the registered load-more listener, guarded by
 * isLoading until notifyDataChanged runs. Tapping the thumbnail sends a view-count call on a
 * background thread and opens PlayerActivity with the post's fields in a bundle.
 */
package torvilin.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.PlayerActivity;
import torvilin.com.ServerResponse;
import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.TransformationDesign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyHolder> {
    private ArrayList<VideoModel> videoList;
    private Context context;

    OnLoadMoreListener loadMoreListener;
    /**
     * Same load-more guard as the user list: isLoading is cleared only by notifyDataChanged, and
     * nothing here sets isMoreDataAvailable to false.
     */
    boolean isLoading = false, isMoreDataAvailable = true;


    public VideoAdapter(ArrayList<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // With 5 items, only binding position 4 calls onLoadMore, and only once until
        // notifyDataChanged.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final VideoModel videoModel = videoList.get(position);
        holder.message.setText(videoModel.getMessage());
        try {
            // A null type throws inside this try, so the catch below keeps the row's earlier
            // thumbnail and visibility.
            if(videoModel.getImage_video().equals("1")||videoModel.getImage_video().equals("3")){
                 holder.imgPlayIcon.setVisibility(View.VISIBLE);
                 // The frame is grabbed synchronously during binding; any failure is rethrown as a
                 // Throwable and caught below.
                 holder.titleImage.setImageBitmap(retriveVideoFrameFromVideo(videoModel.getImage_path()));
            }else {
                holder.imgPlayIcon.setVisibility(View.GONE);
                if (videoModel.getImage_path() != null && !videoModel.getImage_path().equalsIgnoreCase("NULL") && !videoModel.getImage_path().equals("")) {
                    Picasso.with(context).load(videoModel.getImage_path()).transform(TransformationDesign.getTransformation()).placeholder(R.drawable.ic_place_holder_image)
                            .error(R.drawable.ic_place_holder_image).into(holder.titleImage);
                } else {
                    Picasso.with(context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image)
                            .error(R.drawable.ic_place_holder_image).into(holder.titleImage);
                }
            }

        }catch (Throwable e){
            // Failures are only printed; the message text is already set, and the click listener
            // below is still attached.
            e.printStackTrace();
        }
        holder.titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VideoModel videoModel = videoList.get(position);
                // Each tap creates a new single-thread executor, and the view-count call runs
                // apart from the activity start, which does not wait for it.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        ServerResponse response = new ServerResponse(context);
                        response.viewCount(videoModel.getId());
                    }
                });

                Intent intent = new Intent(context, PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",videoModel.getId());
                bundle.putString("user_id",videoModel.getUser_id());
                bundle.putString("message",videoModel.getMessage());
                bundle.putString("image_path",videoModel.getImage_path());
                bundle.putString("image_video",videoModel.getImage_video());
                bundle.putString("datetime",videoModel.getDatetime());
                // The count is joined directly to the R.string.view text; this line adds no
                // separator.
                bundle.putString("total_views",videoModel.getVideo_count()+context.getResources().getString(R.string.view));
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });


    }
    /**
     * Opens the path with an empty header map on API 14 and above, takes the frame closest to 1
     * microsecond, and returns null if the retriever gives none. Any Exception is rethrown as a
     * Throwable with its message appended.
     */
    public Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // The time argument is in microseconds, and OPTION_CLOSEST picks the nearest frame
            // even when it is not a sync frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());
        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                // Releasing in finally frees the retriever on success and on failure alike.
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list, parent, false);
        return new MyHolder(itemView);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call after appending videos so that reaching the last row again can load more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }


    /**
     * Caches the message, thumbnail and play-icon views; the row's own onClick is empty, so only
     * the thumbnail listener acts.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView titleImage,imgPlayIcon;
        TextView message,datetime;

        public MyHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            titleImage = itemView.findViewById(R.id.titleImage);
            imgPlayIcon = itemView.findViewById(R.id.imgPlayIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

}
