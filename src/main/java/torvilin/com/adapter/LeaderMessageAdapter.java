/*
 * Binds a feed of MainModel post records to card views and turns taps on each card into server
 * requests and screen launches. onBindViewHolder fills a card from its record, asks the load-more
 * listener for the next page when the last row binds, and wires every control on the card.
 * Reaction taps go to hitLike, which posts the chosen status and then updates the record's like
 * status and count in place. The overflow menu sets the shared ACTION_TYPE and
 * EDIT_DELETE_REPLY_SAVE_URL fields before calling updatePost or editDeletePost, which read them
 * later, so those fields must be set first. Static helpers save a post image to external storage
 * and make a TextView collapse and expand behind a clickable label.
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
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.comment.CommentPanel;
import torvilin.com.downloadfiles.DownloadImages;
import torvilin.com.likes.LikeUserListActivity;
import torvilin.com.pojo.MainModel;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holders are pooled per view type, and getItemViewType returns the position, so a holder built
 * for one position only ever receives the data of that same position.
 */
public class LeaderMessageAdapter extends RecyclerView.Adapter<LeaderMessageAdapter.MyHolder> {
    /**
     * Endpoint for the next edit, delete, save or report request, set by the overflow menu handler
     * just before updatePost or editDeletePost runs; ellipseMessage holds the truncated text of
     * the most recently bound long message and is overwritten on each such bind.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "", ellipseMessage;
    /**
     * One of edit, save_post, delete or insert, as set by the menu handler; updatePost picks its
     * layout from it, and editDeletePost reads it both when getParams builds the body and when the
     * reply arrives, so it must not change between the menu choice and the request.
     */
    private String ACTION_TYPE;
    private ArrayList<MainModel> messageByLeaderRecord;
    /**
     * The last edit or report dialog built by updatePost; a parsed editDeletePost reply and any
     * hitLike reply dismiss it if it is set.
     */
    private Dialog dialog;
    private Context context;
    private String likeValue = "1";
    /**
     * Set when onBindViewHolder fires onLoadMore and cleared only by notifyDataChanged, so bind
     * asks for at most one page until the caller reports new data.
     */
    private boolean isLoading = false;
    /**
     * Paging gate; bind asks for more rows only while this is true.
     */
    private boolean isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Audio service handle used to play the key-click sound at volume vol, 0.75 of full, on
     * comment, profile, name and share taps.
     */
    private AudioManager am;
    private float vol = 0.75f;

