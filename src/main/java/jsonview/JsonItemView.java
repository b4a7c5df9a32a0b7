package jsonview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One row of the JSON viewer: a container holding the line's text. */
public class JsonItemView extends LinearLayout {
    public final TextView textView;

    public JsonItemView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextIsSelectable(true);
        addView(textView);
    }
}
