/*
 * Maps each registered data class to a view type, and that type to an ItemBinder class. Binders
 * are then built by reflection through a constructor that takes only a Context. Items are looked
 * up by the exact name of their runtime class, so subclasses of a registered class do not match.
 */
package app.adapter

import android.content.Context
import app.itembinder.ItemBinder

/**
 * 当需要同时使用多个 [ItemBinder] 时使用ꎮ
 */
class MultiTypeAdapter<T : Any>(
        val context: Context,
        dataList: MutableList<T> = ArrayList()
) : BaseMultiTypeAdapter<T>(dataList) {

    // 数据类 -> View 类（type）
    private val viewTypeIds = HashMap<String, Int>()

    // type -> View 类 [ItemBinder]
    private val viewClasses = hashMapOf<Int, Class<out ItemBinder<*>>>()

    private fun hashTypePair(a: Class<*>, b: Class<out ItemBinder<*>>) = a.hashCode() * 31 + b.hashCode()

    /**
     * 注册数据类、itemView、binder ViewHolder
     */
    fun register(dataClass: Class<*>, viewClass: Class<out ItemBinder<*>>) {
        val viewTypeId = hashTypePair(dataClass, viewClass)
        viewTypeIds[dataClass.name] = viewTypeId
        viewClasses[viewTypeId] = viewClass
    }

    override fun createItemBinder(viewType: Int): ItemBinder<*>? {
        val viewClazz = viewClasses[viewType] ?: return null
        // The binder class must declare a (Context) constructor, or reflection throws.
        return viewClazz.getDeclaredConstructor(Context::class.java).newInstance(context)
    }

    override fun getItemType(data: T) = viewTypeIds[data::class.java.name] ?: -1
}
