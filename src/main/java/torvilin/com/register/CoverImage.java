package torvilin.com.register;

import com.soltavan.R;

import torvilin.com.utility.UrlList;

/**
 * Changes the cover picture with the profile picture screen: only the endpoint, the returned
 * key / prefs key "profile_cover" and the title differ.
 */
public class CoverImage extends Profile {

    public CoverImage() {
        uploadUrl = UrlList.URL_COVER_PICK;
        imageKey = "profile_cover";
        titleRes = R.string.account_cover_image;
    }
}
