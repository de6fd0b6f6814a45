/*
 * Shows each SearchModel as a row with a name, profile picture and address, and opens
 * ProfileDetails for the tapped user. The list passed to the constructor is held by reference. An
 * optional OnLoadMoreListener is called when the last row binds, guarded by isLoading and
 * isMoreDataAvailable. notifyDataChanged refreshes the rows and clears isLoading so the next load
 * can fire.
 */
package torvilin.com.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.profile.ProfileDetails;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

    private Context context;
    private List<SearchModel> searchModels;
    private OnLoadMoreListener loadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Set when load-more fires and cleared only by notifyDataChanged, so reaching the end of the
     * list makes one load call until the data is refreshed.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;

    public SearchAdapter(Context context, List<SearchModel> searchModels) {
        this.context = context;
        this.searchModels = searchModels;
    }

    @Override
    public int getItemCount() {
        return searchModels.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_search_list, parent, false);
        return new Holder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row view is reused only for that same
        // position.
        return position;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call this rather than notifyDataSetChanged directly; otherwise isLoading stays true and
     * load-more does not fire again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        /**
         * System will check whether present position is more than the total item count
         *   if it is true then add load more method will initiate
         *
         **/

        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final SearchModel model = searchModels.get(position);

        holder.txtName.setText(model.getName());

        // Skips Glide when the image is null, empty, or the text "NULL" in any case.
        if(model.getProfile_image() != null && !model.getProfile_image().equalsIgnoreCase("NULL") && !model.getProfile_image().equals("")) {
            final String profileImageString = FunctionList.getHttpsUrl(model.getProfile_image());

            Glide.with(context)
                    .load(profileImageString)
                    .apply(new RequestOptions()
                            .fitCenter().placeholder(R.drawable.ic_place_holder_image))
                    .into(holder.profilePick);
        }

        // Example: area "X" and city "Y" show "X, Y"; if only one is set it shows alone; if
        // neither is set the text is hidden but keeps its space.
        if (!model.getArea().equals("") && !model.getCity().equals("")) {

            holder.txtAddress.setText(model.getArea() + ", " + model.getCity());

        } else if (!model.getCity().equals("")) {

            holder.txtAddress.setText(model.getCity());

        } else if (!model.getArea().equals("")) {

            holder.txtAddress.setText(model.getArea());

        } else {

            holder.txtAddress.setVisibility(View.INVISIBLE);

        }

        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked when the row is tapped, not when it is bound.
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {


                    final SearchModel model = searchModels.get(position);

                    Intent intent = new Intent(context, ProfileDetails.class);
                    // The model's user id is sent under both user_id and selected_user_id.
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("selected_user_id", model.getUser_id());
                    intent.putExtra("follow_count", model.getFollow_count());
                    intent.putExtra("followers_count", model.getFollowers_count());
                    context.startActivity(intent);

                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

    }

    //ViewHolder class
    class Holder extends RecyclerView.ViewHolder {

        private LinearLayout layoutTop;
        private TextView txtName, txtAddress;
        private CircleImageView profilePick;

        Holder(View itemView) {
            super(itemView);

            layoutTop = itemView.findViewById(R.id.layoutTop);

            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            profilePick = itemView.findViewById(R.id.profileImageView);
        }
    }
}
