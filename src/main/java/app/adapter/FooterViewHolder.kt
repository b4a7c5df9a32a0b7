/*
 * Holder that only wraps a footer view; the adapter never binds it.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
