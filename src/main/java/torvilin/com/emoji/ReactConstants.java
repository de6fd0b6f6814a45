package torvilin.com.emoji;

/**
 * Colour hex strings and reaction names. They are package-private, so only classes in
 * torvilin.com.emoji can read them.
 */
public class ReactConstants {

    static  final String BLUE = "#0366d6";

    static  final String RED_ANGRY = "#f15268";

    static  final String RED_LOVE = "#f0716b";

    static  final String YELLOW_HAHA = "#fde99c";

    static  final String YELLOW_WOW = "#f0ba15";

    static  final String GRAY = "#616770";


    static  final String ANGRY = "Angry";

    static  final String LOVE = "Love";

    static  final String WOW = "Wow";

    static  final String SAD = "Sad";

    static  final String SMILE = "Smile";

    static  final String LIKE = "Like";

    static  final String DEFAULT = "Default";
}
