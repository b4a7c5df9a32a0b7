/*
 * Room DAO for stored report events: insert, count, trim and read the event column of the module
 * record table.
 */
package porte.report.dao;

import static porte.report.dao.ModuleRecordSchema.COLUMN_EVENT;
import static porte.report.dao.ModuleRecordSchema.COLUMN_ID;
import static porte.report.dao.ModuleRecordSchema.TABLE_NAME;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface ReportRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull ReportEventDbEntity event);

    /**
     * COUNT(event) counts only rows whose event is not null.
     */
    @Query("SELECT COUNT(event) FROM " + TABLE_NAME)
    int count();

    /**
     * Deletes the rows whose ids the subquery returns; its LIMIT caps the deletion at count rows.
     */
    @Query("DELETE FROM " + TABLE_NAME +
            " WHERE " + COLUMN_ID + " IN (SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " LIMIT :count)")
    void deleteOldest(int count);

    @Query("SELECT " + COLUMN_EVENT + " FROM " + TABLE_NAME + " LIMIT :count")
    @NotNull List<String> queryEvents(int count);
}
