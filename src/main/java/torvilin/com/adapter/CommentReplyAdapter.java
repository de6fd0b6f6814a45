/*
 * Turns a list of reply models into rows and pages the list in. The list is held by reference, so
 * the caller appends new replies to that same list and then calls notifyDataChanged; the adapter
 * itself never copies or edits it. onBindViewHolder asks OnLoadMoreListener for the next page when
 * it reaches the last row, and isLoading keeps that to one request until notifyDataChanged clears
 * it.
 */
package torvilin.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.interfacelist.ChatReplyInterface;
import torvilin.com.pojo.ReplyModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;

import java.util.ArrayList;

/**
 * Replies under one comment: author picture, name, text and time. Binding the last row asks for
 * more through OnLoadMoreListener until notifyDataChanged re-arms it.
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.MyHolder> {

    private ArrayList<ReplyModel> replyList;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat load requests while a page is pending; isMoreDataAvailable starts
     * true, and both must allow a request before onLoadMore runs.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;

    public CommentReplyAdapter(ArrayList<ReplyModel> replyList, Context context, ChatReplyInterface chatReplyInterface) {
        this.replyList = replyList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_reply_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The last row is getItemCount() - 1: with 10 replies, binding position 9 fires onLoadMore
        // once, and rebinding it while loading does nothing. An empty list binds no row, so no
        // page is asked for this way.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        ReplyModel model = replyList.get(position);
        holder.txtName.setText(model.getName());
        holder.message.setText(model.getComment_message());
        holder.datetime.setText(ConnectionCheck.getTimeAgo(model.getDates()));

        String image = model.getProfile_image();
        // Null, empty, or the text "NULL" in any case shows the placeholder; setting it here also
        // clears the picture a recycled holder showed before.
        if (image != null && !image.equalsIgnoreCase("NULL") && !image.equals("")) {
            Picasso.with(context).load(FunctionList.getHttpsUrl(image)).placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {
            holder.profilePick.setImageResource(R.drawable.ic_place_holder_image);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePick;
        TextView txtName, message, datetime;

        public MyHolder(View itemView) {
            super(itemView);
            profilePick = itemView.findViewById(R.id.profilePick);
            txtName = itemView.findViewById(R.id.txtName);
            message = itemView.findViewById(R.id.txt_description);
            datetime = itemView.findViewById(R.id.tv_date);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after the refresh is posted, so the next bind of the last row can ask for
        // another page.
        isLoading = false;
    }
}
