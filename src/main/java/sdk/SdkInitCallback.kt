package sdk

/** Handed to the cloud-game SDK's init at launch. */
interface SdkInitCallback
