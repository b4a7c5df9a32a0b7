/*
 * Adapts a GameGoodItem callback as a function object. Both invoke and onGameGoodSelected pass the
 * item straight through to it.
 */
package pay.dialog

import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem

class GameGoodCallbackWrapper(
    private val callback: (GameGoodItem) -> Unit
) : ((GameGoodItem) -> Unit) {

    override fun invoke(gameGoodItem: GameGoodItem) {
        onGameGoodSelected(gameGoodItem)
    }

    fun onGameGoodSelected(gameGoodItem: GameGoodItem) {
        callback.invoke(gameGoodItem)
    }

}
