package torvilin.com.location;

import android.app.Activity;

import torvilin.com.soltavan.MainActivity;

/**
 * Asks the user to switch location on; OK opens the location settings.
 */
public class StartLocationAlert {

    public StartLocationAlert(Activity activity) {
        MainActivity.displayPromptForEnablingGPS(activity);
    }
}
