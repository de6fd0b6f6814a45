/*
 * Binds a list of feed posts to card rows in a RecyclerView and handles what a user can do on a
 * card. Each bind fills the author, time, text (cut past 180 characters or styled by a theme
 * code), counts, reaction icons and Picasso-loaded images. It then installs listeners that read
 * the same record, holder and position. Reactions and the plain like are sent as Volley string
 * requests and, on success, written back into the MainModel and the count text; edit, save, delete
 * and report go through a popup menu, a dialog for edit and report, and a multipart request.
 * Adapter fields are shared by all rows: the popup sets ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL
 * before updatePost or editDeletePost reads them, likeValue, like_num and long_boolean hold the
 * last like action, and binding the last row calls the OnLoadMoreListener once until
 * notifyDataChanged clears isLoading.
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
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.ServerResponse;
import torvilin.com.adapter.animation.MyBounceInterpolator;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows all come from the message_page layout and are filled only in onBindViewHolder; the
 * MainModel objects in postList are also changed in place by the like and reaction responses.
 */
public class SocialMessageAdapter extends RecyclerView.Adapter<SocialMessageAdapter.MyHolder> {
    /**
     * Last reaction code set from any row, 0 for none and 1 to 6 for the reactions; it is shared
     * by every row and is passed to hitLike right after being set.
     */
    int like_num = 0;
    /**
     * Set by a long press on any row's like button and cleared by the click that Android delivers
     * when that press is released, so that click leaves the reaction row open instead of liking.
     */
    boolean long_boolean = false;
    int like_sequence_number = 0;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Blocks further load-more calls from the time the last row is bound until notifyDataChanged
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * Load-more also needs this flag to be true; it starts true.
     */
    private boolean isMoreDataAvailable = true;

    /**
     * Holds the shortened text of whichever long message was bound most recently; it is rebuilt on
     * each bind before use.
     */
    private String ellipseMessage;

    /**
     * Styles the message view as a coloured card for theme codes "1" to "12"; an unlisted code
     * keeps the current background but still gets the centring, size and white text below. themeId
     * must not be null, since equals is called on it.
     */
    private void setCustomTextTheme(SocialMessageAdapter. MyHolder holder,String themeId){
        if (themeId.equals("1")){
            holder.message.setBackgroundResource(R.drawable.img_back_first);
        }else if (themeId.equals("2")){
            holder.message.setBackgroundResource(R.color.colorPink);
        }else if (themeId.equals("3")){
            holder.message.setBackgroundResource(R.drawable.img_back_third);
        }else if (themeId.equals("4")){
            holder.message.setBackgroundResource(R.color.colorLightBlue);
        }else if (themeId.equals("5")){
            holder.message.setBackgroundResource(R.drawable.img_back_fifth);
        }else if (themeId.equals("6")){
            holder.message.setBackgroundResource(R.color.safron);
        }else  if (themeId.equals("7")){
            holder.message.setBackgroundResource(R.color.color_light_black);
        }else  if (themeId.equals("8")){
            holder.message.setBackgroundResource(R.color.color_light_pink);
        }else  if (themeId.equals("9")){
            holder.message.setBackgroundResource(R.color.color_light_blue_first);
        }else  if (themeId.equals("10")){
            holder.message.setBackgroundResource(R.color.color_light_blue_second);
        }else  if (themeId.equals("11")){
            holder.message.setBackgroundResource(R.color.color_light_red_first);
        }else  if (themeId.equals("12")){
            holder.message.setBackgroundResource(R.color.color_light_dark_brown);
        }

        // These three settings apply to every themed message, whatever its code.
        holder.message.setGravity(Gravity.CENTER);
        // setTextSize with one argument takes scaled pixels, so the text follows the user's font
        // size setting.
        holder.message.setTextSize(25);
        holder.message.setTextColor(context.getResources().getColor( R.color.colorWhite));

    }

    /**
     * Caches every view of one post row, looked up once per inflated layout so binding does no
     * further searches.
     */
    public static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView datetime;
        TextView txtName;
        TextView postType;

        TextView subject;
        TextView message;
        ImageView postImage;
        CardView cardView;
        ImageView btnshare;
        ImageView btnlike;
        TextView btnComment;
        ImageView img_setting;
        ImageView btnSave;
        CircleImageView profilePick;
        ImageView img_verified,img_like,img_love,img_haha,img_wow,img_sad,img_angry;

        /**
         * like_btn takes taps and long presses, like_family is the row of six reaction buttons it
         * reveals, and like_image with like_text show the chosen reaction.
         */
        LinearLayout like_btn;
        LinearLayout like_family;
        ImageView like_image;
        ImageView like, love, haha, sad, wow, angry;
        TextView like_text;
        TextView txt_total_likes;

