package torvilin.com.utility;

/**
 * Flags shared between screens.
 */
public class Cons {

    /**
     * True while a message notification waits to be handled; MainActivity clears it.
     */
    public static boolean msgNotification;
}
