/*
 * Callback that receives a list of comment models, a text value, or a latitude and longitude pair.
 */
package torvilin.com.interfacelist;

import torvilin.com.pojo.CommentModel;

import java.util.ArrayList;

public interface CommentInterface {
    void setCommentValue(ArrayList<CommentModel> commentList);
    void setCommentValue(String textValue);
    void getLatLong(double lat,double lon);
}
