package com.landaRen.support.web

/** The SDK's web view client base stands in the account web view package. */
typealias BaseWebViewClient = com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient
