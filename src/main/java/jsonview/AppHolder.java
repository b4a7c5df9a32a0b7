package jsonview;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter of a JSON viewer: one row a line of the formatted document. */
public abstract class AppHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
