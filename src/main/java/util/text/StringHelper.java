package util.text;

import android.widget.Button;

import java.util.List;

/** Builds the texts of the pickers' send buttons, "Send Files  (3)". */
public class StringHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends the list's size and the suffix to the builder and shows the result on the button. */
    public static void setButtonCountText(List<?> items, StringBuilder builder, String suffix, Button button) {
        builder.append(items.size()).append(suffix);
        button.setText(builder.toString());
    }
}
