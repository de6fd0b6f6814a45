/*
 * Shows users as rows with name, place, date, photo and a friend button, and asks its host for
 * more rows when the last row is bound. The host passes in the list it fills, so rows it appends
 * appear after notifyDataChanged, which also clears the loading flag set when a page was
 * requested. Each row's mutual-friend code picks the button label. A tap sends the matching friend
 * call to ServerResponse on a background thread and updates the row at once without waiting for a
 * reply. Tapping the row or the photo opens ProfileDetails for that user when the network is up.
 */
package torvilin.com.likes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.List;
import java.util.concurrent.Executors;

public class AdapterLikeUserList extends RecyclerView.Adapter<AdapterLikeUserList.Holder> {
    private final Context context;
    /**
     * The same list object the host activity appends to; the adapter reads rows and counts from it
     * and removes accepted or unfriended rows from it.
     */
    private List<LikeUserListModel> listModels;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set when the last row's bind asks for a page and is cleared only by
     * notifyDataChanged, so a second page request cannot start while one is pending;
     * isMoreDataAvailable starts true.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * Passed in by the host; it decides which button taps act and, when true, shows the unfriend
     * label on code "1" rows.
     */
    private boolean checkSelfProfilePage = false;
    /**
     * Id of the logged-in user; the row whose user id equals it gets no friend button.
     */
    private String user_id;

    public AdapterLikeUserList(Context activity, List<LikeUserListModel> listModels, boolean checkSelfProfilePage, String user_id) {
        this.context = activity;
        this.listModels = listModels;
        this.checkSelfProfilePage = checkSelfProfilePage;
        this.user_id = user_id;
    }

