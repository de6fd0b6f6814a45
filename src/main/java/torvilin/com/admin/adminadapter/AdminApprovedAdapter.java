/*
 * Binds a list of UserPermissionPojo rows to cards showing name, city, number, registration time
 * and picture, and gives each card three actions. Tapping the number opens the dialer, tapping the
 * top area opens ViewProfile with the row's details as extras, and tapping the admin icon asks for
 * confirmation in a PrettyDialog before posting that user's id with status "2" to the server. When
 * the last row is bound and more data is flagged, it calls the registered OnLoadMoreListener, and
 * does not call it again until notifyDataChanged clears isLoading.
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

public class AdminApprovedAdapter extends RecyclerView.Adapter<AdminApprovedAdapter.MyHolder> {
    private Context context;
    /**
     * Held by reference, not copied: the owner adds to this same list and then calls
     * notifyDataChanged.
     */
    private ArrayList<UserPermissionPojo> userList;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading stops onBindViewHolder from firing onLoadMore again until notifyDataChanged resets
     * it.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    /**
     * Layout resource inflated for every row; it has to contain every view id MyHolder looks up,
     * or the setText calls in onBindViewHolder fail.
     */
    private int layout;

    public AdminApprovedAdapter(int layout, ArrayList<UserPermissionPojo> data, Context context) {
        this.userList = data;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Caches each row's view lookups so onBindViewHolder does not search the layout on every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtAddress, txtName, txtNumber, txtRegDate;
        CircleImageView profilePick;
        LinearLayout layoutTop;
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
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        //When load more listener occur.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final UserPermissionPojo model = userList.get(position);


        holder.txtName.setText(model.getName());
        holder.txtAddress.setText(model.getCity());
        holder.txtNumber.setText(model.getNumber());
        holder.txtRegDate.setText(ConnectionCheck.covertTimeToText(model.getDateTime()));

        // A picture counts as present only when the value is non-null, is not the text NULL in any
        // letter case, and is not empty.
        if (model.getProfileImage() != null && !model.getProfileImage().equalsIgnoreCase("NULL") && !model.getProfileImage().equals("")) {
            try {
                String url = model.getProfileImage();
                if(!url.contains("https"))
                    url = url.replace("http", "https");

                // The placeholder shows while the image loads, and the same drawable stays if the
                // load fails.
                Picasso.with(context).load(url)
                        .placeholder(R.drawable.ic_place_holder_image)   // optional
                        .error(R.drawable.ic_place_holder_image)      // optional
                        .into(holder.profilePick);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)   // optional
                    .error(R.drawable.ic_place_holder_image)      // optional
                    .into(holder.profilePick);
        }
        holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.adminicon));

        holder.txtNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPermissionPojo record = userList.get(position);
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + record.getNumber()));
                context.startActivity(callIntent);
            }
        });


        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserPermissionPojo userPermissionPojo = userList.get(position);
                // These extra keys must match the ones ViewProfile.setValue reads; the area value
                // appears there in the town field.
                Intent i = new Intent(context, ViewProfile.class);
                i.putExtra("name", userPermissionPojo.getName());
                i.putExtra("number", userPermissionPojo.getNumber());
                i.putExtra("city", userPermissionPojo.getCity());
                i.putExtra("area", userPermissionPojo.getArea());
                i.putExtra("work", userPermissionPojo.getWorkProfession());
                i.putExtra("ans_first", userPermissionPojo.getAnsFirst());
                i.putExtra("ans_second", userPermissionPojo.getAnsSecond());
                i.putExtra("ans_third", userPermissionPojo.getAnsThird());
                context.startActivity(i);
            }
        });
        holder.btnadminaccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserPermissionPojo userPermissionPojo = userList.get(position);
                // Only the id reaches the dialog; the server call happens after the user presses
                // OK.
                showWarningMessage(userPermissionPojo.getId());
            }
        });
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new AdminApprovedAdapter.MyHolder(v);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Owners should call this after changing the list instead of notifyDataSetChanged, because it
     * also clears isLoading so that the next bind of the last row can ask for more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    private void showInformation() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_edit_profile);
        dialog.show();
    }

    private void showWarningMessage(final String id) {
        // Two buttons: OK dismisses the dialog and posts status "2" for the id, while Cancel only
        // dismisses it.
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog
                .setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(context.getString(R.string.are_you_sure_to_want_make_this_user_as_admin))
                .addButton(
                        context.getResources().getString(R.string.ok),  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_red,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                saveUserStatusInfo(id, "2");
                            }
                        }
                )
                .addButton(
                        context.getString(R.string.cancel),  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_red,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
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
     * The POST's response and any error are only logged, so the list and the row are neither
     * changed nor refreshed afterwards and the user sees no result.
     */
    private void saveUserStatusInfo(final String user_id, final String status) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/update_user_registration_status.php", new Response.Listener<String>() {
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
                // Post params to be sent to the server
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("status", status);

                Log.e("PARAM", params.toString());
                return params;
            }

        };

        // 10 second timeout and no retries, so a slow server does not cause the same status change
        // to be posted twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        Controller.getInstance().addToRequestQueue(stringRequest);
    }
}
