/*
 * Declares the paged list view of ConsumeItem and the load action carrying load-more and tab type.
 */
package com.landaren.zennorio.ui

import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import lifecycle.PagedListView
import lifecycle.PresenterAction

interface ConsumeListView : PagedListView<ConsumeItem> {
    class ConsumeLoadAction(val loadMore: Boolean,
                            val tabType: String) :
        PresenterAction
}
