/*
 * Binds a list of comment models to RecyclerView rows, showing author, text, relative time, reply
 * count and reaction state, and wires each row's controls to network actions. Reactions are posted
 * through hitLike or the btnlike handler. The row's model is updated in memory only inside the
 * success callback, while the visible icon and text are changed before the request is sent. Edit,
 * delete and report start in the row's popup menu, which first sets the shared ACTION_TYPE and
 * EDIT_DELETE_REPLY_SAVE_URL fields and then calls updatePost or editDeletePost, which read them.
 * Paging works as a pair: binding the last row calls the load-more listener once, and
 * notifyDataChanged re-arms it.
 */
package torvilin.com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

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
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.adapter.animation.MyBounceInterpolator;
import torvilin.com.comment.ReplyPanel;
import torvilin.com.interfacelist.CommentInterface;
import torvilin.com.pojo.CommentModel;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.DialogAction;
import torvilin.com.utility.FunctionList;
import torvilin.com.utility.Validation;
import torvilin.com.volley.Controller;
import torvilin.com.volley.VolleyMultipartRequest;
import torvilin.com.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every row, so the fields below that are not final are shared by all
 * rows and by every request in flight at the same time.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyHolder> {

    /**
     * Held by reference from the constructor; getItemCount reads its size, and click handlers
     * index it by bind position, so the caller must keep it in step with notifications.
     */
    private ArrayList<CommentModel> commentList;
    private Context context;
    private CommentInterface commentInterface;
    /**
     * Endpoint used by editDeletePost; it stays empty until a popup menu choice assigns it
     * immediately before the call that uses it.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "";
    /**
     * Holds the most recent dialog built by showMessageInformation or updatePost; building a new
     * one replaces the reference, and dismissDialog and the like callbacks dismiss whichever one
     * it holds at that moment.
     */
    Dialog dialog;
    /**
     * One of "edit", "delete" or "insert", set by the popup menu handler; updatePost uses it to
     * choose a layout, and getParams in editDeletePost reads it when Volley builds the request
     * body, not when the request is queued.
     */
    private String ACTION_TYPE;
    /**
     * Status value sent by the btnlike request; it is reset to "1" on every click and set to "0"
     * when the comment already has status "1".
     */
    String likeValue = "1";
    /**
     * Reaction code chosen last, from 0 (remove) to 6; hitLike receives it as a final parameter,
     * so each request keeps its own value.
     */
    int like_num = 0;

    /**
     * Set by a long press on like_btn; the click that follows the same press checks it so the
     * reaction panel is not closed straight away, and then clears it.
     */
    boolean long_boolean = false;

    /**
     * commentInterface is only stored here; the list is kept by reference, so later additions by
     * the caller appear after notifyDataChanged.
     */
    public CommentAdapter(ArrayList<CommentModel> commentList, Context context, CommentInterface commentInterface) {
        this.commentList = commentList;
        this.context = context;
        this.commentInterface = commentInterface;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * May be null, and then reaching the end of the list requests nothing and isLoading stays
     * false.
     */
    OnLoadMoreListener loadMoreListener;

    /**
     * Set true just before onLoadMore and cleared only by notifyDataChanged, so each page is
     * requested once however often the last row is rebound.
     */
    boolean isLoading = false;
    /**
     * While true, binding the last row may trigger a load; it starts true.
     */
    boolean isMoreDataAvailable = true;

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // With 20 items, binding position 19 satisfies 19 >= 19 and calls onLoadMore once;
        // position 18 does not, and a rebind of 19 before notifyDataChanged is blocked by
        // isLoading.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }

        // Captured as final for the click handlers below; several of them instead re-read
        // commentList.get(position) at click time, so the two can differ if the list changes
        // without a rebind.
        final CommentModel mainModel = commentList.get(position);

        holder.txtName.setText(mainModel.getName());
        holder.message.setText(mainModel.getComment_message());
        holder.datetime.setText(ConnectionCheck.getTimeAgo(mainModel.getDates()));
        // The plain label is set first so a recycled row does not keep the previous comment's
        // count; for example, a total of "3" then becomes "3 " followed by the reply string.
        holder.btnReply.setText(context.getResources().getString(R.string.reply));

        if (!mainModel.getTotalReply().equals("0")) {
            holder.btnReply.setText(mainModel.getTotalReply() + " " + context.getResources().getString(R.string.reply));
        }

        // A recycled row starts with no reaction icons shown and its own like state.
        for (View icon : new View[]{holder.img_like, holder.img_love, holder.img_haha, holder.img_wow, holder.img_sad, holder.img_angry, holder.txt_total_likes}) {
            icon.setVisibility(View.GONE);
        }
        // Only status "1" shows the selected background; "0" shows unselected, and any other
        // status, including reactions 2 to 6, also shows the selected one.
        if (mainModel.getLikeStatus().equals("0")) {
            holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
        } else {
            holder.btnlike.setBackgroundResource(R.drawable.like_selected);
        }

        // Each comma-separated token is tested with contains for 1 through 6 in that order, and
        // the first match wins for that token. "2,5" shows the love and sad icons plus the total,
        // a token "12" shows only like, and an empty string yields one empty token that matches
        // nothing.
        String[] reactions = mainModel.getEmoji_likes().split(",");

        if (reactions.length != 0) {
            for (int i = 0; i < reactions.length; i++) {
                if (reactions[i].contains("1")) {
                    holder.img_like.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                } else if (reactions[i].contains("2")) {
                    holder.img_love.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                } else if (reactions[i].contains("3")) {
                    holder.img_haha.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                } else if (reactions[i].contains("4")) {
                    holder.img_wow.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                } else if (reactions[i].contains("5")) {
                    holder.img_sad.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                } else if (reactions[i].contains("6")) {
                    holder.img_angry.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);
                }
            }
        }

        // Same reset-then-override pattern as the reply label: no count when the total is "0",
        // otherwise for example "7 " followed by the like string.
        holder.txt_like.setText(context.getResources().getString(R.string.like));

        if (!mainModel.getTotalLikes().equals("0")) {
            holder.txt_like.setText(mainModel.getTotalLikes() + " " + context.getResources().getString(R.string.like));
        }

        // Picks the icon, colour and label for this user's own reaction from the status codes 1 to
        // 6. The count and label are joined with no space, so a total of 4 with status "3" gives
        // "4" directly followed by the haha string. Status "0" and any unknown value fall to
        // default, which shows the gray icon and the like label without a count.
        switch (mainModel.getLikeStatus()) {
            case "1":
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.like));
                break;
            case "2":
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.love));
                break;

            case "3":
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.haha));
                break;

            case "4":
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.wow));
                break;

            case "5":
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.sad));
                break;

            case "6":
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_text.setText(mainModel.getTotalLikes() + context.getResources().getString(R.string.angry));
                break;

            default:
                holder.like_image.setImageResource(R.drawable.ic_gray_like);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.like_text.setText(context.getResources().getString(R.string.like));
                break;
        }

        // A real image is loaded only when the value is non-null, not "NULL" in any letter case,
        // and not empty; otherwise the else branch runs.
        if (mainModel.getProfile_image() != null && !mainModel.getProfile_image().equalsIgnoreCase("NULL") && !mainModel.getProfile_image().equals("")) {

            // Any exception from building the URL or starting Picasso is only printed, and the
            // row's image view is not changed by this branch.
            try {
                String img = FunctionList.getHttpsUrl(mainModel.getProfile_image());
                Picasso.with(context)
                        .load(img)
                        .placeholder(R.drawable.ic_place_holder_image)
                        .error(R.drawable.ic_place_holder_image)
                        .into(holder.profilePick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Placeholder and error image are the same drawable, so the avatar shows the
            // placeholder both while loading and after the load ends.
            Picasso.with(context)
                    .load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        }

        // The background is flipped and animated before the request is sent, but the model's
        // status is toggled only in the success listener. On failure the button keeps the new look
        // while the model keeps the old status until the row is bound again.
        holder.btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controller.playSound();
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

                    // Must be reset on each click because the field is shared by all rows and may
                    // still hold "0" from an earlier unlike.
                    likeValue = "1";

                    if (mainModel.getLikeStatus().equals("1")) {
                        likeValue = "0";
                        holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
                        holder.btnlike.startAnimation(MyBounceInterpolator.getAnimate(context));
                    } else {
                        holder.btnlike.setBackgroundResource(R.drawable.like_selected);
                        holder.btnlike.startAnimation(MyBounceInterpolator.getAnimate(context));
                    }

                    StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/app/test_comment_like.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // This request opens no dialog of its own; it only closes whatever
                            // dialog the shared field holds.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Toggles between "1" and "0"; any status from 2 to 6 becomes "1"
                            // here.
                            if (mainModel.getLikeStatus().equals("1")) {
                                mainModel.setLikeStatus("0");
                            } else {
                                mainModel.setLikeStatus("1");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("Response", error.toString());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("comment_id", mainModel.getId());
                            params.put("post_id", mainModel.getPost_id());
                            params.put("user_id", pref.getString("user_id", ""));
                            params.put("status", likeValue);
                            params.put("name", pref.getString("Name", ""));
                            params.put("comment_user_id", mainModel.getUser_id());
                            params.put("datetime", ConnectionCheck.getDateTime());
                            Log.e("PARAMS", "----  " + params.toString());
                            return params;
                        }
                    };
                    // 10-second timeout and zero retries, so the request is sent once and a slow
                    // server produces a single error callback.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    Controller.getInstance().addToRequestQueue(postRequest);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });
        // The menu depends on the Admin preference, which defaults to "1". The user menu is shown
        // only when Admin is not "0" and the comment belongs to someone else. With Admin "0" every
        // comment gets the admin menu; with "1" only the user's own comments do.
        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentModel mainModel = commentList.get(position);
                PopupMenu popup = new PopupMenu(context, holder.img_setting);
                SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                if (!pref.getString("Admin", "1").equals("0") && !mainModel.getUser_id().equals(pref.getString("user_id", ""))) {
                    popup.getMenuInflater().inflate(R.menu.user_popup_menu, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.admin_popup_menu, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title against the localized strings,
                        // ignoring case; any title other than edit, delete or feedback falls to
                        // the report branch.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            ACTION_TYPE = "edit";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/test_post_comment.php";
                            // Edit opens the edit dialog filled with the current text; the request
                            // is sent from that dialog's submit control.
                            updatePost(mainModel.getPost_id(), mainModel.getId(), mainModel.getComment_message());

                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            ACTION_TYPE = "delete";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/test_post_comment.php";
                            // Delete skips the dialog and posts at once, with "0" as the
                            // visibility value.
                            editDeletePost(mainModel.getPost_id(), mainModel.getId(), "0");
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else {
                            // Report opens the report dialog with an empty field and posts the
                            // action "insert" to the report endpoint.
                            ACTION_TYPE = "insert";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/report_comments.php";
                            updatePost(mainModel.getPost_id(), mainModel.getId(), "");
                        }
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
        // Passes the comment's fields, its list position and its reply array to ReplyPanel. The
        // date comes from the model captured at bind time, while the other values come from the
        // model read at click time.
        holder.btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    CommentModel model = commentList.get(position);
                    Intent intent = new Intent(context, ReplyPanel.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("post_id", model.getPost_id());
                    intent.putExtra("comment_id", model.getId());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("message", model.getComment_message());
                    intent.putExtra("datetime", ConnectionCheck.getFormatedDateTime(mainModel.getDates()));
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("position", position);
                    intent.putExtra("like_status", model.getLikeStatus());
                    intent.putExtra("total_likes", model.getTotalLikes());
                    intent.putExtra("replyArray", model.getReplyArray());
                    context.startActivity(intent);

                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });
        // Avatar and name, handled below, start the same profile screen with identical extras; the
        // user id is sent under both "user_id" and "selected_user_id".
        holder.profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controller.playSound();
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    CommentModel mainModel = commentList.get(position);
                    Intent profileInterest = new Intent(context, ProfileDetails.class);
                    profileInterest.putExtra("user_id", mainModel.getUser_id());
                    profileInterest.putExtra("name", mainModel.getName());
                    profileInterest.putExtra("profile_image", mainModel.getProfile_image());
                    profileInterest.putExtra("selected_user_id", mainModel.getUser_id()); //user_id
                    context.startActivity(profileInterest);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Controller.playSound();
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    CommentModel mainModel = commentList.get(position);
                    Intent profileInterest = new Intent(context, ProfileDetails.class);
                    profileInterest.putExtra("user_id", mainModel.getUser_id());
                    profileInterest.putExtra("name", mainModel.getName());
                    profileInterest.putExtra("profile_image", mainModel.getProfile_image());
                    profileInterest.putExtra("selected_user_id", mainModel.getUser_id()); //user_id
                    context.startActivity(profileInterest);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // Returning false leaves the press unconsumed, so Android also delivers a click when it is
        // released; long_boolean tells that click to keep the panel open.
        holder.like_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.like_family.setVisibility(View.VISIBLE);
                Log.e("setOnLongClickListener", "setOnLongClickListener");
                long_boolean = true;
                return false;
            }
        });

        // A tap likes with code 1 when the status is not "1", so a comment showing love or another
        // reaction is switched to like. A tap removes the reaction with code 0 when the status is
        // "1". A tap that ends a long press only clears the flag.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("setOnClickListener", "setOnClickListener");
                if (!long_boolean && !mainModel.getLikeStatus().equals("1")) {
                    Log.e("setOnClickListener", "setOnClickListener00000");
                    holder.like_image.setImageResource(R.drawable.ic_like);
                    holder.like_text.setText(mainModel.getTotalLikes() + " " +context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                    holder.like_family.setVisibility(View.GONE);
                    like_num = 1;
                    hitLike(mainModel, like_num, holder.like_text, "Like");
                } else {

                    if (long_boolean) {
                        Log.e("setOnClickListener", "setOnClickListener11111");
                        long_boolean = false;
                    } else {
                        Log.e("setOnClickListener", "setOnClickListener22222");
                        holder.like_image.setImageResource(R.drawable.ic_gray_like);
                        holder.like_text.setText(context.getString(R.string.like));
                        holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        holder.like_family.setVisibility(View.GONE);
                        like_num = 0;
                        hitLike(mainModel, like_num, holder.like_text, "Like");
                    }

                }
            }
        });

        // Each panel icon in this group sets the row's icon, colour and label at once, hides the
        // panel and calls hitLike with its fixed code: like 1, love 2, haha 3, wow 4, sad 5, angry
        // 6.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                holder.like_family.setVisibility(View.GONE);
                like_num = 1;
                hitLike(mainModel, like_num, holder.like_text, "Like");
            }
        });

        // Code 2; the label shows the count from before the request, because hitLike updates the
        // count only in its response.
        holder.love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.love));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_family.setVisibility(View.GONE);
                like_num = 2;
                hitLike(mainModel, like_num, holder.like_text, "Love");
            }
        });

        // Code 3, sent with "Haha" as the label that hitLike uses when it rewrites the count.
        holder.haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.haha));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 3;
                hitLike(mainModel, like_num, holder.like_text, "Haha");
            }
        });

        // Code 4.
        holder.wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.wow));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 4;
                hitLike(mainModel, like_num, holder.like_text, "Wow");
            }
        });

        // Code 5.
        holder.sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.sad));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_family.setVisibility(View.GONE);
                like_num = 5;
                hitLike(mainModel, like_num, holder.like_text, "Sad");
            }
        });

        // Code 6.
        holder.angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setText(mainModel.getTotalLikes() + context.getString(R.string.angry));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_family.setVisibility(View.GONE);
                like_num = 6;
                hitLike(mainModel, like_num, holder.like_text, "Angry");
            }
        });
    }

    /**
     * Builds an information dialog and stores it in the shared dialog field, replacing any earlier
     * reference; the submit button only dismisses it.
     */
    public void showMessageInformation(String message) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.final_dialog);
        dialog.findViewById(R.id.include_complain_description).setVisibility(View.VISIBLE);

        final TextView txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText(message);

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Width matches the parent and height wraps the content; this is applied to the window of
        // the dialog already shown.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout parameters of the row's root are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list, parent, false);
        return new MyHolder(view);
    }

    /**
     * ACTION_TYPE must already be set, since it chooses between the edit and report layouts and
     * the submit label. Both submit controls validate the trimmed text, check the network, encode
     * the text and call editDeletePost. The dialog is closed by editDeletePost's success path or
     * by cancel.
     */
    private void updatePost(final String postId, final String commentId, final String comment_message) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ACTION_TYPE == "edit") {
            dialog.setContentView(R.layout.edit_message);
        } else {
            dialog.setContentView(R.layout.report_message);
        }

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtSubmit = dialog.findViewById(R.id.txtSubmit);

        final EditText txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText(comment_message);

        // Only the report layout gets this fixed button label; the edit layout keeps its own.
        if (ACTION_TYPE != "edit") {
            btnSubmit.setText("Comment Report");
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Text that Validation.checkBlink rejects produces the enter_message toast and no
                // request; the network check comes only after the text passes.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {

                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));

                } else if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

                    editDeletePost(postId, commentId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));

                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }
            }
        });
        // Cancel closes the dialog without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // Runs the same validation and request as btnSubmit, so either control in the layout
        // submits.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {

                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));

                } else if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

                    editDeletePost(postId, commentId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));

                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * msgVisibility carries the encoded message for edit and report, or the visibility flag for
     * delete. A progress dialog is shown for the life of the request and closed in every callback
     * path.
     */
    private void editDeletePost(final String post_id, final String commentId, final String msgVisibility) {

        final DialogAction action = new DialogAction(context);
        action.showDialog();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, EDIT_DELETE_REPLY_SAVE_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // new String(byte[]) decodes the body with the platform default charset.
                        String resultResponse = new String(response.data);

                        try {

                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);

                            JSONObject result = new JSONObject(resultResponse);

                            String status = result.getString("status");

                            // Status "1" shows the server's msg, "0" shows network_problem, and
                            // any other value shows nothing; in all three cases both the progress
                            // dialog and the edit or report dialog are closed. No row in
                            // commentList is changed in this callback.
                            if (status.equals("1")) {

                                Validation.showToast(Controller.context, result.getString("msg"));

                            } else if (status.equals("0")) {
                                Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                            }
                            if (action != null) {
                                action.dismissDialog();
                            }
                            dismissDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON leaves the edit or report dialog open for another try.
                            action.dismissDialog();
                            Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null networkResponse means no HTTP reply arrived, and the exact error
                        // class chooses between the timeout and connection messages; other errors
                        // keep unknown_error.
                        NetworkResponse response = error.networkResponse;
                        String errorMessage = context.getResources().getString(R.string.unknown_error);

                        if (response == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = context.getResources().getString(R.string.request_timeout);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = context.getResources().getString(R.string.failed_to_connect_server);
                            }

                        } else {
                            // The body must be JSON with both "status" and "message"; if either is
                            // missing the JSONException is printed and the message stays generic,
                            // even for the status codes below.
                            String result = new String(response.data);
                            try {
                                JSONObject errorResult = new JSONObject(result);

                                String status = errorResult.getString("status");
                                String message = errorResult.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                // For example, a 401 with message "expired" gives "expired"
                                // followed by the please_login_again string; codes other than
                                // these four keep unknown_error.
                                if (response.statusCode == 404) {
                                    errorMessage = context.getResources().getString(R.string.resource_not_found);
                                } else if (response.statusCode == 401) {
                                    errorMessage = message + context.getResources().getString(R.string.please_login_again);
                                } else if (response.statusCode == 400) {
                                    errorMessage = message + context.getResources().getString(R.string.check_your_inputs);
                                } else if (response.statusCode == 500) {
                                    errorMessage = message + context.getResources().getString(R.string.something_is_getting_wrong);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only the progress dialog is closed here; the edit or report dialog stays
                        // open, and errorMessage goes to the log, not to a toast.
                        if (action != null) {
                            action.dismissDialog();
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", pref.getString("user_id", ""));
                params.put("comment_id", commentId);
                params.put("action", ACTION_TYPE);

                if (ACTION_TYPE.equalsIgnoreCase("edit")) {

                    params.put("comment_message", msgVisibility);

                } else if (ACTION_TYPE.equalsIgnoreCase("delete")) {

                    params.put("visibility", msgVisibility);

                } else {

                    params.put("post_id", post_id);
                    params.put("user_id", pref.getString("user_id", ""));
                    params.put("report_message", msgVisibility);
                    params.put("post_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                }

                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }
        };
        // Same single-attempt, 10-second policy as the like requests.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This request uses VolleySingleton's queue, while the like requests use Controller's
        // queue.
        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Closes whichever dialog the shared field holds, which is the one most recently built by
     * updatePost or showMessageInformation.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Looks up every row view once per inflated layout, so onBindViewHolder only sets values and
     * listeners on the cached references.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * like_btn takes both taps and long presses; like_family is the reaction panel, shown on a
         * long press and hidden after any choice.
         */
        LinearLayout like_btn, like_family;
        /**
         * like_image shows this user's reaction, while the img_ views are the summary icons
         * toggled from getEmoji_likes during binding.
         */
        ImageView like_image, img_like, img_love, img_haha, img_wow, img_sad, img_angry;
        ImageView btnlike;
        /**
         * Panel icons, each bound during binding to one reaction code from 1 to 6.
         */
        ImageView like, love, haha, angry, sad, wow;
        /**
         * like_text is rewritten both by the tap handlers and by hitLike's response;
         * txt_total_likes is shown whenever any summary icon is shown.
         */
        TextView like_text, txt_total_likes;
        CircleImageView profilePick;
        TextView txtName, message, datetime, btnReply, txt_like;
        Button btnshare;
        ImageView img_setting;

        public MyHolder(View itemView) {
            super(itemView);
            txt_like = itemView.findViewById(R.id.txt_like);
            btnlike = itemView.findViewById(R.id.btnlike);
            btnReply = itemView.findViewById(R.id.btnReply);
            btnshare = itemView.findViewById(R.id.btnshare);
            img_setting = itemView.findViewById(R.id.img_setting);
            txtName = itemView.findViewById(R.id.txtName);
            message = itemView.findViewById(R.id.txt_description);
            datetime = itemView.findViewById(R.id.tv_date);
            profilePick = itemView.findViewById(R.id.profilePick);

            img_like = itemView.findViewById(R.id.img_like);
            img_love = itemView.findViewById(R.id.img_love);
            img_haha = itemView.findViewById(R.id.img_haha);
            img_wow = itemView.findViewById(R.id.img_wow);
            img_sad = itemView.findViewById(R.id.img_sad);
            img_angry = itemView.findViewById(R.id.img_angry);

            like_btn = itemView.findViewById(R.id.like_btn);
            like_family = itemView.findViewById(R.id.like_family);
            like_image = itemView.findViewById(R.id.like_image);
            like = itemView.findViewById(R.id.like);
            love = itemView.findViewById(R.id.love);
            haha = itemView.findViewById(R.id.haha);
            angry = itemView.findViewById(R.id.angry);
            sad = itemView.findViewById(R.id.sad);
            wow = itemView.findViewById(R.id.wow);
            like_text = itemView.findViewById(R.id.like_text);
            txt_total_likes = itemView.findViewById(R.id.txt_total_likes);

            // The row registers itself as the item click listener; its onClick below has no body.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The listener is kept until replaced; passing null turns paging off.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMore) {
        this.loadMoreListener = loadMore;
    }

    /**
     * Called during binding of the last row; the implementer is expected to add items to the
     * shared list and then call notifyDataChanged, which is the only thing that clears isLoading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Refreshes every row, then clears isLoading so that the next bind of the last row can ask for
     * another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * reactionCode 0 removes the reaction and 1 to 6 sets one; the caller has already updated the
     * icon and text. In the response the total must be a decimal integer string, since parseInt
     * throws on anything else. The error listener leaves the model unchanged.
     */
    private void hitLike(final CommentModel mainModel, final int reactionCode, TextView like_text, final String like_name) {

        Controller.playSound();
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/app/test_comment_like.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("Response", response);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Worked cases. Total "5", status "3", code 0: status becomes "0" and the text
                    // "4 Like". Total "5", status "2", code 4: status becomes "4", the count stays
                    // 5 and the text is left as the caller set it. Total "5", status "0", code 1:
                    // status becomes "1" and the text "6 Like".
                    if (!mainModel.getTotalLikes().equals("0")) {

                        int like = Integer.parseInt(mainModel.getTotalLikes());

                        if ((mainModel.getLikeStatus().equals("1") || mainModel.getLikeStatus().equals("2") || mainModel.getLikeStatus().equals("3") || mainModel.getLikeStatus().equals("4") || mainModel.getLikeStatus().equals("5") || mainModel.getLikeStatus().equals("6")) && reactionCode == 0) {

                            mainModel.setLikeStatus("0");

                            like = like - 1;

                            // Total "1", status "1", code 0: the count drops to 0 and the text
                            // uses the like string instead of like_name.
                            if (like == 0) {
                                like_text.setText("0 " + context.getResources().getString(R.string.like));
                            } else {
                                like_text.setText(like + " " + like_name);
                            }
                            mainModel.setTotalLikes("" + like);

                        } else if ((mainModel.getLikeStatus().equals("1") || mainModel.getLikeStatus().equals("2") || mainModel.getLikeStatus().equals("3") || mainModel.getLikeStatus().equals("4") || mainModel.getLikeStatus().equals("5") || mainModel.getLikeStatus().equals("6")) && reactionCode != 0) {
                            // already reacted and reacting again: counts stay as they are
                            mainModel.setLikeStatus("" + reactionCode);
                        } else {

                            // This branch covers status "0" or any value outside 1 to 6, so the
                            // count goes up by one.
                            mainModel.setLikeStatus("" + reactionCode);
                            like = like + 1;
                            like_text.setText(like + " " + like_name);
                            mainModel.setTotalLikes("" + like);
                        }


                    } else {

                        // With a stored total of "0", any reply sets the total to "1"; for
                        // example, code 2 gives status "2" and the text "1 Love".
                        mainModel.setLikeStatus("" + reactionCode);
                        like_text.setText("1 " + like_name);
                        mainModel.setTotalLikes("1");
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Response", error.toString());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("comment_id", mainModel.getId());
                    params.put("post_id", mainModel.getPost_id());
                    params.put("user_id", pref.getString("user_id", ""));
                    // The reaction code is sent twice, under "status" and under
                    // "comment_like_status".
                    params.put("status", String.valueOf(reactionCode));
                    params.put("name", pref.getString("Name", ""));
                    params.put("comment_user_id", mainModel.getUser_id());
                    params.put("datetime", ConnectionCheck.getDateTime());
                    params.put("comment_like_status", String.valueOf(reactionCode));
                    Log.e("PARAMS comments123", "----  " + params.toString());
                    return params;
                }
            };
            // 10-second timeout and no retries, so each reaction tap produces at most one request.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(postRequest);
        } else {
            Validation.showToast(Controller.context, context.getString(R.string.network_problem));
        }

    }
}
