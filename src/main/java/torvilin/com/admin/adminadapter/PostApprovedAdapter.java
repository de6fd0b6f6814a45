/*
 * Binds a list of PostApprovedModel posts into RecyclerView cards. Each card shows the author, the
 * message, the relative time, the approving admin, a category label and optional post and profile
 * images loaded with Picasso. onCreateViewHolder inflates the card, and MyHolder looks up its
 * views once. onBindViewHolder fills those views for each position and, when the last item is
 * bound, asks the OnLoadMoreListener for another page. isLoading blocks repeated page requests
 * until the owner appends to the shared list and calls notifyDataChanged. Message styling is
 * chosen per post: type "0" restores the plain style, other codes go through setCustomTextTheme,
 * and messages over 180 characters are cut with a red view-more label.
 */
package torvilin.com.admin.adminadapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.soltavan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import torvilin.com.admin.adminmodel.PostApprovedModel;
import torvilin.com.utility.ConnectionCheck;
import torvilin.com.utility.FunctionList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PostApprovedAdapter extends RecyclerView.Adapter<PostApprovedAdapter.MyHolder> {
    /**
     * The caller's list is held by reference, so rows the owner appends become visible to
     * getItemCount and binding after notifyDataChanged.
     */
    private ArrayList<PostApprovedModel> postList;
    private Context context;
    private String EDIT_DELETE_REPLY_SAVE_URL = "";
    private String likeValue = "1";
    private String ACTION_TYPE;
    private Dialog dialog;

    /**
     * isLoading is set in onBindViewHolder when a page is requested and cleared only in
     * notifyDataChanged.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;

    private String ellipseMessage;
    private float vol = 0.75f;

    //sound voice
    private AudioManager am;
    String choicePosition = "";

    /**
     * The list must be non-null because its size is read here. The context is used for Picasso,
     * string lookups and colour resources.
     */
    public PostApprovedAdapter(ArrayList<PostApprovedModel> postModelArrayList, Context context) {
        this.postList = postModelArrayList;
        this.context = context;
        Log.e("Data", "Data size is " + postModelArrayList.size());
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public int getItemCount() {
        return postList.size();
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // With 20 items, binding position 19 (getItemCount() - 1) calls onLoadMore once. Binding
        // position 19 again does nothing while isLoading is true, until notifyDataChanged resets
        // the flag.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        final PostApprovedModel approvedModel = postList.get(position);
        // An exception while filling the text fields is printed and binding carries on with the
        // ellipsis and image steps, so the card may be left partly filled.
        try {
            holder.txtName.setText(approvedModel.getName());
            holder.message.setText(approvedModel.getMessage());
            // Type "0" means the plain style of the layout, set again here since the holder may have
            // shown a themed post. Any other value goes to setCustomTextTheme, which handles "1" to
            // "12".
            if (!approvedModel.getMsgImageType().equals("0")) {
                setCustomTextTheme(holder,approvedModel.getMsgImageType());
            } else {
                holder.message.setBackgroundResource(0);
                holder.message.setGravity(Gravity.TOP | Gravity.START);
                holder.message.setTextSize(15);
                holder.message.setTextColor(Color.parseColor("#212121"));
            }
            // getTimeAgo turns the stored post date into relative text.
            holder.datetime.setText(ConnectionCheck.getTimeAgo(approvedModel.getDates()));
            holder.txt_approved_by.setText(approvedModel.getApproved_admin_name());
            // The label is shown in parentheses only when category ids are non-null and non-empty.
            // It is set to GONE otherwise, so a recycled holder does not keep the previous post's
            // category.
            if (approvedModel.getCategory_ids()!=null && !approvedModel.getCategory_ids().equals("")) {
                holder.postType.setVisibility(View.VISIBLE);
                holder.postType.setText("("+FunctionList.getCategoryName(context,approvedModel.getCategory_ids())+")");
            } else {
                holder.postType.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // A 250-character message is cut to its first 180 characters plus "..." and a red
        // view-more label, all rendered as HTML. A message of 180 characters or fewer keeps the
        // full text set above. The model's ellipsize flag is set only on this path.
        if (approvedModel.getMessage().length() > 180) {
            approvedModel.setEllipsize(true);
            ellipseMessage = approvedModel.getMessage().substring(0, 180)+ "...";
            String text = ellipseMessage +
                    "<font color='red'> " + context.getString(R.string.view_more) + " </font>";
            holder.message.setText(Html.fromHtml(text));
        }
        // A tap sets the full plain text, which also drops the view-more label. Binding the holder
        // again brings back the shortened text.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.message.setText(approvedModel.getMessage());
            }
        });

        //---------post image------------------------\\

        if (approvedModel.getImage_path() != null && !approvedModel.getImage_path().equalsIgnoreCase("NULL") && !approvedModel.getImage_path().equals("")) {
            try {
                String url = FunctionList.getHttpsUrl(approvedModel.getImage_path());
                holder.postImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(url).resize(600, 400).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.postImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.postImage);
            // The image view is hidden so that a recycled card shows no image area for a post
            // without a picture.
            holder.postImage.setVisibility(View.GONE);
        }

        //---------profile pick------------------------\\

        if (approvedModel.getProfile_image() != null && !approvedModel.getProfile_image().equalsIgnoreCase("NULL") && !approvedModel.getProfile_image().equals("")) {
            String profile_pick = approvedModel.getProfile_image();
            String url = FunctionList.getHttpsUrl(profile_pick);
            Picasso.with(context).load(url).placeholder(R.drawable.ic_place_holder_image).error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        } else {

            Picasso.with(context).load("http://fdg")
                    .placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        }
    }

    private static Target getTarget(final Context context, String u, final String postId) {
        Target target = new Target() {

            @Override
            public void onPrepareLoad(Drawable arg0) {
            }

            @Override
            public void onBitmapFailed(Drawable arg0) {
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String file_path = Environment.getExternalStorageDirectory() + "/" + "himmat" + "/";
                        File dir = new File(file_path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String fileName = postId + ".jpeg";
                        File smediaFile = new File(file_path + fileName);

                        try {
                            smediaFile.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(smediaFile);

                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream)) {
                                Log.e("Success", "success   " + file_path + fileName);
                            } else {
                                Log.e("Fail", "fail    " + file_path + fileName);
                            }
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }
        };
        return target;
    }

    /**
     * The card layout is inflated without attaching it to the parent, because RecyclerView adds
     * the view itself.
     */
    @NonNull
    @Override
    public PostApprovedAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_approved_adapter, parent, false);
        return new PostApprovedAdapter.MyHolder(itemView);
    }

    /**
     * The listener is optional; while it is null, binding the last row requests nothing.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * The owner calls this after adding a page to the shared list. It redraws all rows and clears
     * isLoading, so the next bind of the last row can request another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Unknown theme codes keep the current background but still get the centred, 25sp, white text
     * below.
     */
    private void setCustomTextTheme(MyHolder myHolder,String themeCode) {
        // Codes "1", "3" and "5" use drawable backgrounds and the others use colour resources; for
        // example, "4" gives colorLightBlue. Matching is exact, so "04" or " 4" changes no
        // background.
        if (themeCode.equals("1")) {
            myHolder.message.setBackgroundResource(R.drawable.img_back_first);
        } else if (themeCode.equals("2")) {
            myHolder.message.setBackgroundResource(R.color.colorPink);
        } else if (themeCode.equals("3")) {
            myHolder.message.setBackgroundResource(R.drawable.img_back_third);
        } else if (themeCode.equals("4")) {
            myHolder.message.setBackgroundResource(R.color.colorLightBlue);
        } else if (themeCode.equals("5")) {
            myHolder.message.setBackgroundResource(R.drawable.img_back_fifth);
        } else if (themeCode.equals("6")) {
            myHolder.message.setBackgroundResource(R.color.safron);
        } else if (themeCode.equals("7")) {
            myHolder.message.setBackgroundResource(R.color.color_light_black);
        } else if (themeCode.equals("8")) {
            myHolder.message.setBackgroundResource(R.color.color_light_pink);
        } else if (themeCode.equals("9")) {
            myHolder.message.setBackgroundResource(R.color.color_light_blue_first);
        } else if (themeCode.equals("10")) {
            myHolder.message.setBackgroundResource(R.color.color_light_blue_second);
        } else if (themeCode.equals("11")) {
            myHolder.message.setBackgroundResource(R.color.color_light_red_first);
        } else if (themeCode.equals("12")) {
            myHolder.message.setBackgroundResource(R.color.color_light_dark_brown);
        }
        // These three settings apply to every code. The "0" branch in onBindViewHolder sets
        // gravity, size and colour back for plain posts on recycled holders.
        myHolder.message.setGravity(Gravity.CENTER);
        myHolder.message.setTextSize(25);
        myHolder.message.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Called from onBindViewHolder when the last row is bound. The implementer is expected to
     * fetch the next page, add it to the list passed to the constructor, and then call
     * notifyDataChanged.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * Holds the looked-up views of one card so binding does not search the layout again. Its own
     * click handler does nothing; message taps are handled by the listener set during binding.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //TextView
        TextView txtName, message, subject, datetime, postType, txt_approved_by;
        //ImageView
        ImageView postImage;
        //CardView
        CardView cardView;
        public RelativeLayout viewForeground;
        CircleImageView profilePick;

        /**
         * Each id is looked up in the post_approved_adapter layout. The casts require those views
         * to have the matching types in that layout.
         */
        public MyHolder(View itemView) {
            super(itemView);
            txt_approved_by = (TextView) itemView.findViewById(R.id.txt_approved_by);
            datetime = (TextView) itemView.findViewById(R.id.tv_date);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            postType = (TextView) itemView.findViewById(R.id.postType);
            subject = (TextView) itemView.findViewById(R.id.tv_subject);
            message = (TextView) itemView.findViewById(R.id.txt_description);
            postImage = (ImageView) itemView.findViewById(R.id.image_view);
            cardView = (CardView) itemView.findViewById(R.id.postLayout);
            profilePick = (CircleImageView) itemView.findViewById(R.id.profilePick);
            viewForeground = itemView.findViewById(R.id.view_foreground);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }

}
