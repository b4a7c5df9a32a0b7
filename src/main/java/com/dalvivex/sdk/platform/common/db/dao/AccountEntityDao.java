/*
 * Declares the storage contract for locally kept account records: counting and listing them by one
 * type or by several types, saving or updating a record, and deleting by id, by uid or the guest
 * record, with the guest record getting its own save, lookup and delete calls.
 */
package com.dalvivex.sdk.platform.common.db.dao;

import annotations.Nullable2;

import com.dalvivex.sdk.platform.entity.AccountEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AccountEntityDao {

    long count(int type);

    long countByTypes(@NotNull int... types);

    @Nullable2
    AccountEntity saveOrUpdate(@NotNull AccountEntity accountEntity);

    /**
     * Unlike saveOrUpdate, the guest save is declared never to return null.
     */
    @NotNull
    AccountEntity saveGuestAccountEntity(@NotNull AccountEntity accountEntity);

    @Nullable2
    List<AccountEntity> getAllByTypeOrderByLoginTime(int type);

    @Nullable2
    List<AccountEntity> getAllByTypesOrderByLoginTime(@NotNull int... types);

    @Nullable2
    AccountEntity getFirstAccountEntityByType(int type);

    @Nullable2
    AccountEntity getFirstAccountEntityByTypes(@NotNull int... types);

    /**
     *      ---------- 注  意 ----------
     *      只能用于获取 GuestAccountEntity
     *      ---------- 注  意 ----------
     */
    @Nullable2
    AccountEntity getFirstAccountEntity();

    @Nullable2
    AccountEntity getFirstAccountEntityByUid(@NotNull String userUid);

    void deleteById(int id);

    void deleteGuestAccountEntity();

    void deleteByUid(@Nullable2 String uid);

    void updateRealNameStatusByUid(boolean realName, @NotNull String uid);

}
