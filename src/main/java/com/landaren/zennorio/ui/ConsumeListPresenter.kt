/*
 * Loads paged consumption records for one of two tabs and reports progress to the view as status
 * strings. A ConsumeLoadAction chooses the page (the next page for load-more, page 1 otherwise)
 * and the repository call (free-time costs for "FREE_TIME", coin costs with "DEDUCT" for any other
 * tab). The loading flag drops actions that arrive while a request is pending. On success the page
 * counter advances and items go to the view; on error only "net_error" is shown.
 */
package com.landaren.zennorio.ui

import androidx.lifecycle.LifecycleOwner
import app.netcall.ApiErrorHandler
import app.pay2.WalletRepository
import lifecycle.LifecyclePresenter
import lifecycle.Action
import lifecycle.bindDestroy

class ConsumeListPresenter(
    val view: ConsumeListView
) : LifecyclePresenter() {

    private val walletRepository: WalletRepository = WalletRepository()
    /**
     * Last page that loaded successfully; only the success callback writes it, so a failed
     * load-more asks for the same page again (currentPage 3 requests 4 until 4 succeeds).
     */
    private var currentPage: Int = 1
    private var loading: Boolean = false

    override fun bindObserver(action: Action) {
        when (action) {
            is ConsumeListView.ConsumeLoadAction -> {
                // Any action arriving mid-request, a refresh included, is ignored; both callbacks
                // clear the flag.
                if (loading) {
                    return
                }
                loading = true
                // Example: currentPage 2 with loadMore gives page 3; a refresh always gives page
                // 1.
                val currentLoadPage = if (action.loadMore) {
                    currentPage + 1
                } else {
                    1
                }
                val observable = if (action.tabType == "FREE_TIME") {
                    walletRepository.getFreeTimeCosts(currentLoadPage, null)
                } else {
                    walletRepository.getCoinCosts(currentLoadPage, "DEDUCT")
                }
                // The start status is sent when the subscription begins, before any result
                // arrives.
                val disposable = observable.doOnSubscribe {
                    if (action.loadMore) {
                        view.showStatus("start_load_more")
                    } else {
                        view.showStatus("start_load_page_data")
                    }
                }
                    .subscribe(
                        {
                            loading = false
                            if (action.loadMore) {
                                view.showStatus("end_load_more")
                            } else {
                                view.showStatus("end_load_page_data")
                            }
                            currentPage = currentLoadPage
                            // Null or empty items are never passed to the view: the first page
                            // reports "no_data", load-more reports "no_more_data".
                            if (it.data.items.isNullOrEmpty()) {
                                if (action.loadMore) {
                                    view.showStatus("no_more_data")
                                } else {
                                    view.showStatus("no_data")
                                }
                            } else {
                                view.setItems(it.data.items, action.loadMore)
                                // On the last page the items are still shown, then "no_more_data"
                                // follows.
                                if (it.data.isLast) {
                                    view.showStatus("no_more_data")
                                }
                            }
                        },
                        ApiErrorHandler(
                            mBlock = { errorCode, msg, _ ->
                                loading = false
                                view.showStatus("net_error")
                            }
                        )
                    )
                // The subscription goes to bindDestroy together with the activity, cast to
                // LifecycleOwner.
                disposable.bindDestroy(getActivity() as LifecycleOwner?)
            }
        }
    }
}
