package com.landaren.zennorio.commonlib.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * A service that ARouter creates and hands out by its interface or its path. Services that need
 * no setup keep the empty init.
 */
interface ServiceProvider : IProvider {
    override fun init(context: Context?) {
    }
}
