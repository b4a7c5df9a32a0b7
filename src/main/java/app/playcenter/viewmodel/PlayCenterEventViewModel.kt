/*
 * Holds two NotStickyLiveData channels scoped to the view model, one carrying arbitrary event
 * objects and one carrying callbacks.
 */
package app.playcenter.viewmodel

import androidx.lifecycle.ViewModel
import app.util2.NotStickyLiveData

class PlayCenterEventViewModel : ViewModel() {

    var eventLiveData: NotStickyLiveData<Any> = NotStickyLiveData()
    var actionLiveData: NotStickyLiveData<() -> Unit> = NotStickyLiveData()
}
