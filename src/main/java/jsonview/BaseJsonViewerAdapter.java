package jsonview;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter of a JSON viewer: one row a line of the formatted document. */
public abstract class BaseJsonViewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
