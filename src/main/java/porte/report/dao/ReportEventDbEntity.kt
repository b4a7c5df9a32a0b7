package porte.report.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "porte_os_report_module_record")
data class ReportEventDbEntity(
    @ColumnInfo(name = "event")
    val event: String
) {

    /**
     * Left at 0, this lets Room assign a fresh id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0

    /**
     * Compares only event, so two rows with the same text but different ids are equal and collapse
     * in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportEventDbEntity) return false

        if (event != other.event) return false

        return true
    }

    override fun hashCode(): Int {
        return event.hashCode()
    }

    override fun toString(): String {
        return "ReportEventDbEntity(event=$event)"
    }

}
