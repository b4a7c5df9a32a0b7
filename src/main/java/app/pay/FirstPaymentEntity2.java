/*
 * Payment record mapped by Gson, holding a transaction id and an order number. Each getter and
 * toString first reads the hotfix director m__m. If the director is set and reports a redirect for
 * this class's fixed key and the method's index, the method returns the director's dispatch
 * result. Otherwise it returns the field or the formatted text.
 */
package app.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class FirstPaymentEntity2 {
   // Hotfix hook; when set, calls may be redirected through it.
   public static RuntimeDirector m__m;
   @SerializedName("txid")
   @Expose
   @Nullable2
   public final String txid;
   @SerializedName("order_no")
   @Expose
   @NotNull
   public final String orderNo;

   /**
    * Both fields start as empty strings. When Gson parses JSON with the serialized names, it sets
    * these final fields through reflection.
    */
   public FirstPaymentEntity2() {
      this.txid = "";
      this.orderNo = "";
   }

   @Nullable2
   public final String getTxid() {
      RuntimeDirector director = m__m;
      // The indexes 0 here, 1 in getOrderNo and 2 in toString tell the three methods apart under
      // the same key. This instance is passed as the target, with no arguments.
      return director != null && director.isRedirect("6a67c684", 0) ? (String)director.invocationDispatch("6a67c684", 0, this, EmptyArgs.EMPTY) : this.txid;
   }

   @NotNull
   public final String getOrderNo() {
      RuntimeDirector director = m__m;
      return director != null && director.isRedirect("6a67c684", 1) ? (String)director.invocationDispatch("6a67c684", 1, this, EmptyArgs.EMPTY) : this.orderNo;
   }

   @Override
   @NotNull
   public String toString() {
      RuntimeDirector director = m__m;
      // Values are quoted in the output, e.g. txid "t1" and orderNo "o9" give
      // FirstPaymentEntity(txid='t1', orderNo='o9').
      return director != null && director.isRedirect("6a67c684", 2) ? (String)director.invocationDispatch("6a67c684", 2, this, EmptyArgs.EMPTY) : "FirstPaymentEntity(txid='" + this.txid + "', orderNo='" + this.orderNo + "')";
   }
}
