package b0;

/**
 * The app's string join: PinDigitListener appends the tapped digit to the PIN with n.
 */
public final class a_2 {
    public static String n(String first, String second) {
        return first + second;
    }
}
