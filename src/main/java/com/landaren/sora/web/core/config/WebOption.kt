package com.landaren.sora.web.core.config

/** The web core's options (SoraWebConfig.webOption); none are read yet. */
class WebOption
