/*
 * Binds a list of user rows to a RecyclerView, showing each user's name, place, date and picture,
 * and a button whose label and tap action depend on the row's mutual-friend code. A tap on that
 * button checks the network, sends a friend request, an accept or a cancel on a new background
 * thread, and updates the row at once without waiting for the server. Accepting and cancelling
 * also remove the row from the shared list. A tap on the row or on its picture opens
 * ProfileDetails for that user. When the last row is bound, a load-more callback asks the owner
 * for the next page, and notifyDataChanged must be called once that page is added.
 */
package torvilin.com.followers;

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

public class AdapterFollowerList extends RecyclerView.Adapter<AdapterFollowerList.Holder> {

    private Context context;

    private List<FollowerListModel> listModels;

    private boolean request_from = false;

    /**
     * When true, a row whose code is "1" is labelled as unfriend, and tapping it cancels the
     * relationship; when false, taps on "1" rows do nothing.
     */
    private boolean checkSelfProfilePage = false;

    /**
     * Id of the logged-in user; the row whose user id equals it gets no follow button.
     */
    private String user_id;


    // TODO Load More
    private OnLoadMoreListener loadMoreListener;

    /**
     * isLoading stops onLoadMore from firing again while a page is being fetched;
     * isMoreDataAvailable must also be true for the callback to fire.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;

    public AdapterFollowerList(Context context, List<FollowerListModel> listModels, boolean request_from, boolean checkSelfProfilePage, String user_id) {
        this.context = context;
        this.listModels = listModels;
        this.request_from = request_from;
        this.checkSelfProfilePage = checkSelfProfilePage;
        this.user_id = user_id;
    }

    @Override
    public int getItemCount() {
        return listModels.size();
    }


    // TODO Initialise Holder
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_follower_list, parent, false);
        return new Holder(view);
    }


    // TODO Set Listener for load more
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }


    //TODO call after the next page has been added to the list
    public void notifyDataChanged() {
        // Clears isLoading only after the refresh, so the next bind of the new last row can ask
        // for another page.
        notifyDataSetChanged();
        isLoading = false;
    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // TODO call for next page load more listener

        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }


        // TODO model

        final FollowerListModel model = listModels.get(position);


        // TODO set Data
        holder.txtName.setText(model.getName());
        // Area and city are joined with one space, so an empty area leaves a leading space.
        holder.txtAddress.setText(model.getArea() + " " + model.getCity());
        holder.txtDate.setText(FunctionList.parseDateToMM_dd_yyyy_hh_mm_ss(model.getDatetime()));

        // A picture is loaded only when the value is not null, not the text "NULL" in any letter
        // case and not empty. Otherwise nothing is loaded into the view.
        if (model.getProfile_image() != null && !model.getProfile_image().equalsIgnoreCase("NULL") && !model.getProfile_image().equals("")) {
            String url = FunctionList.getHttpsUrl(model.getProfile_image());
            Glide.with(context).load(url)
                    .apply(new RequestOptions()
                            .fitCenter()
                            .placeholder(R.drawable.ic_place_holder_image))
                    .into(holder.profileImageView);
        }

        // TODO check Mutual Relationship
        if (model.getIs_mutual_friend().equals("0")) {

            holder.btn_follow.setText(context.getResources().getString(R.string.friend_add));

        } else if (model.getIs_mutual_friend().equals("1") && checkSelfProfilePage == true) {

            // TODO friend, offered as unfriend on own profile
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_unfriend));

        } else if (model.getIs_mutual_friend().equals("1")) {

            //TODO friend
            holder.btn_follow.setText(context.getResources().getString(R.string.friend));

        } else if (model.getIs_mutual_friend().equals("2")) {

            //TODO friend request sent
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));

        } else if (model.getIs_mutual_friend().equals("3")) {

            //TODO friend request coming
            holder.btn_follow.setText(context.getResources().getString(R.string.friend_accept));


        }


        // Hides the button on the row showing the logged-in user, so users cannot act on
        // themselves.
        if (user_id.equals(model.getUser_id())) {

            holder.btn_follow.setVisibility(View.GONE);
        }
        // TODO click button

        holder.btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every server action is gated on connectivity; without it only a toast is shown
                // and the row is unchanged.
                if (ConnectionCheck.isNetworkAvailable(context))
                {
                    // Off one's own profile, only codes "0" (send request) and "3" (accept) react
                    // to a tap; "1" and "2" do nothing.
                    if (!checkSelfProfilePage)
                    {
                        // TODO False

                        if (model.getIs_mutual_friend().equals("0")) {

                            // TODO friend request
                            final FollowerListModel listModel = listModels.get(position);
                            // Each call runs on its own new single-thread executor so the request
                            // does not block the UI thread. The button and list change right away,
                            // without waiting for the server result.
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequest(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
                            // The row is now a sent request ("2"), so a rebind keeps the label and
                            // a tap sends nothing again.
                            listModel.setIs_mutual_friend("2");
                            // Making the button unclickable blocks a second tap on this holder
                            // before any rebind.
                            holder.btn_follow.setClickable(false);
                            Validation.showToast(context, context.getString(R.string.request_send));

                        } else if (model.getIs_mutual_friend().equals("3")) {

                            //TODO  Request Accept
                            final FollowerListModel listModel = listModels.get(position);
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequestAccept(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getString(R.string.friend));
                            holder.btn_follow.setClickable(false);
                            // The accepted user leaves this list. position is the index captured
                            // when the row was bound, so it refers to the list as it was then.
                            listModels.remove(position);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Validation.showToast(context, context.getString(R.string.request_accepted_successfully_));

                        }
                    }
                    else {

                        // TODO True
                        if (model.getIs_mutual_friend().equals("0")) {

                            // TODO friend request
                            final FollowerListModel listModel = listModels.get(position);
                            // Same request flow as the non-own-profile case; the row stays and is
                            // marked as a sent request.
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequest(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getResources().getString(R.string.friend_request));
                            // Saving "2" in the model means a rebind shows the sent-request label
                            // and a later tap sends nothing.
                            listModel.setIs_mutual_friend("2");
                            holder.btn_follow.setClickable(false);
                            Validation.showToast(context, context.getString(R.string.request_send));

                        } else if (model.getIs_mutual_friend().equals("3")) {

                            //TODO  Request Accept
                            final FollowerListModel listModel = listModels.get(position);
                            // Accepting on one's own profile also removes the row, as in the
                            // branch above.
                            Executors.newSingleThreadExecutor().submit(new Runnable() {
                                @Override
                                public void run() {
                                    new ServerResponse(context).friendRequestAccept(listModel.getUser_id());
                                }
                            });
                            holder.btn_follow.setText(context.getString(R.string.friend));
                            holder.btn_follow.setClickable(false);
                            listModels.remove(position);
                            notifyDataSetChanged();
                            notifyItemRemoved(position);
                            Validation.showToast(context, context.getString(R.string.request_accepted_successfully_));

                        } else if (model.getIs_mutual_friend().equals("1")) {

                            //TODO Delete Relationship
                            final FollowerListModel listModel = listModels.get(position);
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
                            Validation.showToast(context, context.getString(R.string.unfriend_successfully_));

                        }

                    }

                }else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }

            }
        });





        // TODO  on card view click card
        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity and the error toast use the app-wide Controller.context, while the
                // intent and string lookup use the adapter's context.
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    FollowerListModel listModel = listModels.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
                    // Both user_id and selected_user_id carry the tapped row's user id.
                    intent.putExtra("user_id", listModel.getUser_id());
                    intent.putExtra("name", listModel.getName());
                    intent.putExtra("profile_image", listModel.getProfile_image());
                    intent.putExtra("selected_user_id", listModel.getUser_id());
                    intent.putExtra("follow_count", listModel.getFollow_count());
                    intent.putExtra("followers_count", listModel.getFollowers_count());
                    context.startActivity(intent);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // TODO  on profile image click
        holder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    FollowerListModel listModel = listModels.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
                    intent.putExtra("user_id", listModel.getUser_id());
                    intent.putExtra("name", listModel.getName());
                    intent.putExtra("profile_image", listModel.getProfile_image());
                    intent.putExtra("selected_user_id", listModel.getUser_id());
                    intent.putExtra("followers_count", listModel.getFollowers_count());
                    intent.putExtra("follow_count", listModel.getFollow_count());
                    context.startActivity(intent);

                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));

                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The adapter position is used as the stable id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position and rows never share holders.
        return position;
    }

    //TODO callback to load the next page
    public interface OnLoadMoreListener {

        /**
         * Called from onBindViewHolder when the last row is bound. The implementer should append
         * the next page to the shared list and then call notifyDataChanged.
         */
        void onLoadMore();
    }


    class Holder extends RecyclerView.ViewHolder {

        private CardView cvArtist;
        private TextView txtName, txtAddress, txtDate;
        private CircleImageView profileImageView;
        private LinearLayout layoutTop;
        private final Button btn_follow;

        /**
         * Looks up the row's views once, so binding does not repeat findViewById.
         */
        Holder(View itemView) {
            super(itemView);
            layoutTop = itemView.findViewById(R.id.layoutTop);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtDate = itemView.findViewById(R.id.txtDate);
            profileImageView = itemView.findViewById(R.id.profileImageView);
            cvArtist = itemView.findViewById(R.id.cvArtist);

        }
    }
}
