/*
 * Callback that receives a video's path, title, status and description as four strings.
 */
package torvilin.com.interfacelist;

public interface VideoInterface {
     void startVideo(String videoPath,String videoTitle,String videoStatus,String videoDescription);
}
