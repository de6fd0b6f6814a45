/*
 * Shows a list of posts as feed cards and sends each user action on a post to a backend with
 * Volley: reactions, likes, share counts, edit, delete, save and report. onBindViewHolder fills a
 * row from its ProfileDetailModel and sets click listeners that hold that record and its position.
 * Most listeners change the views at once and then queue a request, and the reaction response
 * handlers update the same model's like status and total, so the next bind shows the new values.
 * The options menu sets ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL before it calls updatePost or
 * editDeletePost, because both read those adapter-wide fields later, when the request parameters
 * are built and when the response is handled. Loading more starts when the last row is bound and
 * is blocked by isLoading until notifyDataChanged clears it.
 */
package torvilin.com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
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

import torvilin.com.ServerResponse;
import torvilin.com.adapter.animation.MyBounceInterpolator;
import torvilin.com.comment.CommentPanel;
import torvilin.com.likes.LikeUserListActivity;
import torvilin.com.pojo.ProfileDetailModel;
import torvilin.com.soltavan.MainActivity;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's list itself, not a copy, so models changed by response handlers
 * are the same objects the caller holds. Positions passed to listeners index into that list.
 */
public class ProfileDetailsAdapter extends RecyclerView.Adapter<ProfileDetailsAdapter.MyHolder> {
    /**
     * Appending to this list adds rows only after the adapter is told of the change, normally
     * through notifyDataChanged.
     */
    private ArrayList<ProfileDetailModel> postList;
    private Context context;
    /**
     * Holds the truncated text only while one row is being bound; it carries nothing from one bind
     * to the next.
     */
    private String ellipseMessage;
    /**
     * Set by the options menu to "save_post", "edit", "delete" or "insert" just before a request
     * is made. It is shared by all rows, so it always reflects the last menu choice, and
     * editDeletePost reads it both in getParams and in the response handler.
     */
    private String ACTION_TYPE;
    /**
     * Endpoint for editDeletePost, chosen together with ACTION_TYPE. It stays empty until a menu
     * item is picked.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "";
    /**
     * The edit or report dialog built by updatePost. Reaction and like responses also dismiss it
     * when it is not null.
     */
    Dialog dialog;
    /**
     * Status sent by the btnlike request: "1" to like, "0" to remove the like. Each tap sets it
     * before the request is queued, and getParams reads it when the request is sent.
     */
    String likeValue = "1";
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading stops the last-row bind from calling onLoadMore again while a page is loading.
     * isMoreDataAvailable must be true for any call to happen.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    AudioManager am;
    /**
     * Volume for the key-click sound, on Android's 0 to 1 scale.
     */
    float vol = 0.75f;
    /**
     * Reaction code of the last tap, from 0 (remove) to 6 (angry). It is passed straight to
     * hitLike.
     */
    int like_num=0;
    /**
     * Set by a long press on like_btn and cleared by the next tap that reaches its click listener.
     * It is one field for the whole adapter, not one per row.
     */
    boolean long_boolean=false;

