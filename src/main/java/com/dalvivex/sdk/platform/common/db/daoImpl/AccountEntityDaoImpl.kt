/*
 * Stores and reads AccountEntity rows through mDBUtils, with uid and login account held in
 * encrypted form: writes clone and encrypt the entity, reads decrypt what they find, and plain uid
 * arguments are encrypted with AESUtils before they are used in a filter. Each method first checks
 * m__m and may hand the whole call to it; otherwise it builds a Selector or WhereBuilder and runs
 * it. List queries pass their raw rows through getDecryptedList, which drops rows that fail to
 * decrypt and repeated uids. When mDBUtils is null, methods return 0, null or the caller's object,
 * or do nothing. Methods with a try block log failures with LogUtils.d instead of throwing.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.entity.AccountEntity

/**
 * 功能： 实现AccountEntityDao
 */
class AccountEntityDaoImpl : BaseDao(), AccountEntityDao {
    companion object {
        @JvmField
        var m__m : RuntimeDirector? = null;
    }
    /**
     * 依次解密加密帐号列表并且每次都对解密后的uid进行去重
     *
     * @param[encryptAccountList]  待解密的加密帐号列表
     * @return [List]  解密后的帐号列表,null 表示待解密列表为null或为空
     */
    private fun getDecryptedList(encryptAccountList: List<AccountEntity>?): List<AccountEntity>? {
        // Every method opens with this guard. If m__m is non-null and isRedirect returns true for
        // the method's own index, the arguments go to invocationDispatch and its result is cast to
        // the return type. The fifteen methods here each use a different index, from 0 to 14, and
        // this one uses 14.
        if (m__m != null && m__m?.isRedirect(14) == true) {
            return m__m?.invocationDispatch(14, this, arrayOf(encryptAccountList))
                    as List<AccountEntity>?
        } else {
            // Null and empty input both end at the null return below. A non-empty list in which
            // every row fails to decrypt still returns an empty list, not null.
            if (encryptAccountList != null && encryptAccountList.isNotEmpty()) {
                val decryptedAccountList = mutableListOf<AccountEntity>()
                // Holds the decrypted uids seen so far. HashSet.add returns false for a repeat, so
                // only the first row per uid in query order is kept. For example, rows A(u1),
                // B(u2), C(u1) give [A, B].
                val uidSet = hashSetOf<String>()
                encryptAccountList.forEach Block@{ encryptedAccount: AccountEntity ->
                    //遍历解密加密帐号列表,并且每次都对解密后的uid进行去重
                    try {
                        // The value returned by decrypt() is what gets kept. A throw here skips
                        // only this row, through the catch below, and the loop carries on.
                        val decryptedAccount: AccountEntity = encryptedAccount.decrypt()
                        if (uidSet.add(decryptedAccount.uid)) {
                            //只保留第一个uid对应的解密帐号
                            decryptedAccountList.add(decryptedAccount)
                        }
                    } catch (e: Exception) {
                        //因为解密失败,所以忽略当前待解密帐号
                        LogUtils.d(
                                "getDecryptedList ignore  encryptedAccount " +
                                        " that decrypt fail,and it is $encryptedAccount ", e
                        )
                    }
                }
                LogUtils.d("getDecryptedList decryptedList is $decryptedAccountList")
                return decryptedAccountList
            }
            return null
        }
    }

