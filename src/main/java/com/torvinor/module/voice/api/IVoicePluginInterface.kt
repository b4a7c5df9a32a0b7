package com.torvinor.module.voice.api

/**
 * A part of the voice SDK (real-time room, settings) that the SDK hands out by its type.
 */
interface IVoicePluginInterface
