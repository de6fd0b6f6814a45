/*
 * Callback that receives either a list of reply models or a comment string.
 */
package torvilin.com.interfacelist;

import torvilin.com.pojo.ReplyModel;

import java.util.ArrayList;

public interface ChatReplyInterface {
    void setReplyValue(ArrayList<ReplyModel> replyList);
    void setCommentValue(String value);
}
