/*
 * Root of the URL types; each getter reads the current environment and language on every access.
 */
package app.webview

import account.manager.EnvConfig2
import app.env.TorvoVexInfo

internal sealed class BaseUrl {

  abstract fun buildUrl(): String

  val baseHost: String
    get() = TorvoVexInfo.env.getAccountWebUrl()

  /**
   * Only UE and sandbox add a path segment; with no else branch, the when must name every
   * environment.
   */
  val pathPrefix: String
    get() =
      when (TorvoVexInfo.env) {
        EnvConfig2.ProdEnv -> ""
        EnvConfig2.PreEnv -> ""
        EnvConfig2.TestEnv -> ""
        EnvConfig2.UeEnv -> "ue/"
        EnvConfig2.PtsEnv -> ""
        EnvConfig2.SandboxEnv -> "sandbox/"
      }

  val language: String
    get() = TorvoVexInfo.languageCode
}
