/*
 * This presenter has no behaviour of its own and only pairs AgeViewDetailActivity with
 * AgeViewDetailModel.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter

class AgeViewDetailPresenter(activity: AgeViewDetailActivity) : BaseMvpPresenter<AgeViewDetailActivity, AgeViewDetailModel>(activity, AgeViewDetailModel()) {
}
