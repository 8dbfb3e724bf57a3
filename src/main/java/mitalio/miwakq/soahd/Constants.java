package mitalio.miwakq.soahd;

/**
 * Result keys of the add-text screen, shared by both editors.
 */
public class Constants {
    /**
     * fontcolor holds an int colour, and fonttype holds a font asset path.
     */
    public static final String fontcolor = "color_text";
    public static final String fonttype = "font_type";
}
