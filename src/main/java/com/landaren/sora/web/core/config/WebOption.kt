package com.landaren.sora.web.core.config

/** The web core's options (SoraWebConfig.webOption); the first commit reads none yet. */
class WebOption
