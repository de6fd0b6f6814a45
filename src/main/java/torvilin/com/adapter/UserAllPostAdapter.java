/*
 * Shows a scrolling feed of user posts as cards and handles every action on a card.
 * onBindViewHolder fills a recycled card from one UserAllPostModel, asks for more rows near the
 * end, and wires clicks for comments, profiles, image zoom, sharing, liking and a per-post popup
 * menu. Menu choices set two shared fields, ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL, before
 * calling updatePost or editDeletePost. Those methods read both fields to build and send one
 * multipart POST. A static helper separately downloads a post image with Picasso and writes it to
 * external storage.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import torvilin.com.pojo.UserAllPostModel;
import torvilin.com.profile.ProfileDetails;
import torvilin.com.user.UserPanel;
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
import java.util.concurrent.Executors;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAllPostAdapter extends RecyclerView.Adapter<UserAllPostAdapter.MyHolder> {

    private Context context;
    /**
     * The edit or report dialog most recently opened by updatePost. dismissDialog and the like
     * callbacks close it through this field.
     */
    private Dialog dialog;
    /**
     * Names the server action ("edit", "delete", "save_post" or "insert"). The menu sets it before
     * editDeletePost runs, because that method reads it in getParams and again in the success
     * handler.
     */
    private String ACTION_TYPE;
    /**
     * Endpoint for the next editDeletePost request. It must be assigned before that call, since
     * the URL is fixed when the request object is built.
     */
    private String EDIT_DELETE_REPLY_SAVE_URL = "";
    /**
     * Status sent by the like request: "0" when the post was already liked, otherwise "1". It is
     * reset on each like click.
     */
    private String likeValue = "1";
    /**
     * Set when onLoadMore fires and cleared only by notifyDataChanged, so the listener is not
     * called again while a page is still loading.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Scratch holder for the truncated text of the row being bound. It is used right after being
     * set and never kept per row.
     */
    private String ellipseMessage;
    private AudioManager am;
    /**
     * Volume passed to playSoundEffect for the click sound. The value is a fraction of full
     * volume.
     */
    private float vol = .75F;
    /**
     * Backing rows, kept by reference. A caller that appends to this same list and then calls
     * notifyDataChanged will have the new rows shown.
     */
    private ArrayList<UserAllPostModel> postList;


    /**
     * Keeps the caller's list and context and fetches the AudioManager once for click sounds. The
     * list must not be null, because its size is logged here.
     */
    public UserAllPostAdapter(ArrayList<UserAllPostModel> modelArrayList, Context context) {
        this.postList = modelArrayList;
        this.context = context;
        Log.e("Data", "Data size is " + modelArrayList.size());
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public void onBindViewHolder(final UserAllPostAdapter.MyHolder holder, final int position) {
        // Binding the last row (position >= size - 1) starts a load when no load is running and a
        // listener exists. With 20 rows, binding position 19 calls onLoadMore once, and isLoading
        // then blocks repeats until notifyDataChanged.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        final UserAllPostModel record = postList.get(position);

        holder.txtName.setText(record.getName());
        holder.message.setText(record.getMessage());
        holder.datetime.setText(ConnectionCheck.getTimeAgo(record.getDates()));

        // Resets the three counters to their bare labels first, because a recycled card may still
        // show numbers from another post.
        holder.txt_like.setText(context.getResources().getString(R.string.like));
        holder.btnComment.setText(context.getResources().getString(R.string.comment));
        holder.txt_share.setText(context.getResources().getString(R.string.share));

        // A msgImageType other than "0" draws the text as a styled card. "0" restores the plain
        // style, so a recycled themed card does not leak its background, centering or large white
        // text.
        if (!record.getMsgImageType().equals("0")) {
            setCustomTextTheme(holder, record.getMsgImageType());
        } else {
            holder.message.setBackgroundResource(0);
            holder.message.setGravity(Gravity.TOP | Gravity.START);
            holder.message.setTextSize(15);
            holder.message.setTextColor(context.getResources().getColor(android.R.color.black));
        }

        // Counts travel as strings. Only a value other than "0" is prefixed to the label, for
        // example "12" plus the like string.
        if (!record.getTotal_likes().equals("0")) {
            holder.txt_like.setText(record.getTotal_likes() + context.getResources().getString(R.string.like));
        }

        if (!record.getTotalComments().equals("0")) {
            holder.btnComment.setText(record.getTotalComments() + context.getResources().getString(R.string.comment));
        }

        if (!record.getShareCount().equals("0")) {
            holder.txt_share.setText(record.getShareCount() + context.getResources().getString(R.string.share));
        }

        // Any like_status other than "0" shows the selected icon.
        if (record.getLike_status().equals("0")) {
            holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
        } else {
            holder.btnlike.setBackgroundResource(R.drawable.like_selected);
        }

        // Messages longer than 180 characters are cut. A 250-character message shows its first 180
        // characters, "..." and a red "view more" label built as HTML. Clicking the text restores
        // the full message.
        if (record.getMessage().length() > 180) {
            record.setEllipsize(true);
            ellipseMessage = record.getMessage().substring(0, 180) + "...";
            holder.message.setText(Html.fromHtml(ellipseMessage + "<font color='red'>" + context.getResources().getString(R.string.view_more) + "</font>"));
        }

        // A missing, empty or literal "NULL" image path hides the image view. Otherwise the path
        // goes through FunctionList.getHttpsUrl and Picasso fits it into the view.
        if (record.getImage_path() != null && !record.getImage_path().equalsIgnoreCase("NULL") && !record.getImage_path().equals("")) {
            try {
                String path = FunctionList.getHttpsUrl(record.getImage_path());
                holder.postImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(path).fit().placeholder(R.drawable.default_image)
                        .error(R.drawable.default_image).into(holder.postImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Loading into the view also replaces any earlier Picasso request still bound to this
            // recycled view, so a previous post's image cannot arrive here later.
            Picasso.with(context).load("http://fdg").placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).into(holder.postImage);
            holder.postImage.setVisibility(View.GONE);
        }

        // Avatar uses the same null, "NULL" and empty checks as the post image. A missing avatar
        // gets the same request replacement with the placeholder drawable.
        if (record.getProfile_image() != null && !record.getProfile_image().equalsIgnoreCase("NULL") && !record.getProfile_image().equals("")) {
            String path = FunctionList.getHttpsUrl(record.getProfile_image());
            Picasso.with(context).load(path).placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);

        } else {
            Picasso.with(context).load("http://fdg").placeholder(R.drawable.ic_place_holder_image)
                    .error(R.drawable.ic_place_holder_image).into(holder.profilePick);
        }

        // Opens CommentPanel with the post's fields as extras, only when ConnectionCheck reports a
        // network. Otherwise it shows a toast.
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                boolean isNetwork = ConnectionCheck.isNetworkAvailable(Controller.context);
                if (isNetwork) {
                    // Reads the row at the position captured when this card was bound, while
                    // "datetime" below comes from the bound record itself.
                    final UserAllPostModel model = postList.get(position);
                    Intent intent = new Intent(context, CommentPanel.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("post_id", model.getPost_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("message", model.getMessage());
                    intent.putExtra("datetime", record.getDates());
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("image_path", model.getImage_path());
                    intent.putExtra("like_status", model.getLike_status());
                    intent.putExtra("total_likes", model.getTotal_likes());
                    intent.putExtra("total_comments", model.getTotalComments());
                    intent.putExtra("selected_user_id", model.getUser_id());
                    intent.putExtra("msgImageType", model.getMsgImageType());
                    context.startActivity(intent);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }

            }
        });

        // Builds the per-post menu from saved preferences. The "Admin" value defaults to "1" when
        // absent.
        holder.img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserAllPostModel mainModel = postList.get(position);
                PopupMenu popup = new PopupMenu(context, holder.img_setting);
                SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                // Three cases. Admin "1" on the signed-in user's own post gives the edit menu.
                // Admin "0" gives the admin menu. Anything else, including Admin "1" on another
                // user's post, gives the plain user menu.
                if (sharedPreferences.getString("Admin", "1").equals("1") && mainModel.getUser_id().equals(sharedPreferences.getString("user_id", ""))) {
                    popup.getMenuInflater().inflate(R.menu.user_popup_menu_edit, popup.getMenu());
                } else if (sharedPreferences.getString("Admin", "1").equals("0")) {
                    popup.getMenuInflater().inflate(R.menu.admin_popup_menu, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.user_popup_menu, popup.getMenu());
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their localized title text, not by menu id, so each
                        // title here must equal the string resource used in the menu files.
                        if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.edit))) {
                            ACTION_TYPE = "edit";
                            // Edit opens the edit dialog filled with the current message. Its
                            // submit goes through editDeletePost to the same endpoint as delete.
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/new_post_message.php";
                            updatePost(mainModel.getPost_id(), mainModel.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.delete))) {
                            ACTION_TYPE = "delete";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/new_post_message.php";
                            // Delete skips any dialog and sends visibility "3" straight away.
                            editDeletePost(mainModel.getPost_id(), "3");
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.feedback))) {
                            Toast.makeText(context, context.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();

                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.save_post))) {
                            ACTION_TYPE = "save_post";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/save_post.php";
                            // Saving sends the existing message with no dialog. Because
                            // "save_post" is neither "edit" nor "delete", getParams takes its last
                            // branch and sends the message as report_message along with user_id,
                            // post_status and datetime.
                            editDeletePost(mainModel.getPost_id(), mainModel.getMessage());
                        } else if (item.getTitle().toString().equalsIgnoreCase(context.getResources().getString(R.string.report))) {
                            ACTION_TYPE = "insert";
                            EDIT_DELETE_REPLY_SAVE_URL = "https://api.example/app/report_post.php";
                            // Report opens the report layout with an empty text box. The typed
                            // reason is sent as report_message under action "insert".
                            updatePost(mainModel.getPost_id(), "");
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Clicking the text always swaps in the full message, which undoes the 180-character cut
        // made during binding.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.message.setText(record.getMessage());
            }
        });

        // Opens a full-screen popup of the raw image path, without the https conversion used for
        // the thumbnail. Failures are only printed.
        holder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserAllPostModel model = postList.get(position);
                if (model.getImage_path() != null && !model.getImage_path().equalsIgnoreCase("NULL") && !model.getImage_path().equals("")) {
                    Uri imag = Uri.parse(model.getImage_path());
                    try {
                        new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, imag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The avatar and the name both open ProfileDetails for the post's author with the same
        // extras, and both need a network.
        holder.profilePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                boolean isNetwork = ConnectionCheck.isNetworkAvailable(Controller.context);
                if (isNetwork) {
                    final UserAllPostModel model = postList.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("selected_user_id", model.getUser_id());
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
                boolean isNetwork = ConnectionCheck.isNetworkAvailable(Controller.context);
                if (isNetwork) {
                    final UserAllPostModel model = postList.get(position);
                    Intent intent = new Intent(context, ProfileDetails.class);
                    intent.putExtra("user_id", model.getUser_id());
                    intent.putExtra("name", model.getName());
                    intent.putExtra("profile_image", model.getProfile_image());
                    intent.putExtra("selected_user_id", model.getUser_id());
                    context.startActivity(intent);
                } else {
                    Validation.showToast(Controller.context, context.getString(R.string.network_problem));
                }
            }
        });

        // Shares a snapshot of the card together with the message text and a store link. After the
        // chooser opens, the share count is reported in the background.
        holder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
                try {
                    // Hides the share button before capture so it is not in the picture, and shows
                    // it again after the chooser is launched.
                    holder.btnshare.setVisibility(View.GONE);
                    holder.cardView.setDrawingCacheEnabled(true);

                    // Copies the drawing cache before turning the cache off, because disabling it
                    // releases the cached bitmap.
                    Bitmap bm = Bitmap.createBitmap(holder.cardView.getDrawingCache());
                    holder.cardView.setDrawingCacheEnabled(false);

                    // Written to the app's external cache dir and named from the current
                    // milliseconds plus the app name, so each share gets a new file.
                    File f = new File(context.getExternalCacheDir(), System.currentTimeMillis() + context.getResources().getString(R.string.app_name) + ".png" );
                    FileOutputStream outStream = new FileOutputStream(f);

                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    URL url = new URL("https://play.google.com/store/apps/details?id=com.soltavan&hl=en");
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_TEXT, record.getMessage() + "\n" + url + " via " +  context.getResources().getString(R.string.app_name)  + " App");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.soltavan.provider", f));
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    }
                    share.setType("*/*");
                    context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share_image) + context.getResources().getString(R.string.app_name) + " App"));

                    holder.btnshare.setVisibility(View.VISIBLE);
                    // Reports the share on a one-off single-thread executor so the network call
                    // stays off the UI thread. The row is read again by its captured position.
                    Executors.newSingleThreadExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            final UserAllPostModel model = postList.get(position);
                            ServerResponse serverResponse = new ServerResponse(context);
                            serverResponse.shareCount(model.getPost_id());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Swaps the icon at once, then posts the new state. The shown count and record fields
        // change only in the success callback.
        holder.btnlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);

                // A record with like_status "1" sends "0" (unlike). Any other status sends "1".
                likeValue = "1";
                if (record.getLike_status().equals("1")) {
                    likeValue = "0";
                    holder.btnlike.setBackgroundResource(R.drawable.likeunselected);
                } else {
                    holder.btnlike.setBackgroundResource(R.drawable.like_selected);
                }


                // Goes through Controller's request queue. editDeletePost uses VolleySingleton's
                // queue instead.
                final StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/app/test_emoji_like.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("Response", response);
                                // Closes any edit or report dialog still referenced by the shared
                                // field, even though this request never opened one.
                                if (dialog != null)
                                    dialog.dismiss();
                                // Flip the like state and adjust the shown count accordingly
                                if (!record.getTotal_likes().equals("0")) {
                                    // Worked cases: total "5" and status "1" give status "0" and
                                    // show "4". Total "1" and status "1" reach 0 and show the
                                    // plain label. Total "5" and status "0" give "6".
                                    int total = Integer.parseInt(record.getTotal_likes());
                                    if (record.getLike_status().equals("1")) {
                                        record.setLike_status("0");
                                        total -= 1;
                                        if (total == 0) {
                                            holder.txt_like.setText(context.getResources().getString(R.string.like));
                                        } else {
                                            holder.txt_like.setText("" + total);
                                        }
                                        record.setTotal_likes("" + total);
                                    } else {
                                        // a switch from another reaction keeps the count
                                        total += record.getLike_status().equals("0") ? 1 : 0;
                                        record.setLike_status("1");
                                        holder.txt_like.setText("" + total);
                                        record.setTotal_likes(""+total);
                                    }
                                } else {
                                    // With a zero count the status still flips, but the count is
                                    // always set to "1", even on an unlike.
                                    if (record.getLike_status().equals("1")) {
                                        record.setLike_status("0");
                                    } else {
                                        record.setLike_status("1");
                                    }
                                    holder.txt_like.setText("1");
                                    record.setTotal_likes("1");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Response", error.toString());
                        if (dialog != null)
                            dialog.dismiss();

                        Validation.showVolleyErrorMessage(context, error);
                    }
                }) {
                    // Called by Volley when it builds the body. It sends the signed-in user's id
                    // and name from preferences along with the post and author ids.
                    @Override
                    protected Map<String, String> getParams() {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                        Map<String, String> params = new HashMap<>();
                        params.put("post_id", record.getPost_id());
                        params.put("user_id", sharedPreferences.getString("user_id", ""));
                        params.put("post_user_id", record.getUser_id());
                        params.put("name", sharedPreferences.getString("Name", ""));
                        params.put("status", likeValue);
                        params.put("datetime", ConnectionCheck.getDateTime());
                        return params;
                    }
                };

                // Ten-second timeout and zero retries, so a slow server produces one error
                // callback rather than a second like.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Controller.getInstance().addToRequestQueue(request);
            }
        });
    }

    /**
     * Shows the edit or report dialog and sends the trimmed text through editDeletePost.
     * ACTION_TYPE and EDIT_DELETE_REPLY_SAVE_URL must already be set, because both are read later.
     */
    private void updatePost(final String postId, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only "edit" gets the edit layout. Every other action, including "insert" for reports,
        // gets the report layout.
        if (ACTION_TYPE == "edit") {
            dialog.setContentView(R.layout.edit_message);
        } else {
            dialog.setContentView(R.layout.report_message);
        }
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final TextView txtSubmit = dialog.findViewById(R.id.txtSubmit);
        final EditText txtContent = dialog.findViewById(R.id.txtContent);

        // Pre-fills the box: the current message for edits, an empty string for reports.
        txtContent.setText(message);

        // Blank input from Validation.checkBlink gives a toast and sends nothing. Valid text is
        // encoded with FunctionList.getEncodedString before sending, and only when a network is
        // available.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = Validation.checkBlink(txtContent.getText().toString().trim());
                if (!result) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    boolean isNetworkAvailable = ConnectionCheck.isNetworkAvailable(Controller.context);
                    if (isNetworkAvailable) {
                        editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The text submit control repeats the button's logic, so either one submits the same way.
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = Validation.checkBlink(txtContent.getText().toString().trim());
                if (!result) {
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.enter_message));
                } else {
                    boolean isNetworkAvailable = ConnectionCheck.isNetworkAvailable(Controller.context);
                    if (isNetworkAvailable) {
                        editDeletePost(postId, FunctionList.getEncodedString(txtContent.getText().toString().trim()));
                    } else {
                        Validation.showToast(context, context.getResources().getString(R.string.connect_to_internet));
                    }

                }
            }
        });

        // The window size is set after show, so the dialog spans the full width and wraps its
        // height.
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends one multipart POST to EDIT_DELETE_REPLY_SAVE_URL with a progress dialog. The second
     * argument means the new message for "edit", the visibility code for "delete", and report text
     * for every other action.
     */
    private void editDeletePost(final String post_id, final String msgVisibility) {
        final DialogAction action = new DialogAction(context);
        action.showDialog();

        // The URL is read here, when the request is built. ACTION_TYPE is read later in getParams
        // and in the response, so changing it in between alters what is sent.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, EDIT_DELETE_REPLY_SAVE_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The body is decoded as text and must be a JSON object with "status" and, on
                // success, "msg".
                String result = new String(response.data);
                try {
                    Log.e("resultResponse  ", "-----resultResponse is -----\n" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    // Status "1" shows the server's message. Status "0" shows the network-problem
                    // toast. Any other status shows nothing but still closes both dialogs.
                    if (status.equals("1")) {
                        Validation.showToast(Controller.context, jsonObject.getString("msg"));
                        // After an edit or delete succeeds, UserPanel is started with CLEAR_TOP so
                        // the feed reloads. Save and report stay on the current screen.
                        if (ACTION_TYPE == "edit" || ACTION_TYPE == "delete") {
                            Intent intent = new Intent(context, UserPanel.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    } else if (status.equals("0")) {
                        Validation.showToast(Controller.context, context.getResources().getString(R.string.network_problem));
                    }
                    if (action != null)
                        action.dismissDialog();
                    // Closes the edit or report dialog only after a parsed response. A transport
                    // error leaves it open.
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON leaves the edit or report dialog open for another try.
                    action.dismissDialog();
                    Validation.showToast(Controller.context, context.getResources().getString(R.string.unknown_error));
                }
            }
        }, new Response.ErrorListener() {
            // Network or HTTP failures close only the progress dialog and let Validation turn the
            // error into a message.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (action != null)
                    action.dismissDialog();
                Validation.showVolleyErrorMessage(context, error);
            }
        }) {
            // Always sends post_id and action. The branch on ACTION_TYPE is case-insensitive and
            // adds the field that action needs.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("post_id", post_id);
                params.put("action", ACTION_TYPE);

                if (ACTION_TYPE.equalsIgnoreCase("edit")) {
                    params.put("message", msgVisibility);
                } else if (ACTION_TYPE.equalsIgnoreCase("delete")) {
                    params.put("visibility", msgVisibility);
                } else {
                    // Reports and saves also need the signed-in user id from preferences, plus a
                    // timestamp from ConnectionCheck.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("talhaji", Context.MODE_PRIVATE);
                    params.put("user_id", sharedPreferences.getString("user_id", ""));
                    params.put("report_message", msgVisibility);
                    params.put("post_status", "1");
                    params.put("datetime", ConnectionCheck.getDateTime());
                }
                Log.e("PARAMS", "PARAMS IS " + params.toString());
                return params;
            }

        };

        // Same one-attempt, ten-second policy as the like request.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(context).addToRequestQueue(volleyMultipartRequest);
    }


    /**
     * Safe to call before any dialog exists, because a null field is skipped.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void showMessageInformation(final String message) {

        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(message)
                .addButton("Ok", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                }).setAnimationEnabled(true)
                .show();
    }

    /**
     * Each row inflates the message_page layout. There is one view type.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_page, parent, false);
        return new MyHolder(view);
    }

    /**
     * Caches every view of a card once, so binding needs no further lookups.
     */
    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView datetime, postType, txtName, subject, message, txt_like, txt_share;
        CircleImageView profilePick;
        ImageView postImage, btnlike, btnshare;
        ImageView img_setting;
        CardView cardView;
        TextView btnComment;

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
            txt_like = itemView.findViewById(R.id.like_text);
            txt_share = itemView.findViewById(R.id.txt_share);
            btnshare = itemView.findViewById(R.id.btnshare);
            btnlike = itemView.findViewById(R.id.btnlike);
            btnComment = itemView.findViewById(R.id.btnComment);
            profilePick = itemView.findViewById(R.id.profilePick);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Set this before the feed scrolls to the end. Without a listener, onBindViewHolder never asks
     * for more data.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Call this after appending a page. It redraws all rows and clears isLoading so the next
     * end-of-list bind can load again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Downloads an image by URL and saves it as the post id plus ".jpeg" on external storage. It
     * does not depend on any adapter instance.
     */
    public static void imageDownload(Context ctx, String url, String postId) {
        Target target = getTarget(ctx, url, postId);
        // The target is added to LOADING before the load starts, so it is still held when Picasso
        // calls back.
        LOADING.add(target);
        Picasso.with(ctx)
                .load(url)
                .into(target);
    }

    /**
     * Picasso keeps targets only weakly, so each one is held here until its load ends.
     */
    private static final Set<Target> LOADING = new HashSet<>();

    /**
     * Builds a target that removes itself from LOADING when the load succeeds or fails, so the set
     * does not keep finished targets.
     */
    private static Target getTarget(final Context context, String url, final String postId) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                LOADING.remove(this);
                // Compressing and writing happen on a new thread, keeping disk work off the thread
                // that delivers the bitmap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Folder under external storage root, created with any missing parents on
                        // first use.
                        String path = Environment.getExternalStorageDirectory() + "/himmat/";
                        File dir = new File(path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        String fileName = postId + ".jpeg";
                        File file = new File(dir, fileName);
                        try {
                            // Creates the file if absent. An existing file for the same post id is
                            // overwritten, at JPEG quality 80.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            if (isSuccess) {
                                Log.e("Success", "success   " + file);
                            } else {
                                Log.e("Fail", "fail    " +file);
                            }
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            // A failed load only drops the target. Nothing is written.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                LOADING.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    /**
     * Maps msgImageType "1" to "12" onto a drawable or color background behind the text. Any other
     * non-"0" value keeps whatever background the view already had.
     */
    private void setCustomTextTheme(final MyHolder holder, final String imageType) {
        if (imageType.equals("1")) {
            holder.message.setBackgroundResource(R.drawable.img_back_first);
        } else if (imageType.equals("2")) {
            holder.message.setBackgroundResource(R.color.colorPink);
        } else if (imageType.equals("3")) {
            holder.message.setBackgroundResource(R.drawable.img_back_third);
        } else if (imageType.equals("4")) {
            holder.message.setBackgroundResource(R.color.colorLightBlue);
        } else if (imageType.equals("5")) {
            holder.message.setBackgroundResource(R.drawable.img_back_fifth);
        } else if (imageType.equals("6")) {
            holder.message.setBackgroundResource(R.color.safron);
        } else if (imageType.equals("7")) {
            holder.message.setBackgroundResource(R.color.color_light_black);
        } else if (imageType.equals("8")) {
            holder.message.setBackgroundResource(R.color.color_light_pink);
        } else if (imageType.equals("9")) {
            holder.message.setBackgroundResource(R.color.color_light_blue_first);
        } else if (imageType.equals("10")) {
            holder.message.setBackgroundResource(R.color.color_light_blue_second);
        } else if (imageType.equals("11")) {
            holder.message.setBackgroundResource(R.color.color_light_red_first);
        } else if (imageType.equals("12")) {
            holder.message.setBackgroundResource(R.color.color_light_dark_brown);
        }
        // Every themed type shares centered, 25sp, white text. The plain branch in
        // onBindViewHolder undoes this for type "0".
        holder.message.setGravity(Gravity.CENTER);
        holder.message.setTextSize(25);
        holder.message.setTextColor(context.getResources().getColor(R.color.colorWhite));
    }

}
