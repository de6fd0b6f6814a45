/*
 * Binds notification models to rows, pages them in, and routes taps out. The caller keeps the same
 * list, appends each page to it and calls notifyDataChanged, which re-enables the last-row load
 * request that onBindViewHolder guards with isLoading. Each row's text comes from messageOf by the
 * notification type, the actor's name and picture from the model, and a tap passes the post id to
 * the InterfaceSingleClick given at construction.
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

import torvilin.com.interfacelist.InterfaceSingleClick;
import torvilin.com.pojo.ModelNotification;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;

import java.util.ArrayList;

/**
 * Notification rows: who acted, a fixed line of text, when, and the actor's picture. A tap hands the
 * row's post id to the InterfaceSingleClick; binding the last row asks for the next page.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyHolder> {

    private Context context;
    private ArrayList<ModelNotification> notificationList;
    private InterfaceSingleClick singleClick;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Together these allow one onLoadMore per page: isLoading is set when a request fires and
     * reset only by notifyDataChanged.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;

    public NotificationAdapter(Context context, ArrayList<ModelNotification> notificationList, InterfaceSingleClick singleClick) {
        this.context = context;
        this.notificationList = notificationList;
        this.singleClick = singleClick;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Fires when binding the last row, e.g. position 19 of 20, and only if no page is already
        // pending.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final ModelNotification model = notificationList.get(position);
        // The actor's name passes through FunctionList.getDecodedString before it is shown; the
        // message line is a fixed string resource, not server text.
        holder.txtName.setText(FunctionList.getDecodedString(model.getRelative_User_Name()));
        holder.txtMessage.setText(context.getString(messageOf(model.getType())));
        holder.txtDate.setText(ConnectionCheck.getTimeAgo(model.getDateTime()));

        String image = model.getRelative_User_Profile();
        // Null, empty or "NULL" in any case falls back to the placeholder, which also replaces a
        // recycled row's old picture.
        if (image != null && !image.equalsIgnoreCase("NULL") && !image.equals("")) {
            Picasso.with(context).load(FunctionList.getHttpsUrl(image)).placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {
            holder.profilePick.setImageResource(R.drawable.ic_place_holder_image);
        }

        // A new listener is set on every bind, so a recycled row never opens the post of the model
        // it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A friend request names no post to open.
                if (!model.getPostID().isEmpty()) {
                    singleClick.singleClick(model.getPostID());
                }
            }
        });
    }

    /** The row's text by type: 1 a reaction, 2 a comment, 3 a reply, 7 a friend request. */
    private static int messageOf(String type) {
        // String.valueOf turns a null type into "null", which falls to the default case instead of
        // throwing in the switch. Example: "2" gives the commented text, "5" or null the generic
        // notification_text.
        switch (String.valueOf(type)) {
            case "1": return R.string.notification_reacted;
            case "2": return R.string.notification_commented;
            case "3": return R.string.notification_replied;
            case "7": return R.string.notification_friend_request;
            default: return R.string.notification_text;
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePick;
        TextView txtName, txtMessage, txtDate;

        public MyHolder(View itemView) {
            super(itemView);
            profilePick = itemView.findViewById(R.id.profilePick);
            txtName = itemView.findViewById(R.id.txtName);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.tv_date);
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
        isLoading = false;
    }
}
