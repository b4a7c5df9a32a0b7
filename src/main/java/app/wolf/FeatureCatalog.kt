package app.wolf

/**
 * The features of the debug panel that can be switched on and off: exception capture
 * (isClosable) and network capture (name), each with its log table.
 */
object FeatureCatalog {
    val isClosable: WolfFeatureController.Feature
        get() = WolfFeatureController.EXCEPTION
    val name: WolfFeatureController.Feature
        get() = WolfFeatureController.NET
}
