/*
 * Gathers static helpers that screens call directly: length and pattern checks that return
 * booleans for form input, and three ways to show the user a message. The checks only inspect
 * their input and show nothing, so callers decide what to display. The messaging helpers build and
 * show UI at once on the given context, so they must run on the main thread with a context that
 * can host a dialog, such as an activity. showVolleyErrorMessage maps a failed network request to
 * a localized string before showing it.
 */
package torvilin.com.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.soltavan.R;

import torvilin.com.soltavan.MainActivity;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class Validation {
    /*****************************************************************************************************************
     *************************************    EMPTY STRING CHECKER  **************************************************
     ******************************************************************************************************************/
    public static boolean checkBlink(String check) {
        // Returns true for any non-empty string, and whitespace counts as content, so a single
        // space passes; a null argument throws NullPointerException.
        if (check.length() == 0) {
            return false;
        }
        return true;
    }

    public static boolean passwordLength(String check) {
        // Accepts four or more characters: "abc" (3) fails and "abcd" (4) passes. There is no
        // upper limit and no check of which characters are used.
        if (check.length() > 3) {
            return true;
        } else {
            return false;
        }
    }

    /******************************************************************************************************************
     *************************************    MOBILE NUMBER LENGTH CHECKER  **************************************************
     ******************************************************************************************************************/
    public static boolean mobileNumberLength(String check) {
        // Both bounds are strict, so only a length of exactly 10 passes, while 9 and 11 fail. Only
        // the length is checked, so digits are not enforced, and a leading plus sign with ten
        // digits (11 characters) fails.
        if (check.length() > 9 && check.length() < 11) {
            return true;
        } else {
            return false;
        }
    }

    /******************************************************************************************************************
     *************************************    EMAIL PATTERN CHECKER  **************************************************
     ******************************************************************************************************************/
    public static boolean isValidEmail(CharSequence target) {
        // Null is rejected before matching because the matcher cannot take null. matches()
        // requires the whole text to fit the pattern, not just part of it.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /******************************************************************************************************************
     *************************************   SHORT TOAST MESSAGE PRINTER  **************************************************
     ******************************************************************************************************************/
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /******************************************************************************************************************
     *************************************   SHOW VOLLEY ERROR  **************************************************
     ******************************************************************************************************************/
    public static void showVolleyErrorMessage(Context context, VolleyError volleyError){
        // Starts null and each branch fills it from string resources; a VolleyError of any other
        // subtype leaves it null. Auth failures reuse the internet-connection text instead of
        // having a message of their own.
        String error=null;
        if(volleyError instanceof NetworkError){
            error=context.getResources().getString(R.string.connect_to_internet);
        }else if(volleyError instanceof ServerError){
            error=context.getResources().getString(R.string.server_error);
        }else if(volleyError instanceof AuthFailureError){
            error=context.getResources().getString(R.string.connect_to_internet);
        }else if(volleyError instanceof ParseError){
            error=context.getResources().getString(R.string.parsing_error);
        }else if(volleyError instanceof NoConnectionError){
            error=context.getResources().getString(R.string.connect_to_internet);
        }else if(volleyError instanceof TimeoutError){
            error=context.getResources().getString(R.string.time_out_connection);
        }

        // Showing a dialog on a finishing or non-activity context can throw. Any exception here is
        // printed and dropped, so the caller carries on without a dialog.
        try {
            new AlertDialog.Builder(context)
                    .setMessage(error)
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************************************************************************************************
     *************************************   SHOW TEXT MESSAGE DIALOG BOX  **************************************************
     ******************************************************************************************************************/

    public static void showTextMessage(Context context, String msg){
        // Declared final so the anonymous callback below can reach the dialog to dismiss it.
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(msg)
                .addButton(
                        context.getString(R.string.ok),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.pdlg_color_red,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                // The dialog is dismissed first, then MainActivity opens on the
                                // same context. The current screen is not finished and no intent
                                // flags are set, so it stays on the back stack beneath the new
                                // one.
                                context.startActivity(new Intent(context, MainActivity.class));
                            }
                        }
                )
                .setAnimationEnabled(true)
                .show();
    }

    /**
     * Same dialog as showTextMessage, but OK only closes it, so the user stays on the current
     * screen.
     */
    public static void showInfoMessage(Context context, String msg){
        final PrettyDialog pDialog = new PrettyDialog(context);
        pDialog.setIcon(R.drawable.pdlg_icon_info)
                .setIconTint(R.color.pdlg_color_green)
                .setMessage(msg)
                .addButton(
                        context.getString(R.string.ok),					// button text
                        R.color.pdlg_color_white,		// button text color
                        R.color.pdlg_color_red,		// button background color
                        new PrettyDialogCallback() {		// button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .setAnimationEnabled(true)
                .show();
    }
}
