/*
 * Stand-in for the PrettyDialog library's button callback (libs.mjn.prettydialog), written from
 * the app's calls. Not the library's code.
 */
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
