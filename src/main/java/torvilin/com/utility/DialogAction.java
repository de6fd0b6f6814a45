package torvilin.com.utility;

import android.app.ProgressDialog;
import android.content.Context;

import com.soltavan.R;

/**
 * A non-cancelable "Loading..." dialog shown while a request runs.
 */
public class DialogAction {

    private final ProgressDialog progressDialog;

    public DialogAction(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        progressDialog.show();
    }

    /**
     * Safe to call more than once.
     */
    public void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
