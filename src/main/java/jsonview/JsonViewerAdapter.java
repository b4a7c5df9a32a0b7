package jsonview;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Shows a JSON document indented, one row a line; text that is no JSON shows as it is. */
public class JsonViewerAdapter extends BaseJsonViewerAdapter {
    private final String[] lines;

    public JsonViewerAdapter(String json) {
        lines = format(json == null ? "" : json.trim()).split("\n");
    }

    private static String format(String json) {
        try {
            if (json.startsWith("{")) return new JSONObject(json).toString(2);
            if (json.startsWith("[")) return new JSONArray(json).toString(2);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        JsonItemView row = new JsonItemView(parent.getContext());
        row.textView.setTextColor(Color.parseColor("#333333"));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((JsonItemView) holder.itemView).textView.setText(lines[position]);
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }
}
