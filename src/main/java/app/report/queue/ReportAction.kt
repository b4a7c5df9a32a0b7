package app.report.queue

/** Одно действие отчёта: параметры и отметка времени. */
data class ReportAction(
    val params: Map<String, String>,
    val ts: Long,
)