        TextView txt_like;
        TextView txt_share;
        LinearLayout share_btn;



        public MyHolder(View view) {
            super(view);

            // Every id must exist in the message_page layout; findViewById returns null otherwise,
            // and the first bind that uses that field fails.
            txt_like=view.findViewById(R.id.txt_like);
            txt_share=view.findViewById(R.id.txt_share);
            img_verified = view.findViewById(R.id.img_verified);
            img_setting = view.findViewById(R.id.img_setting);
            datetime = view.findViewById(R.id.tv_date);
            txtName = view.findViewById(R.id.txtName);
            postType = view.findViewById(R.id.postType);
            subject = view.findViewById(R.id.tv_subject);
            message = view.findViewById(R.id.txt_description);
            postImage = view.findViewById(R.id.image_view);
            like_image = view.findViewById(R.id.like_image);
            cardView = view.findViewById(R.id.postLayout);
            btnshare = view.findViewById(R.id.btnshare);
            btnlike = view.findViewById(R.id.btnlike);
            btnComment = view.findViewById(R.id.btnComment);
            btnSave = view.findViewById(R.id.btnSave);
            profilePick = view.findViewById(R.id.profilePick);
            img_like = view.findViewById(R.id.img_like);
            img_love = view.findViewById(R.id.img_love);
            img_haha = view.findViewById(R.id.img_haha);
            img_wow = view.findViewById(R.id.img_wow);
            img_sad = view.findViewById(R.id.img_sad);
            img_angry = view.findViewById(R.id.img_angry);

            like_btn = view.findViewById(R.id.like_btn);
            like_family = view.findViewById(R.id.like_family);
            like_image = view.findViewById(R.id.like_image);

            like = view.findViewById(R.id.like);
            love = view.findViewById(R.id.love);
            haha = view.findViewById(R.id.haha);
            angry = view.findViewById(R.id.angry);
            sad = view.findViewById(R.id.sad);
            wow = view.findViewById(R.id.wow);
            like_text = view.findViewById(R.id.like_text);
            txt_total_likes = view.findViewById(R.id.txt_total_likes);
            share_btn = view.findViewById(R.id.share_btn);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {


        }
    }


