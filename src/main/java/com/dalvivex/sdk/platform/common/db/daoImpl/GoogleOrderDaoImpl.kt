/*
 * Keeps purchase order records in a local SQLite table, with their fields encrypted on write and
 * decrypted on read. Writes apply encrypt() to a clone() of the caller's order, not to the
 * caller's object. Lookups and deletes encrypt the search value first, because the columns hold
 * ciphertext. A match is found only when AESUtils.encrypt gives the same text for the same input
 * as when the row was written. Every method holds the class-level monitor, so all instances share
 * one lock, and failures are logged without being rethrown.
 */
package com.dalvivex.sdk.platform.common.db.daoImpl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.db.sqlite.WhereBuilder
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.db.dao.BaseDao
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.entity.GoogleOrder

/**
 * Google 订单 dao 实现类，订单字段加密后存储
 */
class GoogleOrderDaoImpl : BaseDao(), GoogleOrderDao {

    /**
     * Saves each order on its own, so an order that fails to encrypt is logged and skipped while
     * the rest are still saved.
     */
    override fun replaceAllOrder(orderList: List<GoogleOrder>) {
        // The lock is the class object, not this instance, so separate instances of the DAO still
        // serialize against each other.
        synchronized(GoogleOrderDaoImpl::class.java) {
            // With no mDBUtils the call does nothing, and the caller gets no error.
            mDBUtils?.run {
                orderList.forEach {
                    try {
                        this.saveOrUpdate(it.clone().encrypt())
                    } catch (e: Exception) {
                        LogUtils.d("replaceAllOrder ignore order with " + it + " because encrypt  maybe fail", e)
                    }
                }
            }
        }
    }

