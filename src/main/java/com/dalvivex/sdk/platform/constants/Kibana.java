/*
 * Groups string key names by topic: Common holds game, region and uid, DataReport holds the fields
 * of a report entry, and Pay holds purchase fields. Each holder is a final class with a private
 * constructor and a single INSTANCE, so the keys are read as static constants. All keys are
 * compile-time constants, so their text is inlined into callers and any change needs those callers
 * rebuilt.
 */
package com.dalvivex.sdk.platform.constants;

import org.jetbrains.annotations.NotNull;

public final class Kibana {
    /**
     * Sole instance of the outer holder; its only content is the nested groups.
     */
    @NotNull
    public static final Kibana INSTANCE = new Kibana();

    /**
     * Private so the holders cannot be created outside this class; each nested class repeats the
     * same pattern.
     */
    private Kibana() {
    }

    /**
     * Keys shared across topics, identifying the game, region and user.
     */
    public static final class Common {
        /**
         * 通用键
         *
         * @note 游戏
         */
        @NotNull
        public static final String Key_Game = "game";

        /**
         * @note 服务器
         */
        @NotNull
        public static final String Key_Region = "region";

        /**
         * @note uid
         */
        @NotNull
        public static final String Key_Uid = "uid";

        /**
         * Sole instance, same pattern as the outer class.
         */
        @NotNull
        public static final Common INSTANCE = new Common();

        private Common() {
        }
    }

    /**
     * Values here are lower-case words, with mdk_version the only one using an underscore, so a
     * new key's text must match whatever the receiving side expects rather than a fixed style.
     */
    public static final class DataReport {
        /**
         * 日志键
         *
         * @note id
         */
        @NotNull
        public static final String Key_Id = "id";
        /**
         * @note 日志类型
         */
        @NotNull
        public static final String Key_Aid = "aid";
        /***
         * @note 用户当前操作的接口
         */
        @NotNull
        public static final String Key_Address = "address";
        /**
         * @note 用户当前操作的参数
         */
        @NotNull
        public static final String Key_Params = "params";
        /***
         * @note 用户当前操作的结果
         */
        @NotNull
        public static final String Key_Result = "result";
        /**
         * @note 堆栈信息
         */
        @NotNull
        public static final String Key_Stack = "stack";
        /**
         * @note 错误码
         */
        @NotNull
        public static final String Key_Code = "code";
        /**
         * @note 错误码所对应的消息
         */
        @NotNull
        public static final String Key_Message = "message";

        /**
         * @note 场景
         */
        @NotNull
        public static final String Key_Scene = "scene";

        /**
         * @note MDK framework version
         */
        @NotNull
        public static final String Key_Mdk_Version = "mdk_version";

        @NotNull
        public static final DataReport INSTANCE = new DataReport();

        private DataReport() {
        }
    }

    /**
     * Pay values use camelCase, such as productId and notifyUrl, unlike DataReport's mdk_version,
     * so the two groups follow no shared naming rule.
     */
    public static final class Pay {
        /**
         * 支付
         *
         * @note 产品id
         */
        @NotNull
        public static final String Key_ProductId = "productId";
        /**
         * @note 价格
         */
        @NotNull
        public static final String Key_Amount = "amount";
        /***
         * @note 货币
         */
        @NotNull
        public static final String Key_Currency = "currency";
        /***
         * @note 订单
         */
        @NotNull
        public static final String Key_OrderId = "orderId";
        /***
         * @note 透传参数
         */
        @NotNull
        public static final String Key_Expend = "expend";

        /***
         * @note 产品类型
         */
        @NotNull
        public static final String Key_ProductType = "productType";

        /***
         * @note 产品描述
         */
        @NotNull
        public static final String Key_ProductDesc = "productDesc";

        /***
         * @note 价格档位
         */
        @NotNull
        public static final String Key_PriceTier = "priceTier";

        /***
         * @note 产品名
         */
        @NotNull
        public static final String Key_ProductName = "productName";
        /**
         * @note luckyCatId
         */
        @NotNull
        public static final String Key_LuckyCatId = "luckyCatId";

        /**
         * @note txid
         */
        @NotNull
        public static final String Key_Txid = "txid";
        /**
         * @note 回调地址
         */
        @NotNull
        public static final String Key_NotifyUrl = "notifyUrl";

        @NotNull
        public static final Pay INSTANCE = new Pay();

        private Pay() {
        }
    }
}