    @Override
    public int getItemCount() {
        return listModels.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row inflates the same layout, whatever view type is passed in.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_follower_list, parent, false);
        return new Holder(view);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The host calls this after appending a page, so clearing isLoading here lets the new last row
     * trigger the next request.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // With 20 rows, binding position 19 meets position >= 20 - 1 and, if a listener is set,
        // fires onLoadMore once; later binds skip the check until notifyDataChanged clears
        // isLoading.
        if (!isLoading) {
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading
                    && loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        final LikeUserListModel model = listModels.get(position);
        holder.txtName.setText(model.getName());
        // Area and city are joined with one space, so area "A" and city "B" show as "A B".
        holder.txtAddress.setText(model.getArea() + " " + model.getCity());
        // The server's datetime string is reformatted by FunctionList before display.
        holder.txtDate.setText(FunctionList.parseDateToMM_dd_yyyy_hh_mm_ss(model.getDatetime()));

        // Glide is called only when the image field is not null, not the text NULL in any letter
        // case, and not empty; it fits the image to the view and shows ic_place_holder_image while
        // loading.
        if (model.getProfile_image() != null && !model.getProfile_image().equalsIgnoreCase("NULL") && !model.getProfile_image().equals("")) {
            Glide.with(context).load(model.getProfile_image()).apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_place_holder_image)).into(holder.profileImageView);
        }
        // Code "0" shows friend_add, "1" shows friend_unfriend or friend, "2" shows friend_request
        // and "3" shows friend_accept; any other code leaves the label unchanged.
        if (model.getIs_mutual_friend().equals("0")) {
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_add));
        } else if (model.getIs_mutual_friend().equals("1") && checkSelfProfilePage) {
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_unfriend));
        } else if (model.getIs_mutual_friend().equals("1")) {
            holder.btn_follow.setText(context.getResources().getString(R.string.friend));
        } else if (model.getIs_mutual_friend().equals("2")) {
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
        } else if (model.getIs_mutual_friend().equals("3")) {
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_accept));
        }
        // The check compares the logged-in id with the row's id, so user_id must not be null here.
        if (user_id.equals(model.getUser_id())) {
            holder.btn_follow.setVisibility(View.GONE);
        }

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, no server call is made and the row is not changed; only a toast is
                // shown.
                if (ConnectionCheck.isNetworkAvailable(context)) {
                    // When the flag is false only codes "0" and "3" act; when it is true, code "1"
                    // also acts. Any other code does nothing in either branch.
                    if (!checkSelfProfilePage) {
                        if (model.getIs_mutual_friend().equals("0")) {
                            final LikeUserListModel listModel = listModels.get(position);
                            // The server call runs on a new single-thread executor so the click
                            // returns at once; the label, code and toast change without waiting
                            // for the call's result.
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequest(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
                            // The row is now a sent request ("2"), so a rebind keeps the label and
                            // a second tap does not send the same request again.
                            listModel.setIs_mutual_friend("2");
                            // Later taps on this button are ignored until the row is bound again,
                            // because setOnClickListener in onBindViewHolder makes it clickable
                            // again.
                            holder.btn_follow.setClickable(false);
                            Validation.showToast(context,context.getString(R.string.request_send));
                        } else if (model.getIs_mutual_friend().equals("3")) {
                            final LikeUserListModel listModel = listModels.get(position);
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequestAccept(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getString(R.string.friend));
                            holder.btn_follow.setClickable(false);
                            // An accepted request takes the row out of the shared list, so it
                            // leaves the screen after the notify calls that follow.
                            listModels.remove(position);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Validation.showToast(context,context.getString(R.string.request_accepted_successfully_));
                        }
                    } else {
                        if (model.getIs_mutual_friend().equals("0")) {
                            final LikeUserListModel listModel = listModels.get(position);
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequest(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
                            listModel.setIs_mutual_friend("2");
                            holder.btn_follow.setClickable(false);
                            Validation.showToast(context,context.getString(R.string.request_send));
                        } else if (model.getIs_mutual_friend().equals("3")) {
                            final LikeUserListModel listModel = listModels.get(position);
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequestAccept(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getString(R.string.request_send));
                            holder.btn_follow.setClickable(false);
                            listModels.remove(position);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Validation.showToast(context,context.getString(R.string.request_accepted_successfully_));

                        } else if (model.getIs_mutual_friend().equals("1")) {
                            // On the flagged page a code "1" tap sends cancelFriendRequest and
                            // removes the row, so the user leaves this list.
                            final LikeUserListModel listModel = listModels.get(position);
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).cancelFriendRequest(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
                            holder.btn_follow.setClickable(false);
                            listModels.remove(position);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Validation.showToast(context,context.getString(R.string.unfriend_successfully_));
                        }
                    }
                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        // Opening a profile needs the network; the row at the bound position supplies the id,
        // name, photo and both counts, and the id is sent as both user_id and selected_user_id.
        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                                                        LikeUserListModel likeUserListModel = listModels.get(position);
                                                        Intent profile = new Intent(context, ProfileDetails.class);
                                                        profile.putExtra("user_id", likeUserListModel.getUser_id());
                                                        profile.putExtra("name", likeUserListModel.getName());
                                                        profile.putExtra("profile_image", likeUserListModel.getProfile_image());
                                                        profile.putExtra("selected_user_id", likeUserListModel.getUser_id());
                                                        profile.putExtra("follow_count", likeUserListModel.getFollow_count());
                                                        profile.putExtra("followers_count", likeUserListModel.getFollowers_count());
                                                        context.startActivity(profile);
                                                    } else {
                                                        Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                                                    }
                                                }
                                            }
        );
        // Same launch as the row tap, so the photo and the rest of the row open the same profile
        // with the same extras.
        holder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    LikeUserListModel likeUserListModel = listModels.get(position);
                    Intent profile = new Intent(context, ProfileDetails.class);
                    profile.putExtra("user_id", likeUserListModel.getUser_id());
                    profile.putExtra("name", likeUserListModel.getName());
                    profile.putExtra("profile_image", likeUserListModel.getProfile_image());
                    profile.putExtra("selected_user_id", likeUserListModel.getUser_id());
                    profile.putExtra("followers_count", likeUserListModel.getFollowers_count());
                    profile.putExtra("follow_count", likeUserListModel.getFollow_count());
                    context.startActivity(profile);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when a row before it is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for a row at
        // the same position.
        return position;
    }

    /**
     * Implemented by the host to fetch and append the next page; it is called from
     * onBindViewHolder on the main thread.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds the views of one adapter_follower_list row, looked up once when the row is created.
     */
    class Holder extends RecyclerView.ViewHolder {
        private final Button btn_follow;
        private TextView txtName, txtAddress, txtDate;
        private CircleImageView profileImageView;
        private CardView cvArtist;
        private LinearLayout layoutTop;

        Holder(View view) {
            super(view);
            layoutTop = view.findViewById(R.id.layoutTop);
            btn_follow = view.findViewById(R.id.btn_follow);
            txtName = view.findViewById(R.id.txtName);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtDate = view.findViewById(R.id.txtDate);
            profileImageView = view.findViewById(R.id.profileImageView);
            cvArtist = view.findViewById(R.id.cvArtist);
        }
    }
}
