/*
 * Record store in which most calls name a Class to pick the collection they act on, with entries
 * addressed by long ids. Only add takes just the record, with no class or id.
 */
package app.storage2;

import androidx.annotation.Nullable;

import com.landaren.wolf.base.entities.WolfInfoProtocol;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface WolfInfoStore {
    <T> long count(@NotNull Class<T> clazz);

    <T> void clearAll(@NotNull Class<T> clazz);

    /**
     * The result is nullable, so callers must handle a null return.
     */
    @Nullable
    <T extends WolfInfoProtocol> T findById(@NotNull Class<T> clazz, long id);

    void add(@NotNull WolfInfoProtocol info);

    <T extends WolfInfoProtocol> void put(@NotNull Class<T> clazz, @NotNull WolfInfoProtocol info, long id);

    @NotNull
    <T extends WolfInfoProtocol> List<String> queryIds(@NotNull Class<T> clazz, @NotNull String query);

    <T> void deleteById(@NotNull Class<T> clazz, long id);
}
