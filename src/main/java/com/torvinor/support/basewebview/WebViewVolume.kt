/*
 * Holds process-wide volume levels from 0 to 100 for web content. There is one overall level, set
 * by setWebViewVolume, and three category levels (audio effects, voice, background music), which
 * are set only when setGameVolumes parses a JSON string. A value of -1 marks a level that was
 * never set. The category getters fall back to the overall level and then to 100.
 * getsWebViewVolume instead falls back to the audio effects level. Each method first checks the
 * m__m redirect hook.
 */
package com.torvinor.support.basewebview

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject
import Shared.EmptyArgs

object WebViewVolume {
    const val AUDIO_EFFECTS_VOLUME = "audio_effects_volume"
    const val VOICE_VOLUME = "voice_volume"
    const val BGM_VOLUME = "bgm_volume"

    /**
     * When set and isRedirect reports true for a method's index, that method passes its arguments
     * to invocationDispatch and uses its result instead of running its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * -1 means never set. Every setter clamps into 0..100, so once a level is set it cannot return
     * to -1.
     */
    private var webViewVolume = -1
    private var webViewAudioEffectsVolume = -1
    private var webViewVoiceVolume = -1
    private var webViewBgmVolume = -1

    /**
     * Returns the voice level, else the overall level, else 100. For example, with voice unset and
     * overall at 40, this returns 40.
     */
    fun getWebViewVoiceVolume(): Int =
            if (m__m?.isRedirect(2) == true) {
                m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            } else {
                if (webViewVoiceVolume == -1) {
                    if (webViewVolume == -1) {
                        100
                    } else {
                        webViewVolume // falls back to the overall volume
                    }
                } else {
                    webViewVoiceVolume
                }
            }

    fun getWebViewAudioEffectsVolume(): Int =
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
            } else {
                if (webViewAudioEffectsVolume == -1) {
                    if (webViewVolume == -1) {
                        100
                    } else {
                        webViewVolume // falls back to the overall volume
                    }
                } else {
                    webViewAudioEffectsVolume
                }
            }

    fun getWebViewBgmVolume(): Int =
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
            } else {
                if (webViewBgmVolume == -1) {
                    if (webViewVolume == -1) {
                        100
                    } else {
                        webViewVolume // falls back to the overall volume
                    }
                } else {
                    webViewBgmVolume
                }
            }

    /**
     * The fallback runs the reverse way from the category getters. After setGameVolumes with only
     * audio_effects_volume 30, this returns 30, while getWebViewVoiceVolume still returns 100.
     */
    fun getsWebViewVolume(): Int =
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                if (webViewVolume == -1) {
                    // If the overall volume was never set, use the audio effects volume
                    if (webViewAudioEffectsVolume == -1) {
                        100
                    } else {
                        webViewAudioEffectsVolume
                    }
                } else {
                    webViewVolume
                }
            }

    /**
     * Clamps into 0..100, so 150 becomes 100 and -5 becomes 0.
     */
    fun setWebViewVolume(webViewVolume: Int) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf<Any>(webViewVolume))
        } else {
            WebViewVolume.webViewVolume = webViewVolume
            if (WebViewVolume.webViewVolume > 100) {
                WebViewVolume.webViewVolume = 100
            }
            if (WebViewVolume.webViewVolume < 0) {
                WebViewVolume.webViewVolume = 0
            }
        }
    }

    /**
     * Only setGameVolumes calls the three private category setters, and they clamp the same way.
     */
    private fun setWebViewVoiceVolume(webViewVoiceVolume: Int) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf<Any>(webViewVoiceVolume))
        } else {
            WebViewVolume.webViewVoiceVolume = webViewVoiceVolume
            if (WebViewVolume.webViewVoiceVolume > 100) {
                WebViewVolume.webViewVoiceVolume = 100
            }
            if (WebViewVolume.webViewVoiceVolume < 0) {
                WebViewVolume.webViewVoiceVolume = 0
            }
        }
    }

    private fun setWebViewAudioEffectsVolume(webViewAudioEffectsVolume: Int) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(
                5,
                this,
                arrayOf<Any>(webViewAudioEffectsVolume)
            )
        } else {
            WebViewVolume.webViewAudioEffectsVolume = webViewAudioEffectsVolume
            if (WebViewVolume.webViewAudioEffectsVolume > 100) {
                WebViewVolume.webViewAudioEffectsVolume = 100
            }
            if (WebViewVolume.webViewAudioEffectsVolume < 0) {
                WebViewVolume.webViewAudioEffectsVolume = 0
            }
        }
    }

    private fun setWebViewBgmVolume(webViewBgmVolume: Int) {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf<Any>(webViewBgmVolume))
        } else {
            WebViewVolume.webViewBgmVolume = webViewBgmVolume
            if (WebViewVolume.webViewBgmVolume > 100) {
                WebViewVolume.webViewBgmVolume = 100
            }
            if (WebViewVolume.webViewBgmVolume < 0) {
                WebViewVolume.webViewBgmVolume = 0
            }
        }
    }

    fun setGameVolumes(jsonVolumesStr: String) {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf<Any>(jsonVolumesStr))
        } else {
            try {
                val jsonObject = JSONObject(jsonVolumesStr)
                // A key that is absent or not a number yields -1 and leaves that level as it was.
                // An explicit -1 in the JSON is treated the same way.
                val webViewAudioEffectsVolume = jsonObject.optInt(AUDIO_EFFECTS_VOLUME, -1)
                val webViewVoiceVolume = jsonObject.optInt(VOICE_VOLUME, -1)
                val webViewBgmVolume = jsonObject.optInt(BGM_VOLUME, -1)
                if (webViewAudioEffectsVolume != -1) {
                    setWebViewAudioEffectsVolume(webViewAudioEffectsVolume)
                }
                if (webViewVoiceVolume != -1) {
                    setWebViewVoiceVolume(webViewVoiceVolume)
                }
                if (webViewBgmVolume != -1) {
                    setWebViewBgmVolume(webViewBgmVolume)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
