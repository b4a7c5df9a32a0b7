package sdk

/** Handed to SdkHolderService.sdkInitWhenLaunch by the launch; the holders answer it only by a patch. */
interface SdkInitCallback
