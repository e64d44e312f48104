/*
 * Turns loose hex colour text into the "#"-prefixed form that Android parses.
 */
package unnamed;

/** Colour strings as the web side writes them. */
public class ColorUtils {

    /**
     * A colour string Color.parseColor accepts: "#" is added when missing, and the short forms
     * "#RGB" and "#ARGB" are expanded ("f0a" gives "#ff00aa").
     */
    public static String normalizeColor(String color) {
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        // Each digit is doubled, so "#8f0a" becomes "#88ff00aa". Other lengths pass through
        // unchanged apart from the "#".
        if (hex.length() == 3 || hex.length() == 4) {
            StringBuilder full = new StringBuilder();
            for (char c : hex.toCharArray()) {
                full.append(c).append(c);
            }
            hex = full.toString();
        }
        return "#" + hex;
    }
}
