/*
 * Binds a list of user records to RecyclerView rows, showing name, city, number, a converted
 * registration time, a profile image and an icon for the user's "0"/"1" visibility state. Binding
 * the last row asks the registered load-more listener for more data, and isLoading blocks repeat
 * requests until notifyDataChanged runs after the caller grows the list. Tapping the number opens
 * the dialer, tapping the top layout opens ViewProfile with the user's details, and tapping the
 * icon flips the state in the model, swaps the icon and posts the new state to a server. The
 * adapter keeps the caller's list reference, so it reads that same list on every bind and click.
 */
package torvilin.com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.admin.ViewProfile;
import torvilin.com.pojo.UserPermissionPojo;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserPermissionAdapter  extends RecyclerView.Adapter<UserPermissionAdapter.MyHolder> {
    /**
     * Held by reference from the constructor; the caller appends to it before calling
     * notifyDataChanged.
     */
    private ArrayList<UserPermissionPojo> userList;
    private Context context;

    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading turns true when load-more fires and false only in notifyDataChanged; nothing in
     * this class sets isMoreDataAvailable to false.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;


    public UserPermissionAdapter(ArrayList<UserPermissionPojo> userList, Context context) {
        this.userList = userList;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // Fires only while binding the last row: with 10 items, position 9 triggers one onLoadMore
        // call, position 8 does not, and a second bind of position 9 is blocked by isLoading.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final UserPermissionPojo user = userList.get(position);
        holder.txtName.setText(user.getName());
        holder.txtAddress.setText(user.getCity());
        holder.txtNumber.setText(user.getNumber());
        holder.txtRegDate.setText(ConnectionCheck.covertTimeToText(user.getDateTime()));

        // A path counts as missing when it is null, empty, or the text "NULL" in any letter case.
        if (user.getProfileImage() != null && !user.getProfileImage().equalsIgnoreCase("NULL") && !user.getProfileImage().equals("")) {
            Picasso.with(context).load(user.getProfileImage()).placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {
            Picasso.with(context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        }



        // A recycled holder keeps its previous icon when the value is neither "1" nor "0".
        if(user.getVisibility().equals("1")){
            holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.hide));
        }else if(user.getVisibility().equals("0")){
            holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.eye));
        }

        holder.txtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound, not the holder's current
                // position.
                UserPermissionPojo userPojo = userList.get(position);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                String call = userPojo.getNumber();
                intent.setData(Uri.parse("tel:" + call));
                context.startActivity(intent);
            }
        });
        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPermissionPojo userPojo = userList.get(position);
                // Eight string fields go to ViewProfile as extras under fixed keys.
                Intent intent = new Intent(context, ViewProfile.class);
                intent.putExtra("name",userPojo.getName());
                intent.putExtra("number",userPojo.getNumber());
                intent.putExtra("city",userPojo.getCity());
                intent.putExtra("area",userPojo.getArea());
                intent.putExtra("work",userPojo.getWorkProfession());
                intent.putExtra("ans_first",userPojo.getAnsFirst());
                intent.putExtra("ans_second",userPojo.getAnsSecond());
                intent.putExtra("ans_third",userPojo.getAnsThird());

                context.startActivity(intent);
            }
        });
         holder.btnadminaccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPermissionPojo userPojo = userList.get(position);
                Validation.showToast(context,"hi alex  "+userPojo.getVisibility());
                // Toggle the visibility status and send it to the server
                String status = null;
                // When the value is neither "1" nor "0", status stays null and saveUserStatusInfo
                // is still called with it.
                if(userPojo.getVisibility().equals("1")){
                    holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.eye));
                    // The model is updated before the request goes out, and a failed request
                    // puts the old state back.
                    userPojo.setVisibility("0");
                    status = "0";
                }else if(userPojo.getVisibility().equals("0")){
                    userPojo.setVisibility("1");
                    status = "1";
                    holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.hide));
                }
                // The icon and the model already show the new state before the server replies.
                saveUserStatusInfo(userPojo, status);
            }
        });


    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView;
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // layout params.
        itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_user_permission, parent, false);

        return new MyHolder(itemView);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call after appending items so the next bind of the last row can request more again.
     */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        isLoading = false;
    }



    /**
     * Caches the row's child views; the holder is also the row's click listener, but its onClick
     * does nothing, so only the listeners set in onBindViewHolder act.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtAddress,txtName,txtNumber,txtRegDate;
        CircleImageView profilePick;
        LinearLayout layoutTop;
        ImageView btnadminaccess;

        private MyHolder(View itemView) {
            super(itemView);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtName = itemView.findViewById(R.id.txtName);
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtRegDate = itemView.findViewById(R.id.txtRegDate);
            profilePick = itemView.findViewById(R.id.profileImageView);
            layoutTop = itemView.findViewById(R.id.layoutTop);
            btnadminaccess = itemView.findViewById(R.id.btnadminaccess);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Shows a dialog built from the edit-profile layout without filling it with any user data.
     */
    private void showInformation() {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_edit_profile);

        dialog.show();

    }



    /**
     * Posts the user's id and status as form parameters. A failure puts the user's old visibility
     * back and says so; a reply is only logged.
     */
    private void saveUserStatusInfo(final UserPermissionPojo userPojo, final String status) {

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                "https://api.example/app/update_user_registration_status.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", error.toString());
                // Restores the state from before the tap: a sent status of "1" puts back "0", and
                // any other status, including "0", puts back "1".
                userPojo.setVisibility("1".equals(status) ? "0" : "1");
                // Rebinding every row redraws the icon from the restored model value.
                notifyDataSetChanged();
                Validation.showVolleyErrorMessage(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the request body, so the id and status are
                // read at send time.
                params.put("user_id", userPojo.getId());
                params.put("status", status);

                return params;
            }
        };
        // A 10000 ms timeout with 0 retries gives one attempt; a timeout reaches the error
        // listener, which restores the old state.
        int socketTimeout = 10000;//10 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Volley runs both listeners on the main thread, so they can touch the views and the
        // adapter directly.
        Controller.getInstance().addToRequestQueue(strReq);
    }
}
