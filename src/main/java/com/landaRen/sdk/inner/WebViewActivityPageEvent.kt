package com.landaRen.sdk.inner

import com.landaren.combo.tracer.ComboTraceEvent

/** Trace event of an activity page in the inner web view, at one [ActivityInnerOpenStage]. */
class WebViewActivityPageEvent(stage: Int) : ComboTraceEvent(1050, "webview_activity_page", -1, stage)
