package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * HeaderViewHolder type
 */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
