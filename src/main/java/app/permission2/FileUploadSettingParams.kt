package app.permission2

/**
 * The dialog shown after a permission was refused for good: its title and tip, and the buttons
 * that cancel or open the app's settings.
 */
class FileUploadSettingParams(
    val title: String,
    val tip: String,
    val cancelText: String,
    val settingText: String,
)
