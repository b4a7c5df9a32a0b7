/*
 * Lists alarm result codes as integers. Zero means success; negative values mark HTTP 4xx, 5xx and
 * other failures, exceptions, missing language text, and product or goods request failures.
 */
package com.torvinor.support.constants;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public enum KibanaAlarmCode {

    CODE_SUCCESS(0),

    CODE_NET_4XX(-1),

    CODE_NET_5XX(-2),

    CODE_NET_OTHER(-3),

    CODE_NET_EXCEPTION(-4),

    /**
     * 自定义lost万国文本
     */
    CODE_CUSTOM_LOST_MULTI_LANGUAGE(-5),

    /**
     * google product info获取失败
     */
    CODE_GET_CHANNEL_PRODUCT_FAILED(-6),

    /**
     * goodsList 接口请求失败
     */
    CODE_GOODS_PLAT_REQUEST_FAILED(-7),

    /**
     * goodsList 创建订单接口请求失败
     */
    CODE_GOODS_PLAT_CREATE_ORDER_FAILED(-8),
	;

    public static RuntimeDirector m__m;

    public final int code;

    private KibanaAlarmCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored code. When the m__m hook redirects call 0, the dispatched value is
     * unboxed from Integer instead.
     */
    public final int getCode() {
        RuntimeDirector m__m = KibanaAlarmCode.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return code;
    }
}
