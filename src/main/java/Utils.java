import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours shared by the panels and editors.
 */
public class Utils {
    public static final Font unitFont = new Font("SansSerif", Font.PLAIN, 11);
    public static final Color disableColor = Color.gray;
    public static final Color tableSelectionColor = new Color(248, 248, 215);
}
