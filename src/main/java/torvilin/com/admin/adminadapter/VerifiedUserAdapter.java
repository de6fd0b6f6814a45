/*
 * Lists UserPermissionPojo users in a RecyclerView with name, city, number, registration time and
 * profile photo. From a row an admin can dial the number, open ViewProfile, or mark the user as
 * verified. The row layout id comes from the constructor and is inflated in onCreateViewHolder.
 * onBindViewHolder also calls the OnLoadMoreListener when the last row is bound, guarded by
 * isLoading until notifyDataChanged resets it. The verify button opens showWarningMessage, whose
 * OK button calls makeUserVerified; that method posts the user id, with fixed request_from and
 * status values, through the shared Volley queue from Controller.
 */
package torvilin.com.admin.adminadapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.admin.ViewProfile;
import torvilin.com.pojo.UserPermissionPojo;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.volley.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class VerifiedUserAdapter extends RecyclerView.Adapter<VerifiedUserAdapter.MyHolder> {
    private ArrayList<UserPermissionPojo> userList;
    private Context context;
    /**
     * This layout resource is inflated for every row. It must contain each view id that MyHolder
     * looks up, with matching types.
     */
    private int layout;

    /**
     * These fixed values are sent with every verify request: request_from "0" and status "1".
     */
    private final String request_from = "0";
    private final String makeVerifiedUserStatus = "1";



    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The list is held by reference; the owner appends to it and then calls notifyDataChanged.
     */
    public VerifiedUserAdapter(int layout,ArrayList<UserPermissionPojo> postModelArrayList, Context context) {
        this.userList = postModelArrayList;
        this.context = context;
        this.layout = layout;

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Binding the last row requests the next page once. isLoading stays true until
        // notifyDataChanged, so binding that row again does not send a second request.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final UserPermissionPojo permissionPojo = userList.get(position);
        holder.txtName.setText(permissionPojo.getName());
        holder.txtAddress.setText(permissionPojo.getCity());
        holder.txtNumber.setText(permissionPojo.getNumber());
        // covertTimeToText formats the stored registration time for display.
        holder.txtRegDate.setText(ConnectionCheck.covertTimeToText(permissionPojo.getDateTime()));
        // The photo URL is used as stored, without the https conversion used elsewhere. A missing,
        // empty or "NULL" value falls to the placeholder branch.
        if (permissionPojo.getProfileImage() != null && !permissionPojo.getProfileImage().equalsIgnoreCase("NULL") && !permissionPojo.getProfileImage().equals("")) {
            String profile_pick = permissionPojo.getProfileImage();
            Picasso.with(context).load(profile_pick).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {

            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        }
        // ACTION_DIAL opens the dialer with "tel:" plus the number already filled in. It does not
        // place the call, so no call permission is involved.
        holder.txtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPermissionPojo record = userList.get(position);
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + record.getNumber()));
                context.startActivity(callIntent);
            }
        });

        // Name, number, city, area, work and the three answers are passed as string extras under
        // the keys shown. The id and photo are not passed.
        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPermissionPojo record = userList.get(position);
                Intent intent = new Intent(context, ViewProfile.class);
                intent.putExtra("name", record.getName());
                intent.putExtra("number", record.getNumber());
                intent.putExtra("city", record.getCity());
                intent.putExtra("area", record.getArea());
                intent.putExtra("work", record.getWorkProfession());
                intent.putExtra("ans_first", record.getAnsFirst());
                intent.putExtra("ans_second", record.getAnsSecond());
                intent.putExtra("ans_third", record.getAnsThird());
                context.startActivity(intent);
            }
        });

        // This only opens the confirmation; no request is sent unless OK is pressed.
        holder.btnadminaccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPermissionPojo record = userList.get(position);
                showWarningMessage(record.getId());
            }
        });
    }

    /**
     * The layout given to the constructor is inflated without attaching it to the parent, because
     * RecyclerView adds the row itself.
     */
    @NonNull
    @Override
    public VerifiedUserAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new VerifiedUserAdapter.MyHolder(itemView);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Redraws every row and clears isLoading so that another page can be requested.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Implemented by the owner to fetch and append the next page of users, then call
     * notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Caches the row's views for binding. layoutTop is cast to LinearLayout and btnadminaccess to
     * ImageView, so the row layout must declare those types or the constructor throws
     * ClassCastException.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutTop;
        TextView txtAddress, txtName, txtNumber, txtRegDate;
        CircleImageView profilePick;
        ImageView btnadminaccess;

        private MyHolder(View itemView) {
            super(itemView);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtRegDate = (TextView) itemView.findViewById(R.id.txtRegDate);
            profilePick = (CircleImageView) itemView.findViewById(R.id.profileImageView);
            layoutTop = (LinearLayout) itemView.findViewById(R.id.layoutTop);
            btnadminaccess = (ImageView) itemView.findViewById(R.id.btnadminaccess);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * OK dismisses the dialog and then calls makeUserVerified with the id. Cancel only dismisses.
     * Both buttons use white text on red.
     */
    private void showWarningMessage(final String id) {
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(context.getString(R.string.are_you_sure_to_want_make_this_user_as_verified))
                .addButton(
                        context.getString(R.string.ok),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                makeUserVerified(id);
                            }
                        }
                )
                .addButton(
                        context.getString(R.string.cancel),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .setAnimationEnabled(true)
                .show();
    }

    /**
     * Sends user_id, request_from and status as POST form fields. The response and any error are
     * only logged. The list and row are not changed here, so the row still appears until the owner
     * reloads the data.
     */
    private void makeUserVerified(final String user_id) {

        StringRequest sr = new StringRequest(Request.Method.POST, "https://helpline.example/app/make_user_verified.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", user_id);
                param.put("request_from", request_from);
                param.put("status", makeVerifiedUserStatus);
                Log.e("PARAM", param.toString());
                return param;
            }
        };
        // A 10-second timeout with 0 retries means a slow or failed request reaches the error
        // listener once and is not sent again.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the app-wide queue from the Controller singleton and runs
        // asynchronously. Volley delivers the listener callbacks on the main thread.
        Controller.getInstance().addToRequestQueue(sr);
    }


    private void showInformation() {
        final Dialog informationDialog = new Dialog(context);
        informationDialog.setContentView(R.layout.activity_edit_profile);
        informationDialog.show();
    }


}