    override fun updateOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // update locates the row by the order's id, so the order must already have
                    // been stored.
                    this.update(order.clone().encrypt())
                } catch (e: Exception) {
                    LogUtils.d("updateOrder fail  because encrypt  maybe fail, and order is " + order, e)
                }
            }
        }
    }

    override fun createOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // Used by replaceOrder for orders whose id is still 0.
                    this.saveBindingId(order.clone().encrypt())
                } catch (e: Exception) {
                    LogUtils.d("createOrder fail because encrypting  maybe fail,and order is " + order, e)
                }
            }
        }
    }

    /**
     * Picks insert or update by id: id 0 counts as never stored, so an order with id 0 goes to
     * createOrder, and id 7 goes to updateOrder. Taking the same lock again inside those calls is
     * allowed because Java monitors are reentrant.
     */
    override fun replaceOrder(order: GoogleOrder) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            if (order.id == 0) {
                createOrder(order)
            } else {
                updateOrder(order)
            }
        }
    }

    override fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // A null googleOrderNo is replaced by an empty string before encryption, so
                    // the query still runs.
                    val encryptedGoogleOrderNo = AESUtils.encrypt(ComboApplication.getContext(), googleOrderNo ?: "")
                    LogUtils.d("getOrderByGoogleOrderNo encryptedGoogleOrderNo is " + encryptedGoogleOrderNo)
                    // If more than one row matches, only the first is returned, decrypted; when no
                    // row matches, the safe call yields null.
                    return this.findFirst<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                            .where("google_order_no", "=", encryptedGoogleOrderNo))?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByGoogleOrderNo fail because encrypting googleOrderNo or decrypting GoogleOrder maybe fail,and googleOrderNo is " +
                            googleOrderNo, e)
                }
            }
            // Reached when mDBUtils is null or when encryption, the query or decryption threw.
            return null
        }
    }

    override fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // Searches the order_no column, not google_order_no, using the caller's own
                    // order number.
                    val encryptedOrderNo = AESUtils.encrypt(ComboApplication.getContext(), mdkOrder ?: "")
                    LogUtils.d("getOrderByMDKOrder encryptedOrderNo is " + encryptedOrderNo)
                    return this.findFirst<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                            .where("order_no", "=", encryptedOrderNo))?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByMDKOrder fail because encrypting mdkOrder or decrypting GoogleOrder maybe fail,and mdkOrder is " +
                            mdkOrder, e)
                }
            }
            return null
        }
    }

    /**
     * Looks up an order by its purchase token, using the same encrypt, match and decrypt steps as
     * the other single-order lookups.
     */
    override fun getOrderByToken(token: String?): GoogleOrder? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    val encryptedToken = AESUtils.encrypt(ComboApplication.getContext(), token ?: "")
                    LogUtils.d("getOrderByToken encryptedToken is " + encryptedToken)
                    return this.findFirst<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                            .where("purchase_token", "=", encryptedToken))?.decrypt()
                } catch (e: Exception) {
                    LogUtils.d("getOrderByToken fail because encrypting token or decrypting GoogleOrder maybe fail,and token is " +
                            token, e)
                }
            }
            return null
        }
    }

    // Decrypts stored orders, skipping those that fail to decrypt
    private val List<GoogleOrder>?.decryptedList: List<GoogleOrder>?
        private get() {
            // Null or empty query results both give null, never an empty list.
            if (isNullOrEmpty()) {
                return null
            }
            // The result can still be empty when every row fails to decrypt. For example, three
            // rows with one failure give a list of two.
            val decryptedList: MutableList<GoogleOrder> = mutableListOf()
            this?.run {
                this.forEach {
                    try {
                        decryptedList.add(it.decrypt())
                    } catch (e: Exception) {
                        LogUtils.d("getDecryptedList ignore  encryptedGoogleOrder  that decrypt fail,and it is " +
                                it + " ", e)
                    }
                }
            }
            LogUtils.d("getDecryptedList decryptedList is $decryptedList")
            return decryptedList
        }

    /**
     * Returns null when mDBUtils is null or when encrypting productId fails. Rows that fail to
     * decrypt are left out instead of failing the call.
     */
    override fun getAllOrderByProductId(productId: String): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                return try {
                    val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId)
                    LogUtils.d("getAllOrderByProductId encryptedProductId " + encryptedProductId)
                    // Only this call is inside the try, but decryptedList catches each row's own
                    // decryption failure.
                    this.findAll<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                            .where("product_id", "=", encryptedProductId)).decryptedList
                } catch (e: Exception) {
                    LogUtils.d("getAllOrderByProductId fail because encrypting fail,and productId is " + productId, e)
                    null
                }
            } ?: return null
        }
    }

    /**
     * Returns every stored order, sorted by the os_purchase_time column, with rows that fail to
     * decrypt left out.
     */
    override fun getAllOrderByTime(): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                // There is no try here, so an exception from findAll reaches the caller.
                return this.findAll<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                        .orderBy("os_purchase_time", true)).decryptedList
            } ?: return null
        }
    }

    override fun getAllOrderByProductType(productType: String?): List<GoogleOrder>? {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                // productType is passed to the query as given, without encryption.
                return this.findAll<GoogleOrder>(Selector.from(GoogleOrder::class.java)
                        .where("product_type", "=", productType)).decryptedList
            } ?: return null
        }
    }

    /**
     * Removes only finished orders for one product: the flags are compared as the text "true".
     */
    override fun deleteSuccessfulOrderByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // The flag values and the expression clause are not encrypted; only product_id
                    // is.
                    val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId ?: "")
                    // acknowledged and either verified or reissued
                    delete(GoogleOrder::class.java,
                            WhereBuilder.b("product_id", "=", encryptedProductId)
                                    .and("acknowledged", "=", "true")
                                    .expr(" and (verify_state=\"true\" or reissue_state=\"true\")"))
                } catch (e: Exception) {
                    LogUtils.d("deleteSuccessfulOrderByProductId fail because encrypting fail,and productId is " + productId, e)
                }
            }
        }
    }

    /**
     * Deletes every row for the product, whatever its acknowledge, verify or reissue state.
     */
    override fun deleteOrderByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId ?: "")
                    delete(GoogleOrder::class.java, WhereBuilder
                            .b("product_id", "=", encryptedProductId))
                } catch (e: Exception) {
                    LogUtils.d("deleteOrderByProductId fail because encrypting fail,and productId is " + productId, e)
                }
            }
        }
    }

    /**
     * Matches on google_order_no, the same column that getOrderByGoogleOrderNo searches.
     */
    override fun deleteOrderByGoodleOrderId(googleOrderId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    val encryptedGoogleOrderId = AESUtils.encrypt(ComboApplication.getContext(), googleOrderId ?: "")
                    delete(GoogleOrder::class.java, WhereBuilder
                            .b("google_order_no", "=", encryptedGoogleOrderId))
                } catch (e: Exception) {
                    LogUtils.d("deleteOrderByGoodleOrderId fail because encrypting fail,and googleOrderId is " + googleOrderId, e)
                }
            }
        }
    }

    /**
     * Deletes only this product's rows whose google_order_no is stored as an empty string.
     */
    override fun deleteOriginOrdersByProductId(productId: String?) {
        synchronized(GoogleOrderDaoImpl::class.java) {
            mDBUtils?.run {
                try {
                    // Here product_id is encrypted, but the empty google_order_no value in the
                    // next clause is matched without encryption.
                    val encryptedProductId = AESUtils.encrypt(ComboApplication.getContext(), productId ?: "")
                    // original orders have no Google order number yet
                    delete(GoogleOrder::class.java,
                            WhereBuilder.b("product_id", "=", encryptedProductId)
                                    .and("google_order_no", "=", ""))
                } catch (e: Exception) {
                    LogUtils.d("deleteOriginOrdersByProductId fail because encrypting fail,and productId is " + productId, e)
                }
            }
        }
    }
}
