package app.banner.holder

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** One page of a news banner: the news row's image. */
class NewsViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
