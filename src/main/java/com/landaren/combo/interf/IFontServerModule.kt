package com.landaren.combo.interf

/**
 * The local asset server module ("font-server"): it serves the fonts and web assets on this
 * device while the game runs.
 */
interface IFontServerModule : IComboModuleInterfaceRoot
