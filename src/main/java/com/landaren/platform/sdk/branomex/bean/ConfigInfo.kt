/*
 * Bean holding a mutable list of property reference strings, created empty with each instance.
 */
package com.landaren.platform.sdk.branomex.bean

import java.util.ArrayList

class ConfigInfo {
    /**
     * 属性信息 引用
     */
    val propertiesList = ArrayList<String>()
}