    /**
     * 根据登录方式来查询帐号数量
     *
     * @param[type] 登录方式
     * @return [Long]  查询到的帐号数量
     */
    override fun count(type: Int): Long {
        return if (m__m != null && m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(type))
                    as Long//执行替换后的逻辑
        } else {
            // A null mDBUtils gives 0L, which callers cannot tell apart from a table with no rows
            // of this type.
            if (mDBUtils != null) {
                mDBUtils!!.count(
                        Selector.from(AccountEntity::class.java).where(
                                "type",
                                "=",
                                type
                        )
                )
            } else {
                0L
            }
        }
    }

    /**
     * 根据登录方式范围来查询帐号数量
     *
     * @param[types] 登录方式列表
     * @return [Long]  查询到的帐号数量
     */
    override fun countByTypes(vararg types: Int): Long {
        return if (m__m != null && m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(types))
                    as Long//执行替换后的逻辑
        } else {
            if (mDBUtils != null) {
                val selector: Selector = Selector.from(AccountEntity::class.java)
                // The first index opens the filter with where, and each later one adds an or on
                // the same column. For example, types (1, 3) yield type = 1 or type = 3. With no
                // types, no condition is added to the selector.
                types.indices
                        .forEach {
                            if (it == 0) {
                                //第一个为where
                                selector.where(
                                        "type",
                                        "=",
                                        types[it]
                                )//第一次必须使用where
                            } else {
                                selector.or(
                                        "type",
                                        "=",
                                        types[it]
                                )//每次新增 or条件
                            }
                        }
                return mDBUtils!!.count(selector)
            }
            // Reached only when mDBUtils is null, and it returns the same 0 as an empty count.
            return 0
        }
    }

    /**
     * 根据sqlite自增id来删除AccountEntity
     *
     * @param[id] sqlite自增id
     */
    override fun deleteById(id: Int) {
        if (m__m != null && m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf(id))//执行替换后的逻辑
        } else {
            // The id is the row's own sqlite id and is not encrypted, so no AESUtils step is
            // needed. A null mDBUtils makes this a no-op.
            mDBUtils?.deleteById(
                    AccountEntity::class.java,
                    id
            )
        }
    }

    /**
     * 根据uid来删除AccountEntity
     *
     * @param[uid] 待删除AccountEntity对应的uid
     */
    override fun deleteByUid(uid: String?) {
        if (m__m != null && m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf(uid))//执行替换后的逻辑
        } else {
            if (uid != null) {
                // Stored uids are encrypted, so the plain argument is encrypted before matching. A
                // null uid deletes nothing. There is no try here, so an exception from
                // AESUtils.encrypt reaches the caller.
                val encryptedUid: String = AESUtils.encrypt(ComboApplication.getContext(), uid)
                mDBUtils?.delete(
                        AccountEntity::class.java,
                        WhereBuilder.b(
                                "uid",
                                "=",
                                encryptedUid
                        )
                )
            }
        }
    }

    /**
     * 删除游客帐号
     */
    override fun deleteGuestAccountEntity() {
        if (m__m != null && m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf())//执行替换后的逻辑
        } else {
            // Removes every row whose type is 3. Type is compared as a plain value, so nothing is
            // encrypted first.
            mDBUtils?.delete(
                    AccountEntity::class.java,
                    WhereBuilder.b(
                            "type",
                            "=",
                            3
                    )
            )
        }
    }


    /**
     * 查询按登录时间排序的帐号列表,必要时方法内有解密操作
     * @param[type]  用户登录方式
     * @return [List]  查询到的帐号列表,null表示加密列表返回为null或为空
     */
    override fun getAllByTypeOrderByLoginTime(type: Int): List<AccountEntity>? {
        return if (m__m != null && m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf(type))
                    as List<AccountEntity>?//执行替换后的逻辑
        } else {
            // Rows are read still encrypted, and the ordering by login_time set here is the order
            // getDecryptedList keeps when it drops later duplicate uids.
            val encryptedList: List<AccountEntity>? = if (mDBUtils != null)
                mDBUtils!!.findAll(
                        Selector.from(AccountEntity::class.java).where(
                                "type",
                                "=",
                                type
                        ).orderBy("login_time", true)
                )
            else {
                null//串行get方式必须先判空否则结果为java.lang.NullPointerException
            }
            // Both a null mDBUtils and an empty query result come back as null, not as an empty
            // list.
            getDecryptedList(
                    encryptedList
            )
        }
    }

    /**
     * 查询按登录时间排序的帐号列表,必要时方法内有解密操作
     * @param[types]  用户登录方式，可传可变参代表多个方式
     * @return [List]  查询到的帐号列表,null表示加密列表返回为null
     */
    override fun getAllByTypesOrderByLoginTime(vararg types: Int): List<AccountEntity>? {
        return if (m__m != null && m__m?.isRedirect(13) == true) {
            m__m?.invocationDispatch(13, this, arrayOf(types))
                    as List<AccountEntity>?//执行替换后的逻辑
        } else {
            // The selector is built before mDBUtils is checked, using the same where-then-or
            // pattern as countByTypes, and the ordering is added after all conditions.
            val selector = Selector.from(AccountEntity::class.java)
            types.indices
                    .forEach {
                        if (it == 0) {
                            selector.where(
                                    "type",
                                    "=",
                                    types[it]
                            )
                        } else {
                            selector.or(
                                    "type",
                                    "=",
                                    types[it]
                            )
                        }
                    }
            selector.orderBy("login_time", true)
            val encryptedList: List<AccountEntity>? = if (mDBUtils != null)
                mDBUtils!!.findAll(
                        selector
                )
            else {
                null//串行get方式必须先判空否则结果为java.lang.NullPointerException
            }
            getDecryptedList(
                    encryptedList
            )
        }
    }

    /**
     * 查询按登录时间排序后的第一个帐号,必要时方法内有解密操作
     *
     * @return [AccountEntity]  查询到的帐号
     */
    override fun getFirstAccountEntity(): AccountEntity? {
        return if (m__m != null && m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf())
                    as AccountEntity?//执行替换后的逻辑
        } else {
            // The try covers both the query and decrypt(), so a missing row and a failed
            // decryption both come back as null. No type filter is applied, so the first account
            // by login_time across all types is returned.
            try {
                val encryptedAccount = mDBUtils?.findFirst(
                        Selector.from(AccountEntity::class.java)
                                .orderBy("login_time", true)
                ) as AccountEntity?
                return encryptedAccount?.decrypt()
            } catch (e: java.lang.Exception) {
                LogUtils.d(
                        "getFirstAccount fail because decrypt fail",
                        e
                )
                return null
            }
        }
    }

    /**
     * 根据登录方式来查询按登录时间排序后的第一个帐号,必要时方法内有解密操作
     * @param[type]  用户登录方式
     * @return [AccountEntity]  查询到的帐号
     */
    override fun getFirstAccountEntityByType(type: Int): AccountEntity? {
        return if (m__m != null && m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(type))
                    as AccountEntity?//执行替换后的逻辑
        } else {
            try {
                // The same as getFirstAccountEntity, restricted to one type, and an exception
                // again yields null.
                val encryptedAccount = mDBUtils?.findFirst(
                        Selector.from(AccountEntity::class.java).where("type", "=", type)
                                .orderBy("login_time", true)
                ) as AccountEntity?
                encryptedAccount?.decrypt()
            } catch (e: java.lang.Exception) {
                LogUtils.d(
                        "getFirstAccountByType fail because decrypt fail,and type is $type",
                        e
                )
                null
            }
        }
    }

    /**
     * 根据登录方式列表来查询按登录时间排序后的第一个帐号,必要时方法内有解密操作
     * @param[types]  待查询的登录方式列表,可传可变参代表查询多个
     * @return [AccountEntity]  查询到的帐号
     */
    override fun getFirstAccountEntityByTypes(vararg types: Int): AccountEntity? {
        return if (m__m != null && m__m?.isRedirect(12) == true) {
            m__m?.invocationDispatch(12, this, arrayOf(types))
                    as AccountEntity?//执行替换后的逻辑
        } else {
            try {
                // With an empty types array no condition is added, so the selector matches the one
                // getFirstAccountEntity builds.
                val selector = Selector.from(AccountEntity::class.java)
                types.indices
                        .forEach {
                            if (it == 0) {
                                //第一个为where
                                selector.where(
                                        "type",
                                        "=",
                                        types[it]
                                )//第一次必须使用where
                            } else {
                                selector.or(
                                        "type",
                                        "=",
                                        types[it]
                                )//每次新增 or条件
                            }
                        }
                selector.orderBy("login_time", true)
                val encryptedAccount = mDBUtils?.findFirst(
                        selector
                ) as AccountEntity?
                encryptedAccount?.decrypt()
            } catch (e: java.lang.Exception) {
                LogUtils.d(
                        "getFirstAccountByTypes fail because decrypt maybe fail,and types is $types",
                        e
                )
                null
            }
        }
    }

    /**
     * 根据uid来查询按登录时间排序后的第一个帐号,必要时方法内有加密和解密操作
     *
     * @return [AccountEntity]  查询到的帐号
     */
    override fun getFirstAccountEntityByUid(uid: String): AccountEntity? {
        return if (m__m != null && m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, arrayOf(uid))
                    as AccountEntity?//执行替换后的逻辑
        } else {
            if (mDBUtils != null) {
                try {
                    // The lookup compares stored ciphertext with a freshly encrypted uid, so it
                    // can only match when AESUtils.encrypt gives the same output for the same uid
                    // as when the row was written. Unlike deleteByUid, an encryption failure here
                    // is caught and yields null.
                    val encryptedUid: String = AESUtils.encrypt(ComboApplication.getContext(), uid)
                    LogUtils.d("getFirstAccountByUid encryptedUid $encryptedUid")
                    val encryptedAccount = mDBUtils?.findFirst(
                            Selector.from(AccountEntity::class.java).where("uid", "=", encryptedUid)
                                    .orderBy("login_time", true)
                    ) as AccountEntity?
                    encryptedAccount?.decrypt()
                } catch (e: java.lang.Exception) {
                    LogUtils.d(
                            "getFirstAccountByUid fail because encrypt uid or decrypt account " +
                                    "maybe fail,and uid is $uid",
                            e
                    )
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * 保存游客帐号,必要时方法内有加密操作
     * @param[accountEntity]  待保存的帐号
     * @return [AccountEntity] 保存成功后的帐号,即方法形参
     */
    override fun saveGuestAccountEntity(accountEntity: AccountEntity): AccountEntity {
        return if (m__m != null && m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, arrayOf(accountEntity))
                    as AccountEntity//执行替换后的逻辑
        } else {
            val clonedEncryptedAccount: AccountEntity
            try {//从数据库查询出来的已为加密帐号
                // Looks for the stored guest row (type 3). Copying its id onto the caller's entity
                // makes saveOrUpdate overwrite that row instead of inserting a second one. For
                // example, an existing guest row with id 7 leads to row 7 being rewritten.
                val encryptedAccount: AccountEntity? = mDBUtils?.findFirst(
                        Selector.from(AccountEntity::class.java).where("type", "=", 3)
                ) as AccountEntity?
                if (encryptedAccount != null) {
                    accountEntity.id = encryptedAccount.id//只存一个游客帐号
                }
                clonedEncryptedAccount = accountEntity.clone()//避免修改到调用方的对象
                // The value returned by encrypt() on the clone is what gets stored. Any failure in
                // the lookup, clone, encryption or save is only logged.
                mDBUtils?.saveOrUpdate(
                        clonedEncryptedAccount.encrypt()
                )
            } catch (e: java.lang.Exception) {
                LogUtils.d(
                        "saveGuestAccount fail because encrypt fail,and account is $accountEntity",
                        e
                )
            }
            // The caller's object is returned whether or not the save worked, and its id may
            // already have been changed above.
            accountEntity
        }
    }

    /**
     * 保存/更新帐号,必要时方法内有加密操作
     * @param[accountEntity]  待保存/更新的帐号
     * @return [AccountEntity] 保存/更新成功后的对象,即方法形参
     */
    override fun saveOrUpdate(accountEntity: AccountEntity): AccountEntity? {
        return if (m__m != null && m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(accountEntity))
                    as AccountEntity?//执行替换后的逻辑
        } else {
            try {
                // The clone, after encrypt(), supplies the encrypted loginAccount for the lookup
                // and is also the object written, so the stored row never comes from the caller's
                // instance.
                val clonedEncryptedAccount: AccountEntity = accountEntity.clone()
                clonedEncryptedAccount.encrypt()
                // Existing rows are matched on encrypted login_account, not on uid, so one row is
                // kept per login account.
                val oldClonedEncryptedAccount: AccountEntity? = mDBUtils?.findFirst(
                        Selector.from(AccountEntity::class.java).where(
                                "login_account",
                                "=",
                                clonedEncryptedAccount.loginAccount
                        )
                ) as AccountEntity?
                if (oldClonedEncryptedAccount == null) {
                    // For a new row, the clone is saved and its id is then copied back, so the
                    // caller can use that id later, for example with deleteById.
                    mDBUtils?.saveBindingId(clonedEncryptedAccount)
                    accountEntity.id = clonedEncryptedAccount.id
                } else {
                    // For an existing row, its id is set on both objects: the clone so that update
                    // rewrites that row, and the caller's entity so it carries the stored id.
                    accountEntity.id = oldClonedEncryptedAccount.id
                    clonedEncryptedAccount.id = oldClonedEncryptedAccount.id
                    mDBUtils?.update(
                            clonedEncryptedAccount
                    )
                }
            } catch (e: java.lang.Exception) {
                LogUtils.d(
                        "saveOrUpdate fail because encrypt fail,and account is $accountEntity",
                        e
                )
            }
            // As in saveGuestAccountEntity, the caller's object comes back even after a logged
            // failure, possibly without an id having been set.
            accountEntity
        }
    }

    /**
     * 根据uid来更新帐号实名状态
     *
     * @param[isRealName] 待更新的实名状态
     * @param[uid] 待更新实名状态对应的uid
     */
    override fun updateRealNameStatusByUid(isRealName: Boolean, uid: String) {
        if (m__m != null && m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, arrayOf(isRealName, uid))//执行替换后的逻辑
        } else {
            if (mDBUtils != null) {
                try {
                    val encryptedUid: String = AESUtils.encrypt(ComboApplication.getContext(), uid)
                    // The Boolean is written into the SQL text through the string template, while
                    // the encrypted uid is bound through the ? placeholder. An encryption or SQL
                    // error is caught and only logged, and nothing runs when mDBUtils is null.
                    mDBUtils!!.database.execSQL(
                            "UPDATE mihoyoSdkAccount SET  is_real_name=" +
                                    "$isRealName  where uid=?", arrayOf(encryptedUid)
                    )
                } catch (e: java.lang.Exception) {
                    LogUtils.d(
                            "updateRealNameStatusByUid fail because encrypt maybe fail ,and uid is $uid",
                            e
                    )
                }
            }
        }
    }
}
