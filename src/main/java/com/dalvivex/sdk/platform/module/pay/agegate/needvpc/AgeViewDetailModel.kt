package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel

/** The detail page only shows text, so its model calls nothing. */
class AgeViewDetailModel : BaseMvpModel
