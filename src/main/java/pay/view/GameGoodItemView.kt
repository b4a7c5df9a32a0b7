package pay.view

import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

/** A view of the pay panel's game-goods list that shows one good (GoodsAdapter binds it). */
interface GameGoodItemView {

    fun setData(item: GameGoodItem)
}