    /**
     * Keeps a reference to the caller's list rather than a copy, so rows the caller appends appear
     * once it calls notifyDataChanged; the list must not be null, since its size is read here.
     */
    public LeaderMessageAdapter(ArrayList<MainModel> messageByLeaderRecord, Context context) {
        this.messageByLeaderRecord = messageByLeaderRecord;
        this.context = context;
        Log.e("Data", "Data size is " + messageByLeaderRecord.size());
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it follows any change the caller makes
        // to that list.
        return messageByLeaderRecord.size();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Binding the last row, for example position 19 of 20, fires onLoadMore once; isLoading
        // then blocks further calls until notifyDataChanged clears it, and nothing happens while
        // no listener is set.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final MainModel messageByLeader = messageByLeaderRecord.get(position);
        // A location is shown after the name only when it is non-null, non-empty, not the text
        // null in any letter case and not a lone comma.
        if (messageByLeader.getLocation() != null && !messageByLeader.getLocation().equals("") && !messageByLeader.getLocation().equalsIgnoreCase("null") && !messageByLeader.getLocation().equals(",")) {

            // A location that begins with null and a comma drops those five characters, so
            // "null,X" is shown as the name followed by (X); any other location is shown whole
            // inside the brackets.
            if (messageByLeader.getLocation().startsWith("null,")) {

                String poster_location = messageByLeader.getLocation().substring(5);
                String locationPlusUsername = messageByLeader.getName() + "(" + poster_location + ")";
                holder.txtName.setText(locationPlusUsername);
            } else {
                String locationPlusUsername = messageByLeader.getName() + "(" + messageByLeader.getLocation() + ")";
                holder.txtName.setText(locationPlusUsername);
            }

        } else {
            holder.txtName.setText(messageByLeader.getName());
        }
        // Any verification value other than "0" shows the badge; nothing in bind hides it again.
        if (!messageByLeader.getIsVerified().equals("0")) {
            holder.img_verified.setVisibility(View.VISIBLE);
        }

        holder.message.setText(messageByLeader.getMessage());
        // A text style code other than "0" draws the message as a styled block through
        // setCustomTextTheme; "0" keeps the layout's plain look.
        if (!messageByLeader.getMsgImageType().equals("0")) {
            setCustomTextTheme(holder, messageByLeader.getMsgImageType());
        }
        holder.datetime.setText(ConnectionCheck.getTimeAgo(messageByLeader.getDates()));

        // Each counter starts as "0 " plus its label; a non-zero count then replaces it with the
        // count joined straight to the label, for example "5" followed by the like label with no
        // space added.
        holder.txt_like.setText("0 " + context.getResources().getString(R.string.like));
        holder.btnComment.setText("0 " + context.getResources().getString(R.string.comment));
        holder.txt_share.setText("0 " + context.getResources().getString(R.string.share));


        if (!messageByLeader.getTotal_likes().equals("0")) {
            holder.txt_like.setText(messageByLeader.getTotal_likes() + context.getResources().getString(R.string.like));
        }
        if (!messageByLeader.getTotalComments().equals("0")) {
            holder.btnComment.setText(messageByLeader.getTotalComments() + context.getResources().getString(R.string.comment));
        }


        if (!messageByLeader.getShareCount().equals("0")) {
            holder.txt_share.setText(messageByLeader.getShareCount() + context.getResources().getString(R.string.share));
        }

        // Like status "0" draws the unselected like background; any other status, whichever
        // reaction it names, draws the selected one.
        if (messageByLeader.getLike_status().equals("0")) {

            holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
        } else {

            holder.btnlike.setBackgroundResource(R.drawable.like_selected);
        }



        // A message longer than 180 characters shows its first 180, then "..." and the view-more
        // label in red, all passed through Html.fromHtml so the text is parsed as HTML; a
        // 200-character message thus shows 180 characters. The record is flagged as ellipsized,
        // and tapping the message restores the full text.
        if (messageByLeader.getMessage().length() > 180) {
            messageByLeader.setEllipsize(true);
            ellipseMessage = messageByLeader.getMessage().substring(0, 180) + "...";
            holder.message.setText(Html.fromHtml(ellipseMessage + "<font color='red'> " + context.getString(R.string.view_more) + " </font>"));

        }
        // An empty message hides the text view; nothing in bind shows it again.
        if (messageByLeader.getMessage().length() == 0) {
            holder.message.setVisibility(View.GONE);
        }
        // The emoji list is split on commas, and each entry shows the icon for the first digit it
        // contains, checked in order 1 to 6; an entry "12" shows only the like icon, an entry with
        // none of these digits shows nothing, and any match also shows the total likes label.
        String[] reactions = messageByLeader.getEmoji_likes().split(",");
        if (reactions.length != 0) {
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

        // Maps the viewer's own status "1" to "6" onto indexes 0 to 5; any other value, including
        // "0", leaves -1, and the switch below then matches no case, so the reaction image and
        // label keep what the layout gave them.
        String user_like_status_emoji = messageByLeader.getLike_status();
        int emojiLikeWordStatus = -1;
        switch (user_like_status_emoji) {
            case "1":
                emojiLikeWordStatus = 0;
                break;
            case "2":
                emojiLikeWordStatus = 1;
                break;
            case "3":
                emojiLikeWordStatus = 2;
                break;
            case "4":
                emojiLikeWordStatus = 3;
                break;
            case "5":
                emojiLikeWordStatus = 4;
                break;
            case "6":
                emojiLikeWordStatus = 5;
                break;
        }


        // Each index sets the reaction icon, a text colour and the total count joined to that
        // reaction's label, so status "2" with 7 likes shows the heart and 7 followed by the love
        // label.
        switch (emojiLikeWordStatus) {
            case 0:
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.like));

                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                break;
            case 1:
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.love));

                break;
            case 2:
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.haha));

                break;
            case 3:
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.wow));
                break;
            case 4:
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.sad));

                break;

            case 5:
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.angry));

                break;

        }


        // Each reaction icon and the total likes label open the list of users who reacted, through
        // showLikesList with the position captured at bind time.
        holder.img_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        holder.img_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });
        holder.img_haha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        holder.img_wow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        holder.img_sad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        holder.img_angry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        holder.txt_total_likes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikesList(position);

            }
        });

        // A long press opens the reaction picker and sets the shared long_boolean flag; returning
        // false leaves the touch unconsumed, so the click that follows on release still reaches
        // the click listener below, which sees the flag and only clears it.
        holder.like_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.like_family.setVisibility(View.VISIBLE);
                Log.e("setOnLongClickListener", "setOnLongClickListener");
                long_boolean = true;
                return false;
            }
        });
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("setOnClickListener", "setOnClickListener");

                // A plain tap sends a like (1) only if no long press is pending and the post
                // isn't already liked, and otherwise sends 0.
                if (long_boolean == false && !messageByLeader.getLike_status().equals("1")) {
                    // A post holding another reaction, such as status "2", counts as not liked
                    // here, so a plain tap switches it to a like; the icon and label change before
                    // the request goes out, and hitLike rewrites the label from the reply.
                    Log.e("setOnClickListener", "setOnClickListener00000");
                    holder.like_image.setImageResource(R.drawable.ic_like);
                    holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                    holder.like_family.setVisibility(View.GONE);
                    // like_num is an adapter-wide field, overwritten by every tap on any row just
                    // before it is passed to hitLike.
                    like_num = 1;
                    hitLike(messageByLeader, holder.like_text, like_num, "like");
                } else if (long_boolean == true) {
                    // The click that ends a long press only clears the flag.
                    Log.e("setOnClickListener", "setOnClickListener11111");
                    long_boolean = false;
                } else {
                    Log.e("setOnClickListener", "setOnClickListener22222");
                    // Reached only when the post already has status "1" and no long press is
                    // pending: the icon turns grey, the label drops its count, and status 0 is
                    // sent to remove the like.
                    holder.like_image.setImageResource(R.drawable.ic_gray_like);
                    holder.like_text.setText(context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    holder.like_family.setVisibility(View.GONE);
                    like_num = 0;
                    hitLike(messageByLeader, holder.like_text, like_num, "like");
                }

            }
        });


        // Each picker choice sets its own icon, colour and label, closes the picker and sends a
        // fixed status: like 1, love 2, haha 3, wow 4, sad 5, angry 6; the name passed along
        // becomes the label that hitLike writes after the reply.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                holder.like_family.setVisibility(View.GONE);
                like_num = 1;
                hitLike(messageByLeader, holder.like_text, like_num, "like");

            }
        });


        holder.love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("setOnClickListener", "setOnClickListener00000");
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.love));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_family.setVisibility(View.GONE);
                like_num = 2;
                hitLike(messageByLeader, holder.like_text, like_num, "Love");

            }
        });


        holder.haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.haha));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 3;
                hitLike(messageByLeader, holder.like_text, like_num, "haha");

            }
        });


        holder.wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.wow));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 4;
                hitLike(messageByLeader, holder.like_text, like_num, "wow");

            }
        });


        holder.sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.sad));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_family.setVisibility(View.GONE);
                like_num = 5;
                hitLike(messageByLeader, holder.like_text, like_num, "sad");

            }
        });


        holder.angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setText(messageByLeader.getTotal_likes() + context.getString(R.string.angry));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_family.setVisibility(View.GONE);
                like_num = 6;
                hitLike(messageByLeader, holder.like_text, like_num, "Angry");

            }
        });


        // Tapping the text shows the full message as plain text, which also removes the red
        // view-more label; it stays expanded until the row is bound again.
        holder.message.setOnClickListener(v -> {
            holder.message.setText(messageByLeader.getMessage());

        });


        if (messageByLeader.getImage_path() != null && !messageByLeader.getImage_path().equalsIgnoreCase("NULL") && !messageByLeader.getImage_path().equals("")) {
            try {
                String imageUrl = messageByLeader.getImage_path();

                if (!imageUrl.contains("https")) {
                    imageUrl = imageUrl.replace("http", "https");
                }

                holder.btnSave.setVisibility(View.VISIBLE);
                holder.postImage.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(imageUrl)
                        .fit()
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No path at all: Picasso rejects an empty one, while null clears the view.
            Picasso.with(context)
                    .load((String) null)
                    .placeholder(R.drawable.default_image)
                    .into(holder.postImage);
            holder.postImage.setVisibility(View.GONE);
            holder.btnSave.setVisibility(View.GONE);
        }

        // A usable profile image path goes through FunctionList.getHttpsUrl before loading;
        // otherwise a fixed address is loaded instead, and the placeholder image is shown if that
        // load fails.
        if (messageByLeader.getProfile_image() != null && !messageByLeader.getProfile_image().equalsIgnoreCase("NULL") && !messageByLeader.getProfile_image().equals("")) {
            String imageUrl = FunctionList.getHttpsUrl(messageByLeader.getProfile_image());
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        } else {
            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        }


        // This listener replaces the one set on img_like above, since a view holds a single click
        // listener; it applies the same network and non-zero count rules as showLikesList, reading
        // the record again at the bound position.
        holder.img_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    final MainModel messageByLeader = messageByLeaderRecord.get(position);
                    if (!messageByLeader.getTotal_likes().equals("0")) {
                        Intent i = new Intent(context, LikeUserListActivity.class);
                        i.putExtra("post_id", messageByLeader.getPost_id());
                        i.putExtra("user_id", messageByLeader.getUser_id());
                        context.startActivity(i);
                    }
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }


            }
        });

        // Opens the comment screen with the post's fields as extras; the date comes from the
        // record captured at bind, the other fields from a fresh lookup at the same position.
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The click sound plays before the network check, so it sounds even when only the
                // toast follows.
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel model = messageByLeaderRecord.get(position);
                    Intent i = new Intent(context, CommentPanel.class);
                    i.putExtra("user_id", model.getUser_id());
                    i.putExtra("post_id", model.getPost_id());
                    i.putExtra("name", model.getName());
                    i.putExtra("message", model.getMessage());
                    i.putExtra("datetime", messageByLeader.getDates());
                    i.putExtra("profile_image", model.getProfile_image());
                    i.putExtra("image_path", model.getImage_path());
                    i.putExtra("like_status", model.getLike_status());
                    i.putExtra("total_likes", model.getTotal_likes());
                    i.putExtra("total_comments", model.getTotalComments());
                    i.putExtra("msgImageType", model.getMsgImageType());
                    i.putExtra("emoji_status", model.getEmoji_likes());
                    context.startActivity(i);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // The menu depends on the viewer: their own post gets the edit menu, otherwise a stored
        // Admin value of "0" gets the admin menu, and anyone else, including a user with no stored
        // Admin value since it defaults to "1", gets the plain user menu.
        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainModel messageByLeader = messageByLeaderRecord.get(position);
                PopupMenu popupMenu = new PopupMenu(context, holder.img_setting);
                SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                if (messageByLeader.getUser_id().equals(preferences.getString("user_id", ""))) {
                    //EDIT / POST

                    popupMenu.getMenuInflater().inflate(R.menu.user_popup_menu_edit, popupMenu.getMenu());
                } else if (preferences.getString("Admin", "1").equals("0")) {
                    //-- ADMIN
                    popupMenu.getMenuInflater().inflate(R.menu.admin_popup_menu, popupMenu.getMenu());
                } else {
                    //-- USER
                    popupMenu.getMenuInflater().inflate(R.menu.user_popup_menu, popupMenu.getMenu());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their visible title against the localized strings,
                        // ignoring case, so menu titles must equal those strings; each branch sets
                        // ACTION_TYPE and the endpoint before the call that reads them. Delete
                        // sends visibility "3", save goes straight to editDeletePost, report opens
                        // the dialog empty, and feedback only shows a toast.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            //EDIT
                            ACTION_TYPE = "edit";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app-server.example/app/new_post_message.php";
                            updatePost(messageByLeader.getPost_id(), messageByLeader.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.save_post))) {
                            //SAVE POST
                            ACTION_TYPE = "save_post";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app-server.example/app/save_post.php";
                            editDeletePost(messageByLeader.getPost_id(), messageByLeader.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            //DELETE
                            ACTION_TYPE = "delete";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app-server.example/app/new_post_message.php";
                            editDeletePost(messageByLeader.getPost_id(), "3");
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.report))) {
                            ACTION_TYPE = "insert";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://app-server.example/app/report_post.php";
                            updatePost(messageByLeader.getPost_id(), "");
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // Opens the full-screen photo popup with the https form of the path, only when the path is
        // usable; a failure while building the popup is printed and ignored.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainModel messageByLeader = messageByLeaderRecord.get(position);
                String imageUrl = messageByLeader.getImage_path();
                imageUrl = FunctionList.getHttpsUrl(imageUrl);
                if ((messageByLeader.getImage_path() != null && !messageByLeader.getImage_path().equalsIgnoreCase("NULL") && !messageByLeader.getImage_path().equals(""))) {
                    Uri imgUriPath = Uri.parse(imageUrl);
                    try {
                        new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, imgUriPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            }
        });


        // An unusable path gives the no-image toast; otherwise a toast is shown first, and the raw
        // path and the post id go to DownloadImages.imageDownload.
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (!(messageByLeader.getImage_path() != null && !messageByLeader.getImage_path().equalsIgnoreCase("NULL") && !messageByLeader.getImage_path().equals(""))) {
                        Validation.showToast(context, context.getResources().getString(R.string.no_image_found));
                    } else {

                        Validation.showToast(context, context.getResources().getString(R.string.same_image));
                        DownloadImages.imageDownload(context, messageByLeader.getImage_path(), messageByLeader.getPost_id());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        // Profile photo and name both open the poster's profile, passing the poster's id as both
        // user_id and selected_user_id along with the follow counts; without a network only a
        // toast appears.
        holder.profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel messageByLeader = messageByLeaderRecord.get(position);
                    Intent i = new Intent(context, ProfileDetails.class);
                    i.putExtra("user_id", messageByLeader.getUser_id());
                    i.putExtra("name", messageByLeader.getName());
                    i.putExtra("profile_image", messageByLeader.getProfile_image());
                    i.putExtra("selected_user_id", messageByLeader.getUser_id());
                    i.putExtra("follow_count", messageByLeader.getFollow_count());
                    i.putExtra("followers_count", messageByLeader.getFollowers_count());
                    context.startActivity(i);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });


        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel messageByLeader = messageByLeaderRecord.get(position);
                    Intent i = new Intent(context, ProfileDetails.class);
                    i.putExtra("user_id", messageByLeader.getUser_id());
                    i.putExtra("name", messageByLeader.getName());
                    i.putExtra("profile_image", messageByLeader.getProfile_image());
                    i.putExtra("selected_user_id", messageByLeader.getUser_id());
                    i.putExtra("follow_count", messageByLeader.getFollow_count());
                    i.putExtra("followers_count", messageByLeader.getFollowers_count());
                    context.startActivity(i);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });


        // Shares a picture of the whole card with the message text and a store link; the share
        // icon is hidden first so it is left out of the picture, and it is shown again after the
        // chooser starts.
        holder.share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                try {
                    // Snapshot of the post card, shared as an image
                    holder.btnshare.setVisibility(View.GONE);
                    holder.cardView.setDrawingCacheEnabled(true);
                    // The cached drawing is copied before the cache is turned off, because turning
                    // it off destroys the cached bitmap.
                    Bitmap bm = Bitmap.createBitmap(holder.cardView.getDrawingCache());
                    holder.cardView.setDrawingCacheEnabled(false);
                    // The file name is the current time in milliseconds plus the app name, so each
                    // share writes a new file in the external cache; the bytes are written with
                    // JPEG compression at quality 100.
                    File path = new File(context.getExternalCacheDir(), System.currentTimeMillis() + context.getResources().getString(R.string.app_name) + ".png");

                    FileOutputStream fos = new FileOutputStream(path);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setFlags replaces the flags set on the line before, so the intent carries
                    // only the read-permission grant.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_TEXT, messageByLeader.getMessage()
                            + "\n" + new URL("https://play.google.com/store/apps/details?id=com.soltavan&hl=en")
                            + " via " + context.getResources().getString(R.string.app_name) + " App");


                    try {

                        // From Android N on, the file is shared through a FileProvider content
                        // Uri, and older versions get a plain file Uri; if building the Uri fails,
                        // the chooser still opens with the text alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.soltavan.provider", path));
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    intent.setType("*/*");
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image) + context.getResources().getString(R.string.app_name) + " App"));


                    holder.btnshare.setVisibility(View.VISIBLE);

                    // The share count is sent on a new single-thread executor through
                    // ServerResponse after the chooser has started, so the tap does not wait for
                    // that request.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The worker thread reads the record again by the position captured at
                            // bind.
                            MainModel messageByLeader = messageByLeaderRecord.get(position);
                            ServerResponse serverResponse = new ServerResponse(context);
                            serverResponse.shareCount(messageByLeader.getPost_id());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Shows the edit or report dialog, chosen by ACTION_TYPE, with msgContent prefilled, and keeps
     * it in the dialog field so the reply can close it. The submit button and the submit text
     * behave the same: text rejected by Validation.checkBlink gives a toast, with a network the
     * trimmed text is encoded and sent through editDeletePost, and without one a toast asks the
     * user to connect.
     */
    private void updatePost(final String postId, String msgContent) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ACTION_TYPE.equals("edit")) {
            //EDIT
            dialog.setContentView(R.layout.edit_message);
        } else {
            //REPORT
            dialog.setContentView(R.layout.report_message);
        }
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtSubmit = dialog.findViewById(R.id.txtSubmit);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText(msgContent);
        //-- ONCLICK
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim()))
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                else if (ConnectionCheck.isNetworkAvailable(Controller.context))
                    editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                else
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Validation.checkBlink(txtContent.getText().toString().trim()))
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                else if (ConnectionCheck.isNetworkAvailable(Controller.context))
                    editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                else
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
            }
        });
        dialog.show();
        // The window layout is set after show, so the dialog spans the screen width and wraps its
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the edit, delete, save or report request for a post, depending on ACTION_TYPE.
     *
     * @param post_id
     * @param msgVisibility
     */
    private void editDeletePost(final String post_id, final String msgVisibility) {
        // A progress dialog stays up until the reply or an error arrives.
        final DialogAction action = new DialogAction(context);
        action.showDialog();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                EDIT_DELETE_REPLY_SAVE_URL,
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The body bytes are decoded with the platform default charset and must be
                        // a JSON object with a status field; any other body lands in the catch.
                        String resultResponse = new String(response.data);
                        try {
                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);
                            JSONObject obj = new JSONObject(resultResponse);
                            String status = obj.getString("status");
                            // Status "1" shows the server's msg only for edit and delete, so save
                            // and report succeed silently; status "0" shows the network message,
                            // and any other status shows nothing. After any parsed reply, both the
                            // progress dialog and the edit or report dialog close.
                            if (status.equals("1")) {
                                if (ACTION_TYPE.equals("edit") || ACTION_TYPE.equals("delete"))
                                    Validation.showToast(Controller.context, obj.getString("msg"));
                            } else if (status.equals("0")) {
                                Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                            }
                            action.dismissDialog();
                            dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON leaves the edit or report dialog open for another try.
                            action.dismissDialog();
                            Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the progress dialog closes, so an open edit or
                        // report dialog stays up for another try.
                        action.dismissDialog();
                        Validation.showVolleyErrorMessage(context, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", post_id);
                params.put("action", ACTION_TYPE);
                if (ACTION_TYPE.equalsIgnoreCase("edit")) {
                    params.put("message", msgVisibility);
                } else if (ACTION_TYPE.equalsIgnoreCase("delete")) {
                    params.put("visibility", msgVisibility);
                } else if (ACTION_TYPE.equalsIgnoreCase("save_post")) {
                    final SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("post_status", "0");
                    params.put("datetime", ConnectionCheck.getDateTime());
                } else {
                    final SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("report_message", msgVisibility);
                    params.put("post_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                }
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }
        };
        // A 10 second timeout with 0 retries, so Volley does not send a timed-out request a second
        // time.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Null-safe close of the last updatePost dialog; the save and delete paths never build one, so
     * on those paths it closes whichever dialog is still held, or nothing.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Shows an info dialog with the given message and a single OK button that only dismisses it.
     */
    private void showMessageInformation(String message) {
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(message)
                .addButton(
                        context.getString(R.string.ok),    // button text
                        R.color.pdlg_color_white,        // button text color
                        R.color.pdlg_color_red,        // button background color
                        new PrettyDialogCallback() {        // button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }

                )
                .setAnimationEnabled(true)
                .show();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_page, parent, false);
        return new MyHolder(view);
    }


    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions, and
        // each newly seen position inflates its own layout.
        return position;
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null turns paging off.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Callers invoke this after appending rows; it refreshes every row and clears isLoading so
     * that binding the new last row can ask for the next page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Called from onBindViewHolder, on the main thread, when the last row is bound; the
     * implementer loads the next page and then calls notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Looks up every card view once when the row is created, so binding does no lookups; the
     * holder also registers itself as the row's click listener, and its onClick does nothing.
     */
    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtName, datetime, subject, message, txt_like, txt_share, postType, btnComment, like_text, txt_total_likes;
        CircleImageView profilePick;
        ImageView postImage, btnlike, btnshare, btnSave, img_setting, img_verified, img_like, img_love, img_haha, img_wow, img_sad, img_angry, like, love,
                haha, wow, sad, angry, like_image;
        LinearLayout share_btn, like_btn, like_family;
        CardView cardView;

        public MyHolder(View itemView) {
            super(itemView);
            txt_like = itemView.findViewById(R.id.txt_like);
            txt_share = itemView.findViewById(R.id.txt_share);
            img_verified = itemView.findViewById(R.id.img_verified);
            img_setting = itemView.findViewById(R.id.img_setting);
            datetime = itemView.findViewById(R.id.tv_date);
            txtName = itemView.findViewById(R.id.txtName);
            postType = itemView.findViewById(R.id.postType);
            subject = itemView.findViewById(R.id.tv_subject);
            message = itemView.findViewById(R.id.txt_description);
            postImage = itemView.findViewById(R.id.image_view);
            cardView = itemView.findViewById(R.id.postLayout);
            btnshare = itemView.findViewById(R.id.btnshare);
            btnlike = itemView.findViewById(R.id.btnlike);
            btnComment = itemView.findViewById(R.id.btnComment);
            btnSave = itemView.findViewById(R.id.btnSave);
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
            share_btn = itemView.findViewById(R.id.share_btn);
            itemView.setOnClickListener(MyHolder.this);
        }


        @Override
        public void onClick(View view) {

        }

    }


    /**
     * Loads the image at the given URL and saves it to external storage.
     *
     * @param context  - Context
     * @param imageUrl - Image URL
     * @param postId   - Post id, used as the file name
     */
    public static void imageDownload(Context context, String imageUrl, String postId) {
        // The target is added to LOADING before the load starts so that it stays reachable until
        // one of its callbacks removes it.
        Target target = getTarget(context, imageUrl, postId);
        LOADING.add(target);
        Picasso.with(context)
                .load(imageUrl)
                .into(target);
    }

    /**
     * Picasso keeps targets only weakly, so each one is held here until its load ends.
     */
    private static final Set<Target> LOADING = new HashSet<>();

    /**
     * Target for save image
     *
     * @return - Target
     */
    private static Target getTarget(final Context context, final String imageUrl, final String postId) {
        // The file work runs on a new thread, off the main thread where Picasso calls the target.
        return new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LOADING.remove(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Files go to a fixed folder under the external storage root, created with
                        // its parents on first use, and are named by post id, so saving the same
                        // post again overwrites the earlier file.
                        String path = Environment.getExternalStorageDirectory() + "/ummat/";
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String filePath = path + postId + ".jpeg";
                        File imagePath = new File(filePath);

                        FileOutputStream fos = null;
                        try {
                            imagePath.createNewFile();
                            fos = new FileOutputStream(imagePath);
                            // Only a successful compression asks the media scanner to index the
                            // file; a failed one is just logged, and an IOException from creating
                            // or writing the file is logged as well.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagePath)));
                                Log.e("Success", "success   " + filePath);
                            } else {
                                Log.e("Fail", "fail    " + filePath);
                            }
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            // A failed load only releases the target; no file is written and no message is shown.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LOADING.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    /**
     * Posts the viewer id, the post id and the current time to the share-count endpoint; the reply
     * is only logged, errors show a Volley error message, and one 10 second attempt is made with
     * no retry.
     */
    private void shareCount(final String post_id) {
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/app/share_post_count.php",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("Response  Post Leader ", response);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Validation.showVolleyErrorMessage(context, error);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", preferences.getString("user_id", ""));
                    params.put("post_id", post_id);
                    params.put("datetime", ConnectionCheck.getDateTime());
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Controller.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes "1" to "12" pick a drawable or colour background; any other code keeps the current
     * background, but every call still centres the text, sets it to 25 sp and makes it white.
     */
    private void setCustomTextTheme(MyHolder holder, String msgImageType) {
        switch (msgImageType) {
            case "1":
                holder.message.setBackgroundResource(R.drawable.img_back_first);
                break;
            case "2":
                holder.message.setBackgroundResource(R.color.colorPink);
                break;
            case "3":
                holder.message.setBackgroundResource(R.drawable.img_back_third);
                break;
            case "4":
                holder.message.setBackgroundResource(R.color.colorLightBlue);
                break;
            case "5":
                holder.message.setBackgroundResource(R.drawable.img_back_fifth);
                break;
            case "6":
                holder.message.setBackgroundResource(R.color.safron);
                break;
            case "7":
                holder.message.setBackgroundResource(R.color.color_light_black);
                break;
            case "8":
                holder.message.setBackgroundResource(R.color.color_light_pink);
                break;
            case "9":
                holder.message.setBackgroundResource(R.color.color_light_blue_first);
                break;
            case "10":
                holder.message.setBackgroundResource(R.color.color_light_blue_second);
                break;
            case "11":
                holder.message.setBackgroundResource(R.color.color_light_red_first);
                break;
            case "12":
                holder.message.setBackgroundResource(R.color.color_light_dark_brown);
                break;
        }
        holder.message.setGravity(Gravity.CENTER);
        holder.message.setTextSize(25f);
        holder.message.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }


    /**
     * Once layout is known, shortens tv to maxLine lines with expandText at the end: 0 cuts after
     * the first line, a positive count cuts after that line when the text has at least that many
     * lines, and anything else, such as -1, keeps all of the text and appends the label. The
     * original text is stored in the tag on the first call only, so later calls still restore the
     * full text.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, so it runs once per call, after the next
                // layout pass.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    // With maxLine 0 the cut falls after the first line, again shortened by the
                    // label length minus 1.
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // The shortened text is parsed as HTML and the label is made clickable;
                    // LinkMovementMethod is what lets the span receive taps.
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                            viewMore), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                            viewMore), TextView.BufferType.SPANNABLE);
                } else {
                    // This branch covers a negative maxLine and text with fewer lines than
                    // maxLine; the whole text up to the end of the last line is kept before the
                    // label.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                            viewMore), TextView.BufferType.SPANNABLE);
                }


            }
        });

    }

    /**
     * Makes the first occurrence of spanableText in the text clickable; if it is absent, the text
     * is returned with no span. A tap restores the full text from the tag and calls
     * makeTextViewResizable again: after view-more it shows everything with the view-less label,
     * and after view-less it collapses to 3 lines with the view-more label.
     */
    public static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                           final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    // Setting the same layout params again requests a new layout, which gives the
                    // global layout listener added by makeTextViewResizable its pass.
                    tv.setLayoutParams(tv.getLayoutParams());
                    tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                    tv.invalidate();
                    if (viewMore) {
                        makeTextViewResizable(tv, -1, tv.getResources().getString(R.string.view_less), false);
                    } else {
                        makeTextViewResizable(tv, 3, tv.getResources().getString(R.string.view_more), true);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * Sends the viewer's reaction status for a post, 0 to remove or 1 to 6 for a reaction, and on
     * the reply updates the record and writes the count and like_name into txt_like; the click
     * handlers have already changed the icon and label by then.
     */
    private void hitLike(final MainModel record, final TextView txt_like, int myStatus, final String like_name) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-server.example/app/test_emoji_like.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                // Any reply closes a dialog still held from updatePost, if there is one.
                if (dialog != null)
                    dialog.dismiss();
                // Bring the local reaction and count in line with the request just sent
                if (!record.getTotal_likes().equals("0")) {
                    // total_likes must be a decimal integer string here, because parseInt is not
                    // guarded. Example: total "5" with a removal (0) sent becomes status "0" and
                    // total "4"; total "5" with status "0" and love (2) sent becomes status "2"
                    // and total "6"; switching from one reaction to another keeps the total.
                    int total_like = Integer.parseInt(record.getTotal_likes());
                    if (myStatus == 0) {

                        record.setLike_status("0");
                        total_like--;
                        // Dropping to zero shows "0 " and the like label, whatever reaction was
                        // removed.
                        if (total_like == 0) {


                            txt_like.setText("0 " + context.getResources().getString(R.string.like));
                        } else {

                            txt_like.setText(total_like + " " + like_name);
                        }

                        record.setTotal_likes("" + total_like);

                    } else if (record.getLike_status().equals("0")) {
                        record.setLike_status("" + myStatus);
                        total_like++;
                        txt_like.setText(total_like + " " + like_name);

                        record.setTotal_likes("" + total_like);

                    } else {
                        // Switching from one reaction to another stores the new status but leaves
                        // the count and the label text as they were.
                        record.setLike_status("" + myStatus);
                    }


                } else {
                    // A zero count always ends at "1" with the status sent, so an unlike
                    // request on a zero-count post still shows "1".
                    record.setLike_status("" + myStatus);
                    txt_like.setText("1" + " " + like_name);
                    record.setTotal_likes("1");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the record is left unchanged and only a Volley error message appears.
                Log.d("Response", error.toString());
                if (dialog != null)
                    dialog.dismiss();
                Validation.showVolleyErrorMessage(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body names the post, its owner, and the viewer's id and stored name from
                // preferences, plus the status and the current time; one 10 second attempt is made
                // with no retry.
                SharedPreferences preferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("post_id", record.getPost_id());
                params.put("post_user_id", record.getUser_id());
                params.put("user_id", preferences.getString("user_id", ""));
                params.put("name", preferences.getString("Name", ""));
                params.put("status", "" + myStatus);
                params.put("datetime", ConnectionCheck.getDateTime());
                Log.e("param_values", params.toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(request);

    }

    /**
     * Both fields are shared by every row: like_num holds the last status picked on any card, and
     * long_boolean marks a long press whose trailing click must be ignored.
     */
    int like_num = 0;
    boolean long_boolean = false;


    /**
     * Opens the list of users who reacted only when there is a network and a total other than "0";
     * a zero count does nothing, and no network shows a toast.
     */
    public void showLikesList(int position) {
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

            MainModel record = messageByLeaderRecord.get(position);
            if (!record.getTotal_likes().equals("0")) {
                Intent i = new Intent(context, LikeUserListActivity.class);
                i.putExtra("post_id", record.getPost_id());
                i.putExtra("user_id", record.getUser_id());
                context.startActivity(i);
            }
        } else {
            Validation.showToast(Controller.context, context.getString(R.string.network_problem));

        }
    }
}
