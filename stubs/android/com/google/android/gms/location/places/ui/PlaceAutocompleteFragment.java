/*
 * Stand-in for Play services' legacy Places PlaceAutocompleteFragment, written from the app's
 * calls. Not the library's code: the app only declares fields of this type and calls the
 * inherited onDestroy(), so it is a plain framework fragment.
 */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;

public class PlaceAutocompleteFragment extends Fragment {
}