    /**
     * Items are read by position at bind time and again inside click handlers, and the like and
     * reaction handlers change the MainModel objects in place.
     */
    private ArrayList<MainModel> postList;
    private final Context context;
    /**
     * The edit or report dialog opened by updatePost; dismissDialog closes it, and the like
     * responses call that too.
     */
    private Dialog dialog;
    /**
     * 0.75, the volume passed to the click sound played before the comment, profile, share and
     * like actions.
     */
    private final float vol;
    private AudioManager am;
    /**
     * postList must not be null: its size is logged here and read by getItemCount. The audio
     * service is fetched once and reused by every click handler.
     */
    public SocialMessageAdapter(ArrayList<MainModel> postList, Context context) {
        vol = 3f / 4.0f;
        this.postList = postList;
        this.context = context;
        Log.e("Data","Data size is "+postList.size());

        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Every view type inflates the same message_page layout; viewType is not consulted.
     */
    @Override
    public SocialMessageAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_page, viewGroup, false);
        return new SocialMessageAdapter.MyHolder(view);
    }

    /**
     * Fills one row from postList and wires all its listeners. The listeners close over this
     * record, holder and position, so each rebind replaces them and a click acts on the values
     * from the row's last bind.
     */
    @Override
    public void onBindViewHolder(final SocialMessageAdapter.MyHolder holder, final int position) {
        // Binding the final row asks for more data. With 20 posts, binding position 19 calls
        // onLoadMore once; isLoading then stays true until notifyDataChanged, so rebinding row 19
        // does not ask again.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final MainModel record = postList.get(position);
        holder.txtName.setText(record.getName());

        // Any value other than "0" marks the author as verified; the field must not be null.
        if (!record.getIsVerified().equals("0")){
            holder.img_verified.setVisibility(View.VISIBLE);
        }



        // Full text first; the 180-character rule below may replace it.
        holder.message.setText(record.getMessage());

        // Message type "0" keeps the layout's plain text style; any other value is treated as a
        // theme code.
        if (!record.getMsgImageType().equals("0")){
            setCustomTextTheme(holder,record.getMsgImageType());
        }

        holder.datetime.setText(ConnectionCheck.getTimeAgo(record.getDates()));

        // Counts start at zero with a space before the label; a nonzero count below replaces the
        // text and is joined to the label without a space, for example "7" directly followed by
        // the like string.
        holder.txt_like.setText("0 "+context.getResources().getString(R.string.like));
        holder.btnComment.setText("0 "+context.getResources().getString(R.string.comment));
        holder.txt_share.setText("0 "+context.getResources().getString(R.string.share));

        if(!record.getTotal_likes().equals("0")){
            holder.txt_like.setText(record.getTotal_likes()+context.getResources().getString(R.string.like));
        }

        if(!record.getTotalComments().equals("0")){
            holder.btnComment.setText(record.getTotalComments()+context.getResources().getString(R.string.comment));
        }

        if(!record.getShareCount().equals("0")){
            holder.txt_share.setText(record.getShareCount()+context.getResources().getString(R.string.share));
        }




        // btnlike shows the selected drawable for any status other than "0", including the
        // reaction codes "2" to "6".
        if (record.getLike_status().equals("0")) {
            holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
        } else {
            holder.btnlike.setBackgroundResource(R.drawable.like_selected);
        }

        // emoji_likes is a comma-separated list, and each piece shows the icon of the first code
        // from "1" to "6" it contains: "1,3" shows the like and haha icons, while a single piece
        // "13" shows only like. An empty string splits into one empty piece, which matches no
        // code.
        String emoji_status = record.getEmoji_likes();
        String[] likes = emoji_status.split(",");

        if ( likes.length!=0){
            for (String like:likes){
                if (like.contains("1")){
                    holder.img_like.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);

                }else if (like.contains("2")){
                    holder.img_love.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);

                }else if (like.contains("3")){
                    holder.img_haha.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);

                }else if (like.contains("4")){
                    holder.img_wow.setVisibility(View.VISIBLE);
                     holder.txt_total_likes.setVisibility(View.VISIBLE);

                }else if (like.contains("5")){
                    holder.img_sad.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);

                }else if (like.contains("6")){
                    holder.img_angry.setVisibility(View.VISIBLE);
                    holder.txt_total_likes.setVisibility(View.VISIBLE);

                }
            }
        }


        // The current user's own reaction picks the icon, colour and label of like_text; codes "1"
        // to "6" map to like, love, haha, wow, sad and angry, and any other status leaves
        // like_image and like_text as they already are.
        switch (record.getLike_status()) {
            case "1":
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                break;
            case "2":
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.love));
                break;
            case "3":
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.haha));
                break;
            case "4":
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.wow));
                break;
            case "5":
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.sad));
                break;
            case "6":
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_text.setText(record.getTotal_likes()+context.getResources().getString(R.string.angry));
                break;
        }

        // Messages over 180 characters are cut to their first 180 and marked as shortened in the
        // record; a 250-character message shows characters 0 to 179, "..." and the red view-more
        // label. The whole string, message included, goes through Html.fromHtml, so markup in the
        // message is rendered.
        if (record.getMessage().length()>180){
            record.setEllipsize(true);
            ellipseMessage=record.getMessage().substring(0,180)+"...";
            holder.message.setText(Html.fromHtml(ellipseMessage+"<font color='red'> "+context.getString(R.string.view_more)+"  </font>"));

        }

        // An empty message hides the text view.
        if (record.getMessage().length()==0){
            holder.message.setVisibility(View.GONE);
        }

        // Tapping the message shows the full text in place, whether or not it was shortened; the
        // view-more label goes away with it.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.message.setText(record.getMessage());
            }
        });


        // A post image counts as present only when the path is non-null, non-empty and not the
        // text "NULL" in any case; the same test guards the image popup and the save button.
        if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
            try {
                String full_path = FunctionList.getHttpsUrl(record.getImage_path());
                // The save button is shown only for posts that have an image.
                holder.btnSave.setVisibility(View.VISIBLE);
                holder.postImage.setVisibility(View.VISIBLE);

                // fit() makes Picasso wait until postImage has been measured and resize the image
                // to it; the default image stands in while loading and on failure.
                Picasso.with(context).load(full_path)
                        .fit()
                        .placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image)
                        .into(holder.postImage);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // No path at all: Picasso rejects an empty one, while null clears the view.
            Picasso.with(context).load((String) null)
                    .placeholder(R.drawable.default_image)
                    .into(holder.postImage);
            // Hidden together, so posts without an image show neither the picture nor the save
            // button.
            holder.postImage.setVisibility(View.GONE);
            holder.btnSave.setVisibility(View.GONE);

        }

        // Profile images use the same path test as post images; both branches show
        // ic_place_holder_image while loading and when loading fails.
        if (record.getProfile_image() != null && !record.getProfile_image().equalsIgnoreCase("NULL") && !record.getProfile_image().equals("")) {
            String file_path = record.getProfile_image();
            String full_path = FunctionList.getHttpsUrl(file_path);
            Picasso.with(context).load(full_path)
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        } else {
            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image)
                    .into(holder.profilePick);
        }

        // A long press reveals the reaction row and sets long_boolean. Returning false leaves the
        // long press unconsumed, so Android still delivers a click when the finger lifts; that
        // click sees long_boolean, clears it and keeps the row open.
        holder.like_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.like_family.setVisibility(View.VISIBLE);
                Log.e("setOnLongClickListener", "setOnLongClickListener");
                long_boolean = true;
                return false;
            }
        });

        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("setOnClickListener", "setOnClickListener");
                // A tap likes when no long press is pending and this post is not already at
                // status "1". Any other tap that does not follow a long press sends status 0 and
                // clears the reaction.
                if (!long_boolean && !record.getLike_status().equals("1")) {
                    Log.e("setOnClickListener", "setOnClickListener00000");
                    holder.like_image.setImageResource(R.drawable.ic_like);
                    holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.like));
                    holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                    holder.like_family.setVisibility(View.GONE);
                    // like_num is recorded before the request; hitLike gets the same value as its
                    // argument.
                    like_num = 1;
                    hitLike(record, holder.like_text, like_num, "like");
                } else {
                    if (long_boolean) {
                        Log.e("setOnClickListener", "setOnClickListener11111");
                        // Clearing the flag here makes the next plain tap act on the like again.
                        long_boolean = false;
                    } else {
                        Log.e("setOnClickListener", "setOnClickListener22222");
                        holder.like_image.setImageResource(R.drawable.ic_gray_like);
                        holder.like_text.setText(context.getString(R.string.like));
                        holder.like_text.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        holder.like_family.setVisibility(View.GONE);
                        like_num = 0;
                        // Status 0 asks the server to remove the user's reaction.
                        hitLike(record, holder.like_text, like_num, "like");
                    }
                }
            }
        });

        // Each of the six reaction buttons updates the label at once with the current total, hides
        // the row and sends its code; hitLike rewrites the count when the server answers.
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_like);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.like));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.like));
                holder.like_family.setVisibility(View.GONE);
                like_num = 1;
                hitLike(record, holder.like_text, like_num, "like");
            }
        });

        holder.love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_heart);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.love));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.love));
                holder.like_family.setVisibility(View.GONE);
                like_num = 2;
                // The label passed to hitLike is the text shown after the count once the server
                // answers, for example "5 love".
                hitLike(record, holder.like_text, like_num, "love");
            }
        });

        holder.haha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_happy);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.haha));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 3;
                hitLike(record, holder.like_text, like_num, "haha");
            }
        });

        holder.wow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_surprise);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.wow));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.haha));
                holder.like_family.setVisibility(View.GONE);
                like_num = 4;
                hitLike(record, holder.like_text, like_num, "wow");
            }
        });

        holder.sad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_sad);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.sad));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.sad));
                holder.like_family.setVisibility(View.GONE);
                like_num = 5;
                hitLike(record, holder.like_text, like_num, "sad");
            }
        });

        holder.angry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.like_image.setImageResource(R.drawable.ic_angry);
                holder.like_text.setText(record.getTotal_likes()+context.getString(R.string.angry));
                holder.like_text.setTextColor(context.getResources().getColor(R.color.angry));
                holder.like_family.setVisibility(View.GONE);
                like_num = 6;
                // This label starts with a capital letter and is shown as it is, for example "2
                // Angry".
                hitLike(record, holder.like_text, like_num, "Angry");
            }
        });

        // The reaction icons and the total all open the same list of users; showLikesList does
        // nothing when the stored total is "0".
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

        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays before the network check, so it sounds even when offline.
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                // Without a network the comment screen is not opened; only a toast appears.
                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel model = postList.get(position);

                    // The whole post is passed as extras; datetime comes from the bound record and
                    // the rest from the list item at the same position.
                    Intent intent = new Intent(context, CommentPanel.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("post_id", model.getPost_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("message", model.getMessage());
                    intent.putExtra("datetime",record.getDates());
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("image_path", model.getImage_path());
                    intent.putExtra("like_status",model.getLike_status());
                    intent.putExtra("total_likes",model.getTotal_likes());
                    intent.putExtra("total_comments",model.getTotalComments());
                    intent.putExtra("msgImageType",model.getMsgImageType());
                    intent.putExtra("emoji_status",model.getEmoji_likes());
                    context.startActivity(intent);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }



            }
        });

        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is built on each tap from the list item at the bound position.
                final MainModel mainModel = postList.get(position);

                PopupMenu popupMenu = new PopupMenu(context, holder.img_setting);

                // The stored user id and admin flag decide the menu: the author gets the edit
                // menu, a stored Admin value of "0" gets the admin menu, and everyone else,
                // including a missing Admin key, which defaults to "1", gets the plain user menu.
                SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);

                if (mainModel.getUser_id().equals(pref.getString("user_id", ""))) {
                    popupMenu.getMenuInflater().inflate(R.menu.user_popup_menu_edit, popupMenu.getMenu());
                } else if (pref.getString("Admin", "1").equals("0")) {
                    popupMenu.getMenuInflater().inflate(R.menu.admin_popup_menu, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.user_popup_menu, popupMenu.getMenu());
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title against string resources, ignoring case, so a
                        // menu title must equal the matching string for its action to run.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            // ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL are adapter fields read
                            // later by updatePost and by the request in editDeletePost, so they
                            // are set before each call; edit opens the edit dialog with the
                            // current message.
                            SocialMessageAdapter.this.ACTION_TYPE = "edit";
                            SocialMessageAdapter.this.EDIT_DELETE_REPLY_SAVE_URL = "https://posts-server.example/app/new_post_message.php";
                            updatePost(mainModel.getPost_id(), mainModel.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.save_post))) {
                            SocialMessageAdapter.this.ACTION_TYPE = "save_post";
                            SocialMessageAdapter.this.EDIT_DELETE_REPLY_SAVE_URL = "https://posts-server.example/app/save_post.php";
                            // Saving skips the dialog and sends at once; the message is passed
                            // along, but getParams does not send it for save_post.
                            editDeletePost(mainModel.getPost_id(), mainModel.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            SocialMessageAdapter.this.ACTION_TYPE = "delete";
                            SocialMessageAdapter.this.EDIT_DELETE_REPLY_SAVE_URL = "https://posts-server.example/app/new_post_message.php";
                            // Delete also skips the dialog and sends "3" as the visibility value.
                            editDeletePost(mainModel.getPost_id(), "3");
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            Toast.makeText(context, "Coming soon...", Toast.LENGTH_SHORT).show();
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.report))) {
                            // Reporting uses action "insert", which falls into the last branch of
                            // getParams, and opens the report dialog with empty text.
                            SocialMessageAdapter.this.ACTION_TYPE = "insert";
                            SocialMessageAdapter.this.EDIT_DELETE_REPLY_SAVE_URL = "https://posts-server.example/app/report_post.php";
                            updatePost(mainModel.getPost_id(), "");
                        }


                        // Returning true marks the item click as handled.
                        return true;
                    }
                });
                popupMenu.show();

            }
        });


        // Tapping the image opens it full screen in a popup anchored to the tapped view; failures
        // while building the popup are only logged.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainModel model = postList.get(position);
                String full_path = FunctionList.getHttpsUrl(model.getImage_path());
                if (model.getImage_path() != null && !model.getImage_path().equalsIgnoreCase("NULL") && !model.getImage_path().equals("")) {
                    Uri uri = Uri.parse(full_path);

                    try {
                        new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, uri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });


        // The toast shows before the download starts; the stored path and the post id are passed
        // to DownloadImages as they are.
        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
                    try {
                        Validation.showToast(context, context.getResources().getString(R.string.same_image));
                        DownloadImages.imageDownload(context, record.getImage_path(), record.getPost_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.no_image_found));
                }
            }
        });

        // Avatar and name open the same profile screen, with the author's id sent as both user_id
        // and selected_user_id.
        holder.profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel model = postList.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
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

        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    MainModel model = postList.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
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

        // share a snapshot of the post card together with its text
        holder.share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                try {
                    // btnshare is hidden first so it is left out of the snapshot, and shown again
                    // once the chooser has been started.
                    holder.btnshare.setVisibility(View.GONE);
                    // The drawing cache renders the card as it appears on screen; createBitmap
                    // copies it because turning the cache off afterwards discards the cached
                    // bitmap.
                    holder.cardView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(holder.cardView.getDrawingCache());
                    holder.cardView.setDrawingCacheEnabled(false);

                    // Each snapshot gets its own file in the app's external cache directory, named
                    // by the current time in milliseconds and the app name.
                    File file = new File(context.getExternalCacheDir(), System.currentTimeMillis() + context.getResources().getString(R.string.app_name) + ".png");
                    FileOutputStream fOut = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    // The stream is flushed and closed before the file is handed to another app.
                    fOut.flush();
                    fOut.close();

                    final Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The shared text is the post's full message followed by a fixed app link and
                    // the app name.
                    share.putExtra(Intent.EXTRA_TEXT, record.getMessage() + "\n" + new URL("https://play.google.com/store/apps/details?id=com.soltavan&hl=en") + " via " + context.getResources().getString(R.string.app_name) + " App");

                    // If no FileProvider is declared for this authority, or the file lies outside
                    // its configured paths, getUriForFile throws; the exception is logged and the
                    // share goes on without the image.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//                            content URI through the FileProvider on API 24 and above
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.soltavan.provider", file));
                        } else {
//                            plain file URI below API 24
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    share.setType("*/*");
                    context.startActivity(Intent.createChooser(share, context.getString(R.string.share_image) + context.getResources().getString(R.string.app_name) + " App"));
                    holder.btnshare.setVisibility(View.VISIBLE);

                    // The share count is reported on a background thread once the chooser is
                    // started, whatever the user then picks in it.
                    Executors.newSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            MainModel model = postList.get(position);
                            new ServerResponse(context).shareCount(model.getPost_id());
                        }
                    });



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // toggle the plain like on the post
        holder.btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                // likeValue is a field, not a local, because getParams below reads it when Volley
                // sends the request; it is "0" to remove an existing like and "1" otherwise.
                likeValue = "1";

                // The button changes at once, before the server answers; the record's status
                // changes only in the success handler.
                if (record.getLike_status().equals("1")) {
                    likeValue = "0";
                    context.getResources().getDrawable(R.drawable.likeunselected);
                    holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
                    holder.btnlike.startAnimation(MyBounceInterpolator.getAnimate(context));
                } else {
                    context.getResources().getDrawable(R.drawable.like_selected);
                    holder.btnlike.setBackgroundResource(R.drawable.like_selected);
                    holder.btnlike.startAnimation(MyBounceInterpolator.getAnimate(context));
                }

                // Same endpoint as hitLike; on success the record's status and total are updated
                // in place and txt_like shows the new total.
                StringRequest strRequest = new StringRequest(Request.Method.POST, "https://posts-server.example/app/test_emoji_like.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        // dismissDialog only closes the edit or report dialog, if one is open; no
                        // progress dialog is shown for likes.
                        dismissDialog();

                        // For example, a total of "3" with status "1" becomes "2" with status "0",
                        // a total of "3" with status "0" becomes "4" with status "1", and another
                        // reaction ("2" to "6") becomes status "1" with the total kept.
                        // From "0" the count is set to 1 whichever way the status flips.
                        if (!record.getTotal_likes().equals("0")) {
                            // Integer.parseInt needs the stored total to be a plain integer
                            // string.
                            int total = Integer.parseInt(record.getTotal_likes());
                            if (record.getLike_status().equals("1")) {
                                record.setLike_status("0");
                                total--;
                                if (total == 0) {

                                    holder.txt_like.setText("0 "+context.getResources().getString(R.string.like));

                                } else {
                                    holder.txt_like.setText(total + context.getResources().getString(R.string.like));
                                }
                                record.setTotal_likes("" + total);
                            } else {
                                // a switch from another reaction keeps the count
                                total += record.getLike_status().equals("0") ? 1 : 0;
                                record.setLike_status("1");
                                holder.txt_like.setText(total + context.getResources().getString(R.string.like));
                                record.setTotal_likes("" + total);
                            }
                        } else {

                            if (record.getLike_status().equals("1")) {
                                record.setLike_status("0");
                            } else {
                                record.setLike_status("1");
                            }
                            holder.txt_like.setText("1"+context.getResources().getString(R.string.like));
                            record.setTotal_likes("1");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the record is left unchanged and Volley's error is shown as a
                        // message.
                        Log.d("Response", error.toString());
                        dismissDialog();
                        Validation.showVolleyErrorMessage(context, error);
                    }
                }) {

                        @Override
                        protected Map<String, String> getParams() {
                            SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                            Map<String, String> params = new HashMap<>();
                            params.put("post_id", record.getPost_id());
                            params.put("post_user_id", record.getUser_id());
                            params.put("user_id", pref.getString("user_id", ""));
                            params.put("name", pref.getString("Name", ""));
                            params.put("status", likeValue);
                            params.put("datetime", ConnectionCheck.getDateTime());
                            return params;
                        }
                    };
                    // A 10-second timeout with zero retries means the like is sent at most once
                    // per tap.
                    strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Likes go through Controller's queue, while edit, save, delete and report go
                    // through VolleySingleton's.
                    Controller.getInstance().addToRequestQueue(strRequest);
            }
        });
    }

    /**
     * Endpoint for the next editDeletePost call; the menu handler sets it together with
     * ACTION_TYPE.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "";

    /**
     * Opens the edit dialog when ACTION_TYPE is "edit" and the report dialog otherwise, prefilled
     * with oldMessage. Submitting checks the trimmed text and the network, then passes the encoded
     * text to editDeletePost, which reads ACTION_TYPE and the URL at that moment.
     */
    private void updatePost(final String postId, final String oldMessage) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // == compares references; it matches because the menu handler assigns the same "edit"
        // literal, and Java interns string literals.
        if (ACTION_TYPE == "edit") {
            dialog.setContentView(R.layout.edit_message);
        } else {
            dialog.setContentView(R.layout.report_message);
        }

        // Both layouts must contain btnSubmit, btnCancel, txtSubmit and txtContent, because each
        // is used without a null check.
        final Button button = dialog.findViewById(R.id.btnSubmit);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);
        TextView txtSubmit = dialog.findViewById(R.id.txtSubmit);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);
        txtContent.setText(oldMessage);

        // The submit button and the txtSubmit text run the same check and send.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // When Validation.checkBlink rejects the trimmed text, a toast asks for a message
                // and nothing is sent.
                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    // The dialog stays open while the request runs; editDeletePost closes it once
                    // a JSON response has been parsed.
                    editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!Validation.checkBlink(txtContent.getText().toString().trim())) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else if (ConnectionCheck.isNetworkAvailable(Controller.context)) {
                    editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                } else {
                    Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                }
            }
        });

        dialog.show();
        // Full width with content height; setting it after show() applies it to the window that is
        // now showing.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    /**
     * Action sent to the server and used to pick the dialog and the parameters: "edit",
     * "save_post", "delete" or "insert".
     */
    private String ACTION_TYPE;

    /**
     * Sends one post action to EDIT_DELETE_REPLY_SAVE_URL as a multipart POST while a progress
     * dialog is shown. msgVisibility carries the new encoded message for edit, the visibility
     * value for delete and the report text for insert.
     */
    private void editDeletePost(final String post_id, final String msgVisibility) {

        final DialogAction dialogAction = new DialogAction(context);
        dialogAction.showDialog();

        VolleyMultipartRequest volleyRequestData = new VolleyMultipartRequest(Request.Method.POST, EDIT_DELETE_REPLY_SAVE_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The body bytes are decoded with the platform's default charset.
                        String resultResponse = new String(response.data);

                        try {

                            Log.e("resultResponse  ", "-----resultResponse is -----\n" + resultResponse);

                            JSONObject jsonObject = new JSONObject(resultResponse);
                            // getString throws JSONException when "status" is missing, which lands
                            // in the catch below.
                            String status = jsonObject.getString("status");

                            if (status.equals("1")) {

                                // Success toasts the server's msg only for edit and delete; save
                                // and report succeed without a message.
                                if (ACTION_TYPE == "edit" || ACTION_TYPE == "delete") {
                                    Validation.showToast(Controller.context, jsonObject.getString("msg"));
                                }
                            } else if (status.equals("0")) {
                                //error
                                Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                            }
                            // Both dialogs close only on a parsed response. On a body that is not
                            // JSON or lacks "status", or on a Volley error, only the progress
                            // dialog closes, so the edit or report dialog stays up for another try.
                            dialogAction.dismissDialog();
                            dismissDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON leaves the edit or report dialog open for another try.
                            dialogAction.dismissDialog();
                            Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes only the progress dialog and shows Volley's
                // error.
                dialogAction.dismissDialog();
                Validation.showVolleyErrorMessage(context, error);
            }
        }) {


            // Read when Volley sends the request, so ACTION_TYPE must still hold this action then.
            // Every action sends post_id and action; save_post and insert also send the stored
            // user id and the current time, with post_status "0" for a save and "1" for a report.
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
                    params.put("user_id", context.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", ""));
                    params.put("post_status", "0");
                    params.put("datetime", ConnectionCheck.getDateTime());
                } else {
                    params.put("user_id", context.getSharedPreferences("talhaji", Context.MODE_PRIVATE).getString("user_id", ""));
                    params.put("report_message", msgVisibility);
                    params.put("post_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                }
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }
        };

        // One attempt with a 10-second timeout, as for likes.
        volleyRequestData.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(volleyRequestData);


    }

    /**
     * Closes the edit or report dialog if one was ever created; dismissing a dialog that is not
     * showing has no effect.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * With the position as view type, each row has its own type, so RecyclerView's pool hands a
     * recycled holder back only to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the position, so an item's id changes when items are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Set before the last row is first bound; without a listener, reaching the end does nothing.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }



    /**
     * Call after postList has changed, for example after onLoadMore appended a page; it rebinds
     * all rows and clears isLoading so the end of the new list can ask for more.
     */
    public void notifyDataChanged() {

        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Implemented by the owner of the list to fetch the next page; onLoadMore is called from
     * onBindViewHolder on the UI thread.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Shortens tv to maxLine lines and appends expandText as a clickable link; maxLine 0 keeps one
     * line and a negative value keeps the whole text. The first call stores the full text in the
     * view's tag, and each toggle restores the text from there.
     */
    public static void makeTextViewResizable(final TextView tv,
                                             final int maxLine, final String expandText,
                                             final boolean viewMore) {
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        // Line ends are known only after layout, so the work waits for the next layout pass; the
        // listener removes itself so it runs once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                int lineEndIndex;
                String text;
                // Room for expandText is taken from the end of the kept line: with a line ending
                // at index 120 and a 9-character expandText, characters 0 to 111 are kept, then a
                // space and the text.
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1)
                            + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1)
                            + " " + expandText;
                } else {
                    // Fewer lines than maxLine, or a negative maxLine, keeps the full text and
                    // only appends expandText.
                    lineEndIndex = tv.getLayout().getLineEnd(
                            tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The joined text is parsed as HTML and given the clickable span;
                // LinkMovementMethod is what lets the span receive taps.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex,
                                expandText, viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * Makes the first occurrence of spanableText clickable; if the text does not contain it, the
     * text comes back without a span.
     */
    public static SpannableStringBuilder addClickablePartTextViewResizable(
            final Spanned strSpanned, final TextView tv, final int maxLine,
            String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
        if (str.contains(spanableText)) {
            ssb.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // A tap restores the full text from the tag and runs makeTextViewResizable the
                    // other way: from view more to the full text with view less, or from view less
                    // back to three lines with view more.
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
     * Status sent by the plain like button's request; set on each tap before the request is
     * queued.
     */
    private String likeValue = "1";

    /**
     * Sends reaction code like_number for the current user and, on success, updates the record's
     * status and total and writes the count and like_name into txt_like. The code is a parameter,
     * so each request keeps the value it was queued with.
     */
    private void hitLike(final MainModel record, TextView txt_like, int like_number, String like_name) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://posts-server.example/app/test_emoji_like.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                dismissDialog();

                // A reaction counts as present for any status from "1" to "6". Removing one
                // (like_number 0) lowers the count, for example 4 with status "2" becomes 3 with
                // status "0". Adding one when none was present raises the count. Switching from
                // one reaction to another keeps the count. The status becomes the code sent.
                if (!record.getTotal_likes().equals("0")) {
                    int total = Integer.parseInt(record.getTotal_likes());
                    boolean reacted = record.getLike_status().equals("1") || record.getLike_status().equals("2") || record.getLike_status().equals("3") || record.getLike_status().equals("4") || record.getLike_status().equals("5") || record.getLike_status().equals("6");
                    if (reacted && like_number == 0) {
                        // an existing reaction was removed
                        record.setLike_status("0");
                        total--;
                        if (total == 0) {

                            txt_like.setText("0 "+context.getResources().getString(R.string.like));

                        } else {
                            txt_like.setText(total + " " + like_name);
                        }
                        record.setTotal_likes("" + total);
                    } else if (!reacted) {
                        // no reaction before, so the count grows
                        record.setLike_status("" + like_number);
                        total++;
                        txt_like.setText(total + " " + like_name);
                        record.setTotal_likes("" + total);
                    } else {
                        record.setLike_status("" + like_number);
                    }
                } else {

                    // With a stored total of "0", the count becomes 1 and the status the sent
                    // code, whatever that code is.
                    record.setLike_status("" + like_number);
                    txt_like.setText("1" + " " + like_name);
                    record.setTotal_likes("1");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response", error.toString());
                dismissDialog();
                Validation.showVolleyErrorMessage(context, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The poster's id and the current user's stored id and name go with every
                // reaction, with the time from ConnectionCheck.getDateTime.
                SharedPreferences pref = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("post_id", record.getPost_id());
                params.put("post_user_id", record.getUser_id());
                params.put("user_id", pref.getString("user_id", ""));
                params.put("name", pref.getString("Name", ""));
                params.put("status", "" + like_number);
                params.put("datetime", ConnectionCheck.getDateTime());
                Log.e("param_values", params.toString());
                return params;
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on Controller's queue, the same one the plain like uses.
        Controller.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Opens the list of users who reacted to the post at position, passing the post id and the
     * author's id. Offline it shows a toast; with a stored total of "0" it does nothing.
     */
    public void showLikesList(int position) {
        if (ConnectionCheck.isNetworkAvailable(Controller.context)) {

            MainModel model = postList.get(position);
            if (!model.getTotal_likes().equals("0")) {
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
