/*
 * Single-method interface through which an implementation receives a String response.
 */
package torvilin.com.volley;

public interface VolleyCallback {
    void onSuccess(String response);
}
