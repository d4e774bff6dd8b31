/*
 * Holds two request-type constants, GET = 1 and POST = 2, and a serviceUrl field.
 */
package platinum.app.kanhaphotosuit.Photo_Suit.editor;

public class tshServiceHandler {
    public static final int GET = 1;
    public static final int POST = 2;

    static String serviceUrl;
}
