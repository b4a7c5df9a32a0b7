package app.auth.result

/** The game's listener that ReportTracker.init keeps for the report chain. */
interface GameCallback
