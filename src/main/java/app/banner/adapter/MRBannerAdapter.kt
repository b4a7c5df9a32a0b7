package app.banner.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.banner.holder.NewsViewHolder

/** The pages of a banner, one image each; the subclass loads each item's image and its click. */
abstract class MRBannerAdapter<T>(datas: List<T>) : RecyclerView.Adapter<NewsViewHolder>() {

    private val datas = ArrayList(datas)

    fun setDatas(list: List<T>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun bindItem(holder: NewsViewHolder, data: T, position: Int, size: Int)

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder =
        NewsViewHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        bindItem(holder, datas[position], position, datas.size)
    }
}
