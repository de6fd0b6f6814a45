/*
 * Binds a list of VideoModel rows to RecyclerView items on an admin screen. Each row shows the
 * video's message, an image loaded through Picasso, and an eye or hide icon chosen from the row's
 * status. Tapping the icon flips the status between "0" and "1" in memory and swaps the icon at
 * once. It then sends the new status to the server on a background thread through
 * ServerResponse.hideVideo. Binding the last row can ask an OnLoadMoreListener for more data, and
 * isLoading blocks repeat requests until notifyDataChanged clears it.
 */
package torvilin.com.admin.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import torvilin.com.ServerResponse;
import torvilin.com.pojo.VideoModel;
import torvilin.com.utility.TransformationDesign;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Adapter class for the admin video list
 */
public class Adapter_EditVideo extends RecyclerView.Adapter<Adapter_EditVideo.MyHolder> {
    private String thumbnailUrl, urlIdFromLink;
    private Context context;
    private ArrayList<VideoModel> videoList;
    /**
     * isLoading is true from the moment onLoadMore is fired until notifyDataChanged resets it.
     * isMoreDataAvailable starts true, and the bind check needs it to stay true before any
     * load-more call is made.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    public Adapter_EditVideo(ArrayList<VideoModel> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Holder for one video_edit_list row. Its own onClick is empty, so a tap on the row itself
     * does nothing; the per-row listeners are attached in onBindViewHolder.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView message;
        ImageView titleImage,imgShow;
        Button btnEdit;
        RelativeLayout layoutVideoTop;
        public MyHolder(View itemView) {
            super(itemView);
            layoutVideoTop = itemView.findViewById(R.id.layoutVideoTop);
            message = itemView.findViewById(R.id.message);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            titleImage = itemView.findViewById(R.id.titleImage);
            imgShow = itemView.findViewById(R.id.imgShow);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // With 5 rows, binding position 4 meets 4 >= 5 - 1, so only the last row triggers the
        // request. The flag is set before the call, so rebinding that row while the request runs
        // does not fire it again. When no listener is set, isLoading stays false and nothing
        // happens; VideoEditActivity sets none.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        final VideoModel videoModel = videoList.get(position);
        // Status "0" shows the eye icon, and any other value, including "1", shows the hide icon.
        // getStatus must not return null here.
        if (videoModel.getStatus().equals("0")){
            holder.imgShow.setBackground(context.getResources().getDrawable(R.drawable.eye));
        } else {
            holder.imgShow.setBackground(context.getResources().getDrawable(R.drawable.hide));
        }
        holder.message.setText(videoModel.getMessage());

        try {
            // An image path that is null, empty or the text "NULL" in any letter case takes the
            // second branch. Both branches use the same placeholder and error drawable. Any
            // exception thrown while starting the load is swallowed, so the rest of the row still
            // binds.
            if (videoModel.getImage_path() != null && !videoModel.getImage_path().equalsIgnoreCase("NULL") && !videoModel.getImage_path().equals("")) {
                Picasso.with(context).load(videoModel.getImage_path()).transform(TransformationDesign.getTransformation())
                        .placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.titleImage);
            } else {
                Picasso.with(context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.titleImage);
            }
        } catch (Exception e) {
        }

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The click reads the row by the position captured at bind time, flips its status and
        // shows the icon for the new value. For example, "0" becomes "1" and the hide icon
        // appears.
        holder.imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final VideoModel videoModel = videoList.get(position);
                if (videoModel.getStatus().equals("0")){
                    videoModel.setStatus("1");
                    holder.imgShow.setBackground(context.getResources().getDrawable(R.drawable.hide));
                }else {
                    videoModel.setStatus("0");
                    holder.imgShow.setBackground(context.getResources().getDrawable(R.drawable.eye));
                }
                // The server call runs on a new single-thread executor, which keeps the network
                // work off the main thread. It reads the status back from the list, so it sends
                // the value the click just stored, "0" or "1", together with the video's id.
                Executors.newSingleThreadExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        final VideoModel videoModel = videoList.get(position);
                        if (videoModel.getStatus().equals("0")){
                            new ServerResponse(context).hideVideo(videoModel.getId(), "0");
                        }else {
                            new ServerResponse(context).hideVideo(videoModel.getId(), "1");
                        }
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_edit_list, parent, false);
        return new MyHolder(itemView);
    }

    /**
     * Stays null unless setLoadMoreListener is called, and onBindViewHolder checks for null before
     * using it.
     */
    OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Call this rather than notifyDataSetChanged alone after adding data. It also clears
     * isLoading, so the next bind of the last row can request more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }
}
