/*
 * Enumerates apps, each carrying a scheme name, a back button label and an Android package name.
 * All three values are fixed when the constant is created and exposed through plain getters.
 */
package com.landaren.sdk.rennotro.internal.config;

import org.jetbrains.annotations.NotNull;

public enum App {
    TOUTIAO("snssdk143", "今日头条", "com.ss.android.article.news"),
    TOUTIAO_LITE("snssdk35", "今日头条极速版", "com.ss.android.article.lite"),
    XIGUA_VIDEO("snssdk32", "西瓜视频", "com.ss.android.article.video"),
    DOUYIN("snssdk1128", "抖音", "com.ss.android.ugc.aweme"),
    DOUYIN_LITE("snssdk2329", "抖音极速版", "com.ss.android.ugc.aweme.lite"),
    HUOSHAN_VIDEO("snssdk1112", "抖音火山版", "com.ss.android.ugc.live"),

    /**
     * This entry and the two after it have an empty package name, so a lookup by package name
     * can't tell these three apart.
     */
    BILIBILI("bilibili", "哔哩哔哩", ""),

    KUAI_SHOU("kwai", "快手", ""),
    /**
     * Shares its back button label with the entry above, so that label alone doesn't identify a
     * single entry.
     */
    KUAI_SHOW_LITE("ksnebula", "快手", "");

    @NotNull
    private final String schemeName;
    @NotNull
    private final String backButtonName;
    @NotNull
    private final String packageName;

    /**
     * Stores the arguments unchecked; the constant declarations above are the only source of these
     * values.
     */
    App(String scheme, String buttonName, String packageName) {
        this.schemeName = scheme;
        this.backButtonName = buttonName;
        this.packageName = packageName;
    }

    @NotNull
    public final String getBackButtonName() {
        return backButtonName;
    }

    @NotNull
    public final String getPackageName() {
        return packageName;
    }

    @NotNull
    public final String getSchemeName() {
        return schemeName;
    }
}