    /**
     * messageRecords must not be null because its size is read here. The context must be able to
     * start activities and show dialogs, since every listener uses it for that.
     */
    public ProfileDetailsAdapter(ArrayList<ProfileDetailModel> messageRecords, Context context) {
        this.postList = messageRecords;
        this.context = context;
        Log.e("Data", "Data size is " + messageRecords.size());
        // Used only to play the key-click sound on comment, share and like taps.
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The row count is always the current size of the shared list.
        return postList.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // Runs when the last row is bound. With 20 posts, binding position 19 calls onLoadMore
        // once and sets isLoading, so further scrolling over that row calls nothing until
        // notifyDataChanged resets the flag.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // The record is final so the listeners below can use it. They act on the model that was
        // bound here, while some of them look up postList by position again.
        final ProfileDetailModel record = postList.get(position);
        holder.txtName.setText(record.getName());
        holder.message.setText(record.getMessage());
        // The stored date is shown as relative time, and the comment screen gets it formatted in
        // full.
        holder.datetime.setText(ConnectionCheck.getTimeAgo(record.getDates()));
        // The three counters start at "0" plus a space and the label, so a recycled row never
        // keeps another post's numbers. Nonzero counts below replace them.
        holder.txt_like.setText("0"+" "+context.getResources().getString(R.string.like));
        holder.btnComment.setText("0"+" "+context.getResources().getString(R.string.comment));
        holder.txt_share.setText("0"+" "+context.getResources().getString(R.string.share));
        // "0" means a plain message, in the layout's own style that a recycled row may have lost.
        // Other values apply a coloured background and a large, centred, white style.
        if (!record.getMsgImageType().equals("0")) {
            // Any value other than "0" selects one of the custom backgrounds and the large white
            // text style.
            setCustomTextTheme(holder, record.getMsgImageType());
        } else {
            holder.message.setBackgroundResource(0);
            holder.message.setGravity(Gravity.TOP | Gravity.START);
            holder.message.setTextSize(15);
            holder.message.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        // Only "0" and "1" set a label. Any other value leaves whatever text the view already had.
        if (record.getPostType().equals("0")) {
            holder.postType.setText("News");
        } else if (record.getPostType().equals("1")) {
            holder.postType.setText("Social");
        }

        // A nonzero total is joined directly to the label string. A total of "5" gives "5"
        // followed at once by the like text.
        if (!record.getTotal_likes().equals("0"))
            holder.txt_like.setText(record.getTotal_likes()+context.getResources().getString(R.string.like));

        if (!record.getTotalComments().equals("0"))
            holder.btnComment.setText(record.getTotalComments()+context.getResources().getString(R.string.comment));

        if (!record.getShareCount().equals("0"))
            holder.txt_share.setText(record.getShareCount()+context.getResources().getString(R.string.share));

        // Only "0" shows the unselected like button. Every other status, including reaction codes
        // 2 to 6, shows the selected one.
        if (record.getLike_status().equals("0"))
            holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
        else
            holder.btnlike.setBackgroundResource(R.drawable.like_selected);

        try {
            // emoji_likes is a comma-separated list, and each entry shows at most one icon. The
            // checks run 1 to 6 with contains, so "12" shows only like. Example: "1,3" shows the
            // like and haha icons. A null value throws here and is caught, leaving no icons.
            // A recycled row starts with no reaction icons shown.
            for (View icon : new View[]{holder.img_like, holder.img_love, holder.img_haha, holder.img_wow, holder.img_sad, holder.img_angry, holder.txt_total_likes}) {
                icon.setVisibility(View.GONE);
            }
            // An empty value gives one empty entry, which matches no check. A value made only of
            // commas gives an empty array, which the length check skips.
            String[] reactions = record.getEmoji_likes().split(",");

            if(reactions.length!=0){

                for (String reaction : reactions) {
                    if (reaction.contains("1")) {
                        holder.img_like.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    } else if (reaction.contains("2")) {
                        holder.img_love.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    } else if (reaction.contains("3")) {
                        holder.img_haha.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    } else if (reaction.contains("4")) {
                        holder.img_wow.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    } else if (reaction.contains("5")) {
                        holder.img_sad.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    } else if (reaction.contains("6")) {
                        holder.img_angry.setVisibility(View.VISIBLE);
                        holder.txt_total_likes.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Maps like_status "1" to "6" onto icon indexes 0 to 5, for example "2" to 1 (heart). Any
        // other value, including "0", leaves num at -1 and the plain button is shown.
        int num=-1;
        switch (record.getLike_status())
        {
            case "1":
                num=0;
                break;
            case "2":
                num=1;
                break;
            case "3":
                num=2;
                break;
            case "4":
                num=3;
                break;
            case "5":
                num=4;
                break;
            case "6":
                num=5;
                break;

        }
        // Sets the reaction button to match the stored status, so a row with an earlier reaction
        // opens with that icon, the total and the colour.
        switch (num)
        {
            case 0:
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                break;
            case 1:
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.love));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                break;
            case 2:
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.haha));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                break;
            case 3:
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.wow));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                break;
            case 4:
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.sad));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                break;
            case 5:
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.angry));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                break;
            default:
                // No reaction: the button as laid out, also on a recycled row.
                holder.like_image.setImageResource(R.drawable.ic_gray_like);
                holder.like_text.setText(context.getResources().getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                break;
        }

        // A long press opens the reaction picker and sets the flag. Returning false lets Android
        // also deliver the click when the finger lifts, and the click listener then sees the flag
        // and clears it without sending anything.
        holder.like_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.like_family.setVisibility(View.VISIBLE);
                Log.e("setOnLongClickListener","setOnLongClickListener");
                long_boolean=true;
                return false;
            }
        });

        // One tap either sends a like or clears the current reaction, depending on the flag and on
        // whether the status is already "1".
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("setOnClickListener","setOnClickListener");

                // A plain tap sends a like (code 1) only when no long press is pending and the
                // post is not already liked ("1"). Otherwise it sends 0, which clears the reaction.
                if(!long_boolean&&!record.getLike_status().equals("1")) {
                    Log.e("setOnClickListener","setOnClickListener00000");
                    holder.like_image.setImageResource(R.drawable.ic_like);
                    holder.like_text.setText(record.getTotal_likes() + context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                    holder.like_family.setVisibility(View.GONE);
                    like_num=1;
                    hitLike(record,holder.like_text,like_num,"like");
                }else if(long_boolean){
                    Log.e("setOnClickListener","setOnClickListener11111");
                    long_boolean=false;
                }else {
                    Log.e("setOnClickListener","setOnClickListener22222");
                    holder.like_image.setImageResource(R.drawable.ic_gray_like);
                    holder.like_text.setText( context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    holder.like_family.setVisibility(View.GONE);
                    like_num=0;
                    hitLike(record,holder.like_text,like_num,"like");
                }
            }
        });

        // Each of the six picker icons follows the same pattern: it shows the reaction on the
        // button right away, hides the picker and calls hitLike with its code (like 1, love 2,
        // haha 3, wow 4, sad 5, angry 6) and the label that hitLike uses for the count text.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(record.getTotal_likes() + context.getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                holder.like_family.setVisibility(View.GONE);
                like_num=1;
                hitLike(record,holder.like_text,like_num,"like");
            }
        });

        holder.love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.love));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_family.setVisibility(View.GONE);
                like_num=2;
                hitLike(record,holder.like_text,like_num,"love");
            }
        });

        holder.haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.haha));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num=3;
                hitLike(record,holder.like_text,like_num,"haha");
            }
        });

        holder.wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.wow));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num=4;
                hitLike(record,holder.like_text,like_num,"wow");
            }
        });

        holder.sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.sad));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_family.setVisibility(View.GONE);
                like_num=5;
                hitLike(record,holder.like_text,like_num,"sad");
            }
        });

        holder.angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.angry));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_family.setVisibility(View.GONE);
                like_num=6;
                hitLike(record,holder.like_text,like_num,"Angry");
            }
        });

        // The reaction summary icons and the total all open the list of users who reacted, through
        // showLikesList with the position captured at bind time.
        holder.img_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        holder.img_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        holder.img_haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        holder.img_wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        holder.img_sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        holder.img_angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });

        holder.txt_total_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLikesList(position);
            }
        });
        // Repeats showLikesList: with a network it opens the reactor list only when the post's
        // total is not "0". Without a network it shows a toast.
        holder.txt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the application-wide context from Controller for the network check and the
                // toast, and the adapter's context to start the activity.
                if (ConnectionCheck.isNetworkAvailable(Controller.context) == true) {
                    ProfileDetailModel model = postList.get(position);
                    if(!model.getTotal_likes().equals("0")) {
                        Intent intent = new Intent(context, LikeUserListActivity.class);
                        intent.putExtra("post_id", model.getPost_id());
                        intent.putExtra("user_id", model.getUser_id());
                        context.startActivity(intent);
                    }
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays before the network check, so it is heard even when the
                // comment screen does not open.
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context) == true) {
                    ProfileDetailModel model = postList.get(position);
                    // Every field the comment screen shows is passed as an extra. The datetime
                    // comes from the bound record, and the rest from the model looked up again by
                    // position.
                    Intent intent = new Intent(context, CommentPanel.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("post_id", model.getPost_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("message", model.getMessage());
                    intent.putExtra("datetime", ConnectionCheck.getFormatedDateTime(record.getDates()));
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("image_path", model.getImage_path());
                    intent.putExtra("like_status", model.getLike_status());
                    intent.putExtra("total_likes", model.getTotal_likes());
                    intent.putExtra("total_comments", model.getTotalComments());
                    intent.putExtra("selected_user_id", model.getUser_id());
                    intent.putExtra("msgImageType", model.getMsgImageType());
                    intent.putExtra("emoji_status", model.getEmoji_likes());
                    context.startActivity(intent);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // Builds the options menu each time it is opened, choosing the menu from the stored
        // preferences.
        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProfileDetailModel mainModel = postList.get(position);
                PopupMenu popup = new PopupMenu(context, holder.img_setting);
                SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE); //getSharedPreference
                // A missing "Admin" entry defaults to "1". The admin menu appears when the stored
                // value is "0" or when the post's user_id equals the stored user_id.
                String adminStatus = sharedPreferences.getString("Admin", "1");
                if (adminStatus.equals("0") || mainModel.getUser_id().equals(sharedPreferences.getString("user_id", ""))) {
                    popup.getMenuInflater().inflate(R.menu.admin_popup_menu, popup.getMenu()); //Inflating the Popup using xml file
                } else {
                    popup.getMenuInflater().inflate(R.menu.user_popup_menu, popup.getMenu()); //Inflating the Popup using xml file
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their shown title against the localized strings,
                        // ignoring case. Any title that matches none of the four, falls through to
                        // the report branch.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.save_post))) {
                            /* SAVE POST */
                            ACTION_TYPE = "save_post";
                            // Save skips the dialog and posts at once. The message passed here is
                            // not among the save_post parameters.
                            EDIT_DELETE_REPLY_SAVE_URL = "https://backend.example/app/save_post.php";
                            editDeletePost(mainModel.getPost_id(), mainModel.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            /* EDIT POST */
                            ACTION_TYPE = "edit";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://backend.example/app/new_post_message.php";
                            // Edit opens a dialog filled with the current message. The request is
                            // sent only when that dialog is submitted.
                            updatePost(mainModel.getPost_id(), mainModel.getMessage()); //Service Post Edit

                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            /* DELETE POST */
                            ACTION_TYPE = "delete";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://backend.example/app/new_post_message.php";
                            // Delete posts "0" as the visibility value, with no confirmation step.
                            editDeletePost(mainModel.getPost_id(), "0"); //Service Post Delete
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            /* FEEDBACK POST */
                            Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else {
                            /* REPORT POST */
                            ACTION_TYPE = "insert";
                            // Report uses the "insert" action and an empty dialog, and the text
                            // typed there is sent as report_message.
                            EDIT_DELETE_REPLY_SAVE_URL = "https://backend.example/app/report_post.php";
                            updatePost(mainModel.getPost_id(), "");
                        }
                        // Returning true marks every click as handled, including the feedback
                        // toast.
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });


        //set content text
        if (record.getMessage().length() > 180) {
            record.setEllipsize(true);
            ellipseMessage = record.getMessage().substring(0, 180) + "...";
            holder.message.setText(Html.fromHtml(TextUtils.htmlEncode(ellipseMessage) + "<font color='red'> " + TextUtils.htmlEncode(context.getResources().getString(R.string.view_more)) + " </font>"));
        }

        // A tap shows the full message. The text stays expanded until the row is bound again, and
        // the next bind truncates it once more.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.message.setText(record.getMessage());
            }
        });

        // A path that is null, "NULL" in any case, or empty hides the post image. The load still
        // runs, with placeholder and error drawables, and fills the view with the default image.
        if (record.getImage_path() == null || record.getImage_path().equalsIgnoreCase("NULL") || record.getImage_path().equals("")) {
            // Set Default Picture
            Picasso.with(context).load("http://fdg").placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.postImage);
            holder.postImage.setVisibility(View.GONE);
        } else {
            try {
                // FunctionList converts the stored path to the URL that is loaded. An exception
                // here is caught after the image has been made visible, so the view keeps whatever
                // it showed before.
                String httpsUrl = FunctionList.getHttpsUrl(record.getImage_path());
                holder.postImage.setVisibility(View.VISIBLE);
                // fit() scales the image to the view's measured size, and the default image is
                // shown while loading and on failure.
                Picasso.with(context).load(httpsUrl)
                        .fit()
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The profile picture uses the same empty-path checks and falls back to the placeholder
        // image.
        if (record.getProfile_image() == null || record.getProfile_image().equalsIgnoreCase("NULL") || record.getProfile_image().equals("")) {
            Picasso.with(context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {
            String httpsUrl = FunctionList.getHttpsUrl(record.getProfile_image());
            Picasso.with(context).load(httpsUrl).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        }

        // The full-size popup opens only when the model found again by position has a usable image
        // path. The URL is built before that check.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileDetailModel model = postList.get(position);
                String httpsUrl = FunctionList.getHttpsUrl(model.getImage_path());
                if (model.getImage_path() != null && !model.getImage_path().equalsIgnoreCase("NULL") && !model.getImage_path().equals("")) {
                    Uri uri = Uri.parse(httpsUrl);
                    try {
                        new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, uri);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

        // Sharing captures the whole card as a bitmap, writes it to the app's external cache and
        // offers it with the message text through the system chooser. The share count is then
        // reported in the background.
        holder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                try {
                    // The share button is hidden first so that it does not appear in the captured
                    // image.
                    holder.btnshare.setVisibility(View.GONE);
                    // The drawing cache is turned on just long enough to copy the card's current
                    // rendering into a new bitmap.
                    holder.cardView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(holder.cardView.getDrawingCache());
                    holder.cardView.setDrawingCacheEnabled(false);

                    // The current time in milliseconds makes each file name different, so earlier
                    // shares are not overwritten.
                    File image = new File(context.getExternalCacheDir(), System.currentTimeMillis() + context.getResources().getString(R.string.app_name) + ".png");

                    FileOutputStream outputStream = new FileOutputStream(image);
                    // Quality 100 is the highest value Bitmap.compress accepts.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    // Intent.ACTION_SEND
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Intent.EXTRA_TEXT // If Sharing Text file
                    URL url = new URL("https://play.google.com/store/apps/details?id=com.soltavan&hl=en");
                    // The shared text is the full message followed by a store link on a new line.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, record.getMessage() + "\n" + url + " via Ummat Helpline App");

                    // Intent.EXTRA_STREAM
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(context, "com.soltavan.provider", image);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                    }
                    // The wildcard type covers a share that carries both text and an image.
                    shareIntent.setType("*/*");

                    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image) + context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.app)));

                    // The share button is shown again once the chooser has been started. An
                    // exception before this point is caught and leaves the button hidden.
                    holder.btnshare.setVisibility(View.VISIBLE);
                    // A new single-thread executor runs the share-count call off the main thread
                    // for each share. The shown share count is not changed here.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            ProfileDetailModel model = postList.get(position);
                            new ServerResponse(context).shareCount(model.getPost_id());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The older single like button: it toggles between liked ("1") and not liked, with a
        // bounce animation, and posts the change to the same endpoint that hitLike uses.
        holder.btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                // The status to send is reset on every tap and becomes "0" only when the post is
                // already liked.
                likeValue = "1"; //postlike;
                if (record.getLike_status().equals("1")) {
                    //unlike
                    likeValue = "0"; //post dislike;
                    holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
                    Animation myAnim = MyBounceInterpolator.getAnimate(context);
                    holder.btnlike.startAnimation(myAnim);
                } else {
                    //like
                    holder.btnlike.setBackgroundResource(R.drawable.like_selected);
                    Animation myAnim = MyBounceInterpolator.getAnimate(context);
                    holder.btnlike.startAnimation(myAnim);
                }

                //API Call
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app/test_emoji_like.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The response body is logged only. The status and count are
                                // changed for any successful response.
                                Log.e("Response btn like ", response);
                                if(dialog!=null)
                                    dialog.dismiss();
                                // On a nonzero total the count follows the old status. "1"
                                // decrements, so "5" becomes "4"; "0" increments, so "5" becomes
                                // "6"; another reaction keeps "5". A count that reaches 0 shows
                                // the "0 like" default text.
                                if (!record.getTotal_likes().equals("0")) {
                                    int likeCount = Integer.parseInt(record.getTotal_likes());
                                    // For Like
                                    if (record.getLike_status().equals("1")) {
                                        record.setLike_status("0");
                                        likeCount--;
                                        if (likeCount == 0) {
                                            holder.txt_like.setText("0" + " " + context.getResources().getString(R.string.like));
                                        } else {
                                            holder.txt_like.setText(likeCount + context.getResources().getString(R.string.like));
                                        }
                                        record.setTotal_likes(likeCount + "");
                                    } else {
                                        // a switch from another reaction keeps the count
                                        likeCount += record.getLike_status().equals("0") ? 1 : 0;
                                        record.setLike_status("1");
                                        holder.txt_like.setText(likeCount + context.getResources().getString(R.string.like));
                                        record.setTotal_likes(likeCount + "");
                                    }
                                } else {
                                    // For Like
                                    if (record.getLike_status().equals("1")) {
                                        record.setLike_status("0");
                                    } else {
                                        record.setLike_status("1");
                                    }
                                    holder.txt_like.setText("1" + context.getResources().getString(R.string.like));
                                    record.setTotal_likes("1");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Response", error.toString());
                                if(dialog!=null)
                                    dialog.dismiss();
                                Validation.showVolleyErrorMessage(context, error);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The user id and name come from the stored preferences and default to
                        // empty strings. The datetime is taken when Volley builds the request.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE); //getSharedPreference
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("post_id", record.getPost_id());
                        params.put("post_user_id", record.getUser_id());
                        params.put("user_id", sharedPreferences.getString("user_id", ""));
                        params.put("name", sharedPreferences.getString("Name", ""));
                        params.put("status", likeValue);
                        params.put("datetime", ConnectionCheck.getDateTime());
                        return params;
                    }
                };

                //adding the string request to request queue
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Like requests go through the Controller queue, while editDeletePost uses
                // VolleySingleton.
                Controller.getInstance().addToRequestQueue(stringRequest);
            }
        });


    }

    /**
     * Posts the reaction code (0 to 6) as status. On success like_status becomes the code sent.
     * Example: total "3", status "0", tap love: status becomes "2", total "4", label "4 love".
     */
    private void hitLike(ProfileDetailModel model, TextView textView,int reactionCode,String like_text){

        //API Call
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app/test_emoji_like.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // After a successful response the model's status and total are updated so
                        // the next bind of this row shows them.
                        Log.d("Response", response);
                        if(dialog!=null)
                            dialog.dismiss();
                        if (!model.getTotal_likes().equals("0")) {
                            int likeCount = Integer.parseInt(model.getTotal_likes());
                            // A removal (0) lowers the count, a first reaction raises it, and
                            // switching from one reaction to another keeps it.
                            if (reactionCode == 0) {
                                model.setLike_status("0");
                                likeCount--;
                                if (likeCount == 0) {
                                    textView.setText("0" + " " + context.getResources().getString(R.string.like));
                                } else {
                                    // The count and label are separated by a space, so three loves
                                    // read "3 love" with the localized word.
                                    textView.setText(likeCount + " "+like_text);
                                }
                                model.setTotal_likes(likeCount + "");
                            } else if (model.getLike_status().equals("0")) {
                                model.setLike_status(reactionCode + "");
                                likeCount++;
                                textView.setText(likeCount + " "+like_text);
                                model.setTotal_likes(likeCount + "");
                            } else {
                                // Moving from one reaction to another keeps the total and the
                                // text. The click handler has already drawn the new icon and
                                // label.
                                model.setLike_status(reactionCode + "");
                            }
                        } else {
                            // When the total was "0", any code is stored as given and the total
                            // becomes one. That includes code 0, which is stored as "0" while the
                            // total still becomes one.
                            model.setLike_status(reactionCode + "");
                            textView.setText("1 "+like_text);
                            model.setTotal_likes("1");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Response", error.toString());
                        if(dialog!=null)
                            dialog.dismiss();

                        // A failure only shows the Volley error message. The button keeps the icon
                        // the click handler drew, and the model keeps its old status.
                        Validation.showVolleyErrorMessage(context, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE); //getSharedPreference
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", model.getPost_id());
                params.put("post_user_id", model.getUser_id());
                params.put("user_id", sharedPreferences.getString("user_id", ""));
                params.put("name", sharedPreferences.getString("Name", ""));
                params.put("status", reactionCode+"");
                params.put("datetime", ConnectionCheck.getDateTime());
                // Logs the full parameter map, including the user id and name.
                Log.e("param_values",params.toString());
                return params;
            }
        };

        //adding the string request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a new dialog and stores it in the dialog field so that response handlers can dismiss
     * it. ACTION_TYPE must be set first, because it picks the edit or report layout and later the
     * request parameters. Both layouts must contain btnSubmit, btnCancel, txtSubmit and
     * txtContent, because these are used without null checks.
     */
    public void updatePost(final String postId, String message) {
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
        // Edit fills the field with the current message, and report starts it empty.
        txtContent.setText(message);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is checked and before it is encoded. Text the
                // validator rejects shows the enter-message toast and leaves the dialog open.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(Controller.context) == true) {
                        // The dialog stays open while the request runs. A success response closes
                        // it through dismissDialog, and a response body that is not JSON leaves it
                        // open.
                        editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });

        // Cancel closes the dialog without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A second submit control in the layout, with the same validation and the same request as
        // btnSubmit.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    if (ConnectionCheck.isNetworkAvailable(Controller.context) == true) {
                        editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }
                }
            }
        });

        dialog.show();
        // The window is made full width and as tall as its content once the dialog is shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Shows a progress dialog and posts a multipart request to the URL that the menu chose.
     * msgVisibility carries the encoded new text for edit, "0" for delete, the report text for
     * insert, and is not sent for save_post. The response handler acts on ACTION_TYPE as it stands
     * when the answer arrives.
     */
    private void editDeletePost(final String post_id, final String msgVisibility) {
        final DialogAction progressBar = new DialogAction(context);
        progressBar.showDialog();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, EDIT_DELETE_REPLY_SAVE_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body is decoded with the platform's default charset before it is
                        // parsed as JSON.
                        String resultResponse = new String(response.data);
                        try {
                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            // A missing "status" key throws JSONException, which is handled by the
                            // catch below.
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                // A successful edit or delete shows the server's msg and restarts
                                // MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes any activities
                                // above an existing MainActivity in the task.
                                if (ACTION_TYPE == "edit" || ACTION_TYPE == "delete") {
                                    Validation.showToast(Controller.context, jsonObject.getString("msg"));
                                    /** navigation start **/
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                } else if(ACTION_TYPE != "save_post")
                                    Validation.showToast(Controller.context, jsonObject.getString("msg"));

                            } else if (status.equals("0")) {
                                // Status "0" shows the generic network message. Any other status
                                // shows no toast but still closes both dialogs.
                                Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                            }

                            if (progressBar != null) {
                                progressBar.dismissDialog();
                            }
                            // Closes the edit or report dialog held in the dialog field, if one
                            // was created.
                            dismissDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON leaves the edit or report dialog open for another try.
                            progressBar.dismissDialog();
                            Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Picks a message from the kind of failure. The message is written to the
                        // log, and the only dialog closed here is the progress dialog.
                        NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = context.getResources().getString(R.string.unknown_error);
                        // Without a response, the timeout and no-connection cases are told apart
                        // by exact class, and anything else keeps the unknown-error text.
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = context.getResources().getString(R.string.request_timeout);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = context.getResources().getString(R.string.failed_to_connect_server);
                            }
                        } else {
                            // A body without both "status" and "message" throws JSONException, so
                            // the unknown-error text is kept even for a known HTTP code. For
                            // example, a 401 whose message is "expired" gives that message
                            // followed by the please-login-again string.
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");
                                Log.e("Error Status", status);
                                Log.e("Error Message", message);
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = context.getResources().getString(R.string.resource_not_found); //Error 404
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
                        if (progressBar != null) {
                            progressBar.dismissDialog();
                        }
                        Log.i("Error", errorMessage);
                        error.printStackTrace();
                    }
                }) {
            /*
             * Request parameters depend on the current action type
             * */
            @Override
            protected Map<String, String> getParams() {
                // post_id and action are always sent. Edit adds message, delete adds visibility,
                // save_post adds user_id, post_status "0" and datetime, and every other action,
                // which means report, adds user_id, report_message, post_status "1" and datetime.
                Map<String, String> replaceParams = new HashMap<>();
                replaceParams.put("post_id", post_id);
                replaceParams.put("action", ACTION_TYPE);
                if (ACTION_TYPE.equalsIgnoreCase("edit")) {
                    replaceParams.put("message", msgVisibility);
                } else if (ACTION_TYPE.equalsIgnoreCase("delete")) {
                    replaceParams.put("visibility", msgVisibility);
                }else if (ACTION_TYPE.equalsIgnoreCase("save_post")) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE); //getSharedPreference
                    replaceParams.put("user_id", sharedPreferences.getString("user_id", ""));
                    replaceParams.put("post_status","0");
                    replaceParams.put("datetime", ConnectionCheck.getDateTime());
                } else {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE); //getSharedPreference
                    replaceParams.put("user_id", sharedPreferences.getString("user_id", ""));
                    replaceParams.put("report_message", msgVisibility);
                    replaceParams.put("post_status","1");
                    replaceParams.put("datetime", ConnectionCheck.getDateTime());
                }

                return replaceParams;
            }
        };

        // The same 10-second, zero-retry policy as the like requests, so an edit or report is
        // never sent twice by Volley.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding the request to the queue
        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Safe to call when no dialog was created, as after a direct save or delete. Dismissing an
     * already closed dialog does nothing.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * Shows an information dialog with the given text and one OK button that closes it.
     */
    public void showMessageInformation(String message) {
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(message)
                .addButton(context.getResources().getString(R.string.ok),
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
     * Called from onBindViewHolder when the last row is bound. The implementer loads the next page
     * and should finish with notifyDataChanged so that loading can trigger again.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching it lets the row take its layout parameters
        // from the RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_page, parent, false);
        return new MyHolder(view);
    }

    /**
     * Loading more is off while the listener is null.
     */
    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Rows are redrawn on a later layout pass, so isLoading is already false when the new last row
     * is bound, and that bind may ask for another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Codes "1" to "12" each set a drawable or colour background. Any other nonzero code keeps the
     * current background but still gets the centred 25 sp white text. For example, "4" gives the
     * light blue background with large white centred text.
     */
    private void setCustomTextTheme(final MyHolder holder, String msgImageType) {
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
        holder.message.setGravity(Gravity.CENTER);
        holder.message.setTextSize(25);
        holder.message.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Looks up every view of message_page once per holder, so binds reuse the references. subject
     * and share_btn are looked up but not used by the adapter.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName, datetime, subject, txt_like, btnComment, txt_share, postType,txt_total_likes,like_text;
        TextView message;
        ImageView img_setting,img_like,img_love,img_haha,img_wow,img_sad,img_angry,btnshare,btnlike,like_image,like,love,haha,angry,sad,wow;
        CircleImageView profilePick;
        CardView cardView;
        ImageView postImage;
        LinearLayout like_btn,like_family,share_btn;

        public MyHolder(View itemView) {
            super(itemView);
            img_setting = itemView.findViewById(R.id.img_setting);
            datetime = itemView.findViewById(R.id.tv_date);
            txtName = itemView.findViewById(R.id.txtName);
            subject = itemView.findViewById(R.id.tv_subject);
            message = itemView.findViewById(R.id.txt_description);
            postImage = itemView.findViewById(R.id.image_view);
            cardView = itemView.findViewById(R.id.postLayout);
            btnshare = itemView.findViewById(R.id.btnshare);
            txt_like = itemView.findViewById(R.id.txt_like);
            txt_share = itemView.findViewById(R.id.txt_share);
            btnlike = itemView.findViewById(R.id.btnlike);
            btnComment = itemView.findViewById(R.id.btnComment);
            profilePick = itemView.findViewById(R.id.profilePick);
            postType = itemView.findViewById(R.id.postType);
            img_like=itemView.findViewById(R.id.img_like);
            img_love=itemView.findViewById(R.id.img_love);
            img_haha=itemView.findViewById(R.id.img_haha);
            img_wow=itemView.findViewById(R.id.img_wow);
            img_sad=itemView.findViewById(R.id.img_sad);
            img_angry=itemView.findViewById(R.id.img_angry);
            like_btn=itemView.findViewById(R.id.like_btn);
            like_family=itemView.findViewById(R.id.like_family);
            like_image=itemView.findViewById(R.id.like_image);
            like=itemView.findViewById(R.id.like);
            love=itemView.findViewById(R.id.love);
            haha=itemView.findViewById(R.id.haha);
            angry=itemView.findViewById(R.id.angry);
            sad=itemView.findViewById(R.id.sad);
            wow=itemView.findViewById(R.id.wow);
            like_text=itemView.findViewById(R.id.like_text);
            txt_total_likes=itemView.findViewById(R.id.txt_total_likes);
            share_btn=itemView.findViewById(R.id.share_btn);
            // The holder listens for taps on the whole row, but its onClick does nothing, so only
            // the child views' listeners act.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Opens the list of users who reacted, only when a network is available and the post's total
     * is not "0". Otherwise it shows the network toast, or does nothing when the total is "0". The
     * position is the one captured when the row was bound.
     */
    public void showLikesList(int position){
        if (ConnectionCheck.isNetworkAvailable(Controller.context) == true) {
            ProfileDetailModel model = postList.get(position);
            if(!model.getTotal_likes().equals("0")) {
                Intent intent = new Intent(context, LikeUserListActivity.class);
                intent.putExtra("post_id", model.getPost_id());
                intent.putExtra("user_id", model.getUser_id());
                context.startActivity(intent);
            }
        } else {
            Validation.showToast(Controller.context, context.getString(R.string.network_problem));
        }
    }
}
