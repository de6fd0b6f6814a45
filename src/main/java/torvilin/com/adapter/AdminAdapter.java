/*
 * Binds each post record in a list to an admin card row and wires the row's controls to server
 * actions: changing categories, broadcasting a notification, editing, deleting or reporting, and
 * switching between publishing and hiding. onBindViewHolder fills the views and attaches listeners
 * for each row; those listeners open dialogs whose buttons call updatePost, editDeletePost or
 * ServerResponse helpers. Some fields carry state from a tap to the request it starts. The popup
 * menu sets ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL before editDeletePost reads them,
 * visibilityAction is read when the toggle request builds its body, and dialog holds the last
 * editor so a successful response can close it. Paging uses isLoading: binding the last row calls
 * the load-more listener, and notifyDataChanged clears the flag again.
 */
package torvilin.com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.pojo.AdminModel;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.PhotoFullPopupWindow;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the admin post feed; one instance serves every row, so its non-final fields are
 * shared by all rows and all taps.
 */
public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.MyHolder> {
    /**
     * Held by reference, so removeItem and restoreItem change the caller's list in place and
     * getItemCount always reflects it.
     */
    private ArrayList<AdminModel> postList;
    private Context context;
    /**
     * Last editor opened by updatePost; dismissDialog closes it after a parsed response, and the
     * visibility toggle callbacks also dismiss it when it is set.
     */
    private Dialog dialog;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Endpoint used by editDeletePost, assigned by the popup menu just before it opens the editor
     * or sends a delete.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "";
    /**
     * Replaced with "publish_post" or "trash_post" on every toggle tap before the request is
     * queued; the toggle request reads this value when it sends it.
     */
    private String visibilityAction = "1";
    /**
     * Set when onLoadMore is called and cleared by notifyDataChanged, so one page request is
     * outstanding at a time.
     */
    private boolean isLoading = false;
    /**
     * Load-more only fires while this is true.
     */
    private boolean isMoreDataAvailable = true;
    /**
     * Used only to play the key-click sound on profile, name and visibility taps; vol is the
     * volume passed with it.
     */
    private AudioManager am;
    private float vol = 0.75F;
    /**
     * Comma-separated category ids built by the category dialog's submit button; shared by all
     * rows and reset at the start of each submit.
     */
    String choicePosition = "";
    /**
     * Truncated text of the most recently bound long message; only read inside the same bind that
     * sets it.
     */
    private String ellipseMessage;
    /**
     * "edit", "delete" or "insert"; getParams in editDeletePost uses it to choose which fields to
     * send.
     */
    private String ACTION_TYPE;


    /**
     * Implemented by the host to fetch the next page; after adding rows it should call
     * notifyDataChanged so that later binds can trigger loading again.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * postList must be non-null because its size is read immediately; the audio service is looked
     * up once here and reused for every click sound.
     */
    public AdminAdapter(ArrayList<AdminModel> postList, Context context) {
        this.postList = postList;
        this.context = context;
        Log.e("Data", "Data size is " + postList.size());
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public AdminAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_page, parent, false);
        return new MyHolder(view);
    }

    /**
     * Caches each row's views once, so that rebinding a recycled holder does not repeat
     * findViewById.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView datetime, txtName, subject, message, postType;
        ImageView postImage, btnadminaccess;
        CardView cardView;
        ImageView img_setting;
        Button txtNotify, btnCategory;
        CircleImageView profilePick;
        public RelativeLayout viewForeground;

        public MyHolder(View itemView) {
            super(itemView);
            img_setting = itemView.findViewById(R.id.img_setting);
            datetime = itemView.findViewById(R.id.tv_date);
            txtName = itemView.findViewById(R.id.txtName);
            postType = itemView.findViewById(R.id.postType);
            subject = itemView.findViewById(R.id.tv_subject);
            message = itemView.findViewById(R.id.txt_description);
            postImage = itemView.findViewById(R.id.image_view);
            cardView = itemView.findViewById(R.id.postLayout);
            btnadminaccess = itemView.findViewById(R.id.btnadminaccess);
            txtNotify = itemView.findViewById(R.id.txtNotify);
            profilePick = itemView.findViewById(R.id.profilePick);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            btnCategory = itemView.findViewById(R.id.btnCategory);
            itemView.setOnClickListener(this);
        }

        /**
         * Row-level clicks do nothing; each control gets its own listener in onBindViewHolder.
         */
        @Override
        public void onClick(View v) {
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Runs for every row that comes on screen, including recycled holders, so each view property
     * set in one branch must be reset in the other. Listeners are replaced on every bind and
     * capture record, the model at this position when the bind happens.
     */
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Example: with 20 items, binding position 19 (>= 19) calls onLoadMore. isLoading then
        // stays true until notifyDataChanged, so binding position 19 again in the meantime does
        // not ask twice.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Final so the listeners below keep this row's model even if the holder is later rebound
        // to another position.
        final AdminModel record = postList.get(position);

        // An exception in this block, such as a null field hit by equals, is printed, and the bind
        // still goes on to attach listeners and load images.
        try {
            holder.txtName.setText(record.getName());
            holder.message.setText(record.getMessage());
            // "0" puts back the layout's own text style, which a recycled holder may have lost.
            // Any other value goes through setCustomTextTheme.
            if (!record.getMsgImageType().equals("0")) {
                setCustomTextTheme(holder, record.getMsgImageType());
            } else {
                holder.message.setBackgroundResource(0);
                holder.message.setGravity(Gravity.TOP | Gravity.START);
                holder.message.setTextSize(15);
                holder.message.setTextColor(context.getResources().getColor(android.R.color.black));
            }

            // Shows the record's date as relative "time ago" text via ConnectionCheck.
            holder.datetime.setText(ConnectionCheck.getTimeAgo(record.getDates()));
            // "0" and "2" both show the hide icon and "1" shows the eye; any other value leaves
            // the icon as it was.
            if (record.getVisibility().equals("0") || record.getVisibility().equals("2")) {
                holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.hide));
            } else if (record.getVisibility().equals("1")) {
                holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.eye));
            }

            // The label is hidden when the ids are null or empty, so a recycled row does not keep
            // another post's category text.
            if ((record.getCategory_ids() != null) && (!record.getCategory_ids().equals(""))) {
                holder.postType.setVisibility(View.VISIBLE);
                holder.postType.setText("(" + FunctionList.getCategoryName(context, record.getCategory_ids()) + ")");
            } else {
                holder.postType.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Opens a multi-choice list of FunctionList.getCategory titles; submitting turns the
        // checked titles into numeric ids and sends them for this post.
        holder.btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap; this local shadows the field, so the editor
                // dialog that dismissDialog closes is unaffected.
                final Dialog dialog = new Dialog(context);
                dialog.setTitle(context.getResources().getString(R.string.select_category));
                dialog.setContentView(R.layout.listview_with_checkbox);
                Button btnSubmit, btnCancel;
                final ListView listView;
                btnSubmit = dialog.findViewById(R.id.btnSubmit);
                btnCancel = dialog.findViewById(R.id.btnCancel);
                listView = dialog.findViewById(R.id.listView);

                final List<String> list = FunctionList.getCategory(context);
                // Multiple choice mode makes the ListView track one checked flag per row, which
                // getCheckedItemPositions returns on submit.
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, list));

                // Checking is handled by the choice mode, so the click callback has nothing to do.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {

                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset first, because the field keeps the ids from any earlier submit in
                        // any row.
                        choicePosition = "";
                        int items = list.size();
                        Log.e("SIZE", "=========  " + items);

                        // get(i) returns false for rows that were never touched, so unchecked rows
                        // are skipped without extra checks.
                        SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
                        Log.e("sparseBooleanArray", "=========  " + sparseBooleanArray.size());

                        // Build a comma separated list of server category ids from the checked titles
                        for (int i = 0; i < items; i++) {
                            if (sparseBooleanArray.get(i)) {
                                String anString = list.get(i);
                                // The first match sets a bare id, and later matches append ",id".
                                // Example: checked titles equal to menu_first and then menu_news
                                // give "2" and then "2,15". The ids follow list order, not numeric
                                // order, and a title that matches none of the strings adds
                                // nothing.
                                if (choicePosition.equals("")) {
                                    // Titles are matched case-insensitively against the same
                                    // localized string resources, so the ids stay correct in any
                                    // app language.
                                    if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_ten))) {
                                        choicePosition = "1";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_first))) {
                                        choicePosition = "2";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_second))) {
                                        choicePosition = "3";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_elevan))) {
                                        choicePosition = "4";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_third))) {
                                        choicePosition = "5";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_fifth))) {
                                        choicePosition = "6";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_six))) {
                                        choicePosition = "7";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_nine))) {
                                        choicePosition = "8";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_twelve))) {
                                        choicePosition = "9";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_eight))) {
                                        choicePosition = "10";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_thirteen))) {
                                        choicePosition = "11";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_fourteen))) {
                                        choicePosition = "12";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_classess))) {
                                        choicePosition = "13";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_news))) {
                                        choicePosition = "15";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_house))) {
                                        choicePosition = "16";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_doctor))) {
                                        choicePosition = "17";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_legal))) {
                                        choicePosition = "18";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_islamin))) {
                                        choicePosition = "19";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_job_seekers))) {
                                        choicePosition = "20";
                                    }
                                } else {
                                    if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_ten))) {
                                        choicePosition = choicePosition + ",1";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_first))) {
                                        choicePosition = choicePosition + ",2";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_second))) {
                                        choicePosition = choicePosition + ",3";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_elevan))) {
                                        choicePosition = choicePosition + ",4";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_third))) {
                                        choicePosition = choicePosition + ",5";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_fifth))) {
                                        choicePosition = choicePosition + ",6";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_six))) {
                                        choicePosition = choicePosition + ",7";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_nine))) {
                                        choicePosition = choicePosition + ",8";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_twelve))) {
                                        choicePosition = choicePosition + ",9";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_eight))) {
                                        choicePosition = choicePosition + ",10";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_thirteen))) {
                                        choicePosition = choicePosition + ",11";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_fourteen))) {
                                        choicePosition = choicePosition + ",12";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_classess))) {
                                        choicePosition = choicePosition + ",13";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_news))) {
                                        choicePosition = choicePosition + ",15";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_house))) {
                                        choicePosition = choicePosition + ",16";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_doctor))) {
                                        choicePosition = choicePosition + ",17";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_legal))) {
                                        choicePosition = choicePosition + ",18";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_islamin))) {
                                        choicePosition = choicePosition + ",19";
                                    } else if (anString.equalsIgnoreCase(context.getResources().getString(R.string.menu_job_seekers))) {
                                        choicePosition = choicePosition + ",20";
                                    }
                                }
                            }
                        }
                        // Without a network connection only a toast appears and the dialog stays
                        // open with its checks kept. An empty selection shows a prompt instead.
                        // Otherwise the dialog closes and the confirmation toast follows the call
                        // directly, with no result read back in this class.
                        if (ConnectionCheck.isNetworkAvailable(context)) {
                            if (choicePosition.equals("")) {
                                Validation.showToast(context, context.getString(R.string.please_select_category));
                            } else {
                                dialog.dismiss();
                                new ServerResponse(context).updatePostCategory(record.getPost_id(), choicePosition);
                                Validation.showToast(context, context.getString(R.string.category_update));
                            }
                        } else {
                            Validation.showToast(context, context.getResources().getString(R.string.network_problem));
                        }
                        Log.e("choicePosition", "=========  " + choicePosition);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // Opens the notification choice dialog with this post's id and full, untruncated message.
        holder.txtNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationTo(record.getPost_id(), record.getMessage());
            }
        });

        // The post's author, compared with the "user_id" stored in the app's private preferences
        // (default ""), gets the admin menu; anyone else gets the user menu.
        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.img_setting);
                SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                if (record.getUser_id().equals(preferences.getString("user_id", ""))) {
                    popup.getMenuInflater().inflate(R.menu.admin_popup_menu, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.user_popup_menu, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their localized title. Edit opens the editor
                        // filled with the current message. Delete sends visibility "0" right away,
                        // with no dialog. Feedback only shows a toast. Any other item opens an
                        // empty editor that posts a report as "insert". ACTION_TYPE and the URL
                        // must be set before editDeletePost runs, because its getParams reads
                        // them.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            ACTION_TYPE = "edit";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app.example/app/new_post_message.php";
                            updatePost(record.getPost_id(), record.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            ACTION_TYPE = "delete";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app.example/app/new_post_message.php";
                            editDeletePost(record.getPost_id(), "0");
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else {
                            ACTION_TYPE = "insert";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app.example/app/report_post.php";
                            updatePost(record.getPost_id(), "");
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Example: a 250-character message shows characters 0 to 179, then "..." and a red
        // view-more label rendered through Html. The message text itself also passes through the
        // HTML parser. Messages of 180 characters or fewer keep the plain text set earlier.
        if (record.getMessage().length() > 180) {
            record.setEllipsize(true);
            ellipseMessage = record.getMessage().substring(0, 180) + "...";
            holder.message.setText(Html.fromHtml(ellipseMessage + "<font color='red'> " + context.getString(R.string.view_more) + " </font>"));
        }
        // A tap replaces the truncated text with the full plain message; it does not collapse
        // again until the row is rebound.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.message.setText(record.getMessage());
            }
        });
        // A null path, the text "NULL" in any case, or an empty string all count as "no image".
        if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
            try {
                // The image is resized to 600x400, so the decoded bitmap has a fixed size whatever
                // the source dimensions.
                String url = FunctionList.getHttpsUrl(record.getImage_path());
                holder.postImage.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(url)
                        .resize(600, 400)
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Starting a load into the view even with no image makes Picasso replace any request
            // still pending for this recycled view and show the default image. The view is then
            // hidden.
            Picasso.with(context)
                    .load("http://fdg")
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.postImage);
            holder.postImage.setVisibility(View.GONE);
        }
        // Same rule as the post image, but the avatar view stays visible and falls back to the
        // placeholder drawable.
        if (record.getProfile_image() != null && !record.getProfile_image().equalsIgnoreCase("NULL") && !record.getProfile_image().equals("")) {
            String url = FunctionList.getHttpsUrl(record.getProfile_image());
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        } else {
            Picasso.with(context)
                    .load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        }
        // The full-screen popup gets the raw stored path, not the https form used for the
        // thumbnail.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
                    Uri imagePath = Uri.parse(record.getImage_path());
                    try {
                        new PhotoFullPopupWindow(context, R.layout.popup_photo_full, v, imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check uses the app-wide Controller context, while the Intent and
                // startActivity use the adapter's context.
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    // The same user id is sent under both "user_id" and "selected_user_id", along
                    // with the name and avatar path.
                    Intent profileData = new Intent(context, ProfileDetails.class);
                    profileData.putExtra("user_id", record.getUser_id());
                    profileData.putExtra("name", record.getName());
                    profileData.putExtra("profile_image", record.getProfile_image());
                    profileData.putExtra("selected_user_id", record.getUser_id());
                    context.startActivity(profileData);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // Same behavior as tapping the avatar: sound, network check, then open the profile screen.
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    Intent profileData = new Intent(context, ProfileDetails.class);
                    profileData.putExtra("user_id", record.getUser_id());
                    profileData.putExtra("name", record.getName());
                    profileData.putExtra("profile_image", record.getProfile_image());
                    profileData.putExtra("selected_user_id", record.getUser_id());
                    context.startActivity(profileData);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });
        // The change is applied on screen first: the icon and the model flip before the server
        // answers, and the error callback undoes the flip.
        holder.btnadminaccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                // "0" and "2" lead to a publish request with the eye icon; anything else,
                // including "1", leads to a trash request with the hide icon.
                if (record.getVisibility().equals("0") || record.getVisibility().equals("2")) {
                    visibilityAction = "publish_post";
                    Log.e("message", "hide");
                    holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.eye));

                } else {
                    visibilityAction = "trash_post";
                    Log.e("message", "open");
                    holder.btnadminaccess.setImageDrawable(context.getResources().getDrawable(R.drawable.hide));

                }
                // Publishing stores "1" and trashing stores "0", so a post that was "2" becomes
                // "1" once published.
                record.setVisibility("publish_post".equals(visibilityAction) ? "1" : "0");

                StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app.example/app/new_post_message.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // On success the response body is only logged; it is not parsed
                                // for a status.
                                Log.d("Response", response);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Response", error.toString());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The server keeps the old visibility, so the row shows it again.
                                record.setVisibility(record.getVisibility().equals("1") ? "0" : "1");
                                // Rebinds every row so the icon is redrawn from the restored
                                // value. Example: a post at "1" tapped to "0" returns to "1" and
                                // shows the eye again.
                                notifyDataSetChanged();
                                Validation.showVolleyErrorMessage(context, error);
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // getParams runs when Volley builds the body, so it reads visibilityAction at
                        // that moment, not the value at the time of the tap.
                        SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                        // Sends the post id, the fixed post_type "admin", the stored user id and
                        // the chosen action.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("post_id", record.getPost_id());
                        params.put("post_type", "admin");
                        params.put("user_id", preferences.getString("user_id", ""));
                        params.put("action", visibilityAction);
                        return params;
                    }

                };
                // 10-second timeout with zero retries, so Volley does not resend a toggle that may
                // already have reached the server.
                postRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                10000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Goes through Controller's shared queue, while editDeletePost uses the
                // VolleySingleton queue.
                Controller.getInstance().addToRequestQueue(postRequest);
            }
        });

    }

    /**
     * Lets the admin choose between notifying everyone about the post and opening the targeted
     * notification dialog.
     */
    private void sendNotificationTo(final String post_id, final String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialoge_notification_type);
        Button btnNotifyAll, btnCategory;
        btnNotifyAll = dialog.findViewById(R.id.btnNotifyAll);
        btnCategory = dialog.findViewById(R.id.btnCategory);

        btnNotifyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast runs on a new single-thread executor so it stays off the UI
                // thread; the dialog closes right away without waiting for it to finish.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        new ServerResponse(context).broadCastPostMessage(post_id, message);
                    }
                });
                dialog.dismiss();
            }
        });
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second dialog opens before this one closes, so the user goes straight from
                // one to the other.
                sendCityWiseNotificationTo(post_id, message);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Collects extra text and sends the post id, its message and that text through ServerResponse;
     * the typed text may be empty, because nothing checks it before sending.
     */
    private void sendCityWiseNotificationTo(final String post_id, final String message) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialoge_notify_by_category_list);
        final Button btnCancel, btnSubmit;
        final EditText edtMessage;
        btnCancel = dialog.findViewById(R.id.btnCancel);
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        edtMessage = dialog.findViewById(R.id.edtMessage);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the broadcast to everyone, the call runs on its own worker thread and
                // the dialog closes immediately.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        new ServerResponse(context).broadCastPostMessageByCityWise(post_id, message, edtMessage.getText().toString());
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }


    /**
     * position must be within 0..size-1 or ArrayList throws; calling restoreItem with the same
     * item and position undoes the removal.
     */
    public void removeItem(int position) {
        postList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * position may be 0..size; notifyItemInserted animates only the new row, not the whole list.
     */
    public void restoreItem(AdminModel item, int position) {
        postList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The editor serves both edits and reports, depending on the ACTION_TYPE and URL set earlier.
     * It is stored in the dialog field so dismissDialog can close it once a response is parsed.
     */
    private void updatePost(final String post_id, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_message);
        final Button btnSubmit, btnCancel;
        TextView txtSubmit;
        btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnCancel = dialog.findViewById(R.id.btnCancel);
        txtSubmit = dialog.findViewById(R.id.txtSubmit);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText(message);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that Validation.checkBlink rejects after trimming only shows a prompt, and
                // the editor stays open.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                        // Sends the trimmed text in the form returned by
                        // FunctionList.getEncodedString; the editor is closed only by the response
                        // handler.
                        editDeletePost(post_id, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // txtSubmit runs the same checks and send as btnSubmit, so either control submits.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                        editDeletePost(post_id, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });

        dialog.show();
        // The size is set after show, so the dialog spans the full width and its height wraps its
        // content.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends a multipart POST to EDIT_DELETE_REPLY_SAVE_URL while a progress dialog is shown.
     * msgVisibility holds the edited message for "edit", the visibility value for "delete", or the
     * report text for "insert".
     */
    private void editDeletePost(final String post_id, final String msgVisibility) {
        final DialogAction dialogAction = new DialogAction(context);
        dialogAction.showDialog();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                EDIT_DELETE_REPLY_SAVE_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // new String(byte[]) decodes the body with the platform default charset.
                        String resultResponse = new String(response.data);
                        try {
                            Log.e("resultResponse  ", "-----" + "resultResponse is -----" + "\n" + resultResponse);
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");
                            // Status "1" shows the server's msg and "0" shows network_problem. Any
                            // other status shows nothing, but both the progress dialog and the
                            // editor still close.
                            if (status.equals("1")) {
                                Validation.showToast(Controller.context, result.getString("msg"));
                            } else if (status.equals("0")) {
                                Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                            }
                            if (dialogAction != null) {
                                dialogAction.dismissDialog();
                            }
                            dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON leaves the edit or report dialog open for another try.
                            dialogAction.dismissDialog();
                            Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no response, the exact class picks the text: TimeoutError gives
                        // request_timeout, NoConnectionError gives failed_to_connect_server, and
                        // anything else keeps unknown_error. With a response, the status code
                        // picks it; for example, 401 with message "X" gives "X" followed by
                        // please_login_again. A body without JSON status and message keys keeps
                        // unknown_error.
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = context.getResources().getString(R.string.unknown_error);
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = context.getResources().getString(R.string.request_timeout);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = context.getResources().getString(R.string.failed_to_connect_server);
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                Log.e("Error Status", status);
                                Log.e("Error Message", message);
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = context.getResources().getString(R.string.resource_not_found);
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + context.getResources().getString(R.string.please_login_again);
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + context.getResources().getString(R.string.check_your_inputs);
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + context.getResources().getString(R.string.something_is_getting_wrong);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the progress dialog closes and the text is only logged, so the
                        // editor stays open for another try.
                        if (dialogAction != null) {
                            dialogAction.dismissDialog();
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Every request carries post_id and action. A report also adds the stored user id,
                // post_status "1" and the current time from ConnectionCheck.getDateTime.
                Map<String, String> parameterObject = new HashMap<String, String>();
                parameterObject.put("post_id", post_id);
                parameterObject.put("action", ACTION_TYPE);
                if (ACTION_TYPE.equalsIgnoreCase("edit")) {
                    parameterObject.put("message", msgVisibility);
                } else if (ACTION_TYPE.equalsIgnoreCase("delete")) {
                    parameterObject.put("visibility", msgVisibility);
                } else {
                    parameterObject.put("user_id", context.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", ""));
                    parameterObject.put("report_message", msgVisibility);
                    parameterObject.put("post_status", "1");
                    parameterObject.put("datetime", ConnectionCheck.getDateTime());
                }
                return parameterObject;
            }
        };
        // Same 10-second, no-retry policy as the visibility toggle, so an edit, delete or report
        // is not resent automatically.
        volleyMultipartRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }


    /**
     * Null-safe, because a delete can receive a response before any editor has ever been opened.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Called by the host after it adds a page; it rebinds every row and clears isLoading, so the
     * next bind of the last row can request more.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Shows a PrettyDialog with an info icon, the given text and a single OK button that dismisses
     * it.
     */
    private void showMessageInformation(String messageText) {
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog
                .setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(messageText)
                .addButton(context.getResources().getString(R.string.ok),  // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_red,  // button background color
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
     * Static, so callers need no adapter instance. The target is added to LOADING before the load
     * starts, so it is held until its callback removes it.
     */
    public static void imageDownload(Context ctx, String url, final String post_id) {
        Target target = getTarget(ctx, url, post_id);
        LOADING.add(target);
        Picasso.with(ctx).load(url).into(target);
    }

    /**
     * Picasso keeps targets only weakly, so each one is held here until its load ends.
     */
    private static final Set<Target> LOADING = new HashSet<>();

    /**
     * Each callback removes its own target from LOADING. On success the bitmap is written on a new
     * thread, so file work stays off the main thread, where Picasso delivers its callbacks.
     */
    private static Target getTarget(final Context context, String url, final String post_id) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LOADING.remove(this);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The folder under the external storage root is created if missing.
                        // Example: post_id "42" is saved as 42.jpeg inside it, and an existing
                        // file of that name is truncated and overwritten by the stream.
                        String path = Environment.getExternalStorageDirectory() + "/himmat/";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String file_path = path + post_id + ".jpeg";
                        File file = new File(file_path);
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // JPEG quality 80; whether compress succeeded is only logged.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream)) {
                                Log.e("Success", "success   " + file_path);
                            } else {
                                Log.e("Fail", "fail    " + file_path);
                            }
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load only drops the held target, and nothing is written.
                LOADING.remove(this);
            }

            // The placeholder is ignored because this target has no view to show it in.
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    /**
     * Values "1" to "12" each choose a background drawable or color. Any other value keeps the
     * view's current background but still gets the centered, large white text below.
     */
    private void setCustomTextTheme(MyHolder holder, String msgImageType) {
        if (msgImageType.equals("1")) {
            holder.message.setBackgroundResource(R.drawable.img_back_first);
        } else if (msgImageType.equals("2")) {
            holder.message.setBackgroundResource(R.color.colorPink);
        } else if (msgImageType.equals("3")) {
            holder.message.setBackgroundResource(R.drawable.img_back_third);
        } else if (msgImageType.equals("4")) {
            holder.message.setBackgroundResource(R.color.colorLightBlue);
        } else if (msgImageType.equals("5")) {
            holder.message.setBackgroundResource(R.drawable.img_back_fifth);
        } else if (msgImageType.equals("6")) {
            holder.message.setBackgroundResource(R.color.safron);
        } else if (msgImageType.equals("7")) {
            holder.message.setBackgroundResource(R.color.color_light_black);
        } else if (msgImageType.equals("8")) {
            holder.message.setBackgroundResource(R.color.color_light_pink);
        } else if (msgImageType.equals("9")) {
            holder.message.setBackgroundResource(R.color.color_light_blue_first);
        } else if (msgImageType.equals("10")) {
            holder.message.setBackgroundResource(R.color.color_light_blue_second);
        } else if (msgImageType.equals("11")) {
            holder.message.setBackgroundResource(R.color.color_light_red_first);
        } else if (msgImageType.equals("12")) {
            holder.message.setBackgroundResource(R.color.color_light_dark_brown);
        }

        // Centered 25sp white text is applied for every value passed in; the "0" branch in
        // onBindViewHolder sets top-start gravity, 15sp and black text instead.
        holder.message.setGravity(Gravity.CENTER);
        holder.message.setTextSize(25);
        holder.message.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }
}
