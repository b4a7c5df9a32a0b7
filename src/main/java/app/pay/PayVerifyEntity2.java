/*
 * Payment verification result mapped by Gson, holding a list of transaction ids. The getter and
 * toString first check the hotfix director m__m and return its dispatch result when it reports a
 * redirect for their index under this class's fixed key.
 */
package app.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class PayVerifyEntity2 {
   // Hotfix hook; when set, calls may be redirected through it.
   public static RuntimeDirector m__m;
   @SerializedName("txids")
   @Expose
   @NotNull
   public final List<String> txids;

   public PayVerifyEntity2() {
      // Starts as Kotlin's read-only empty list, so the field is not null until Gson replaces it
      // with the parsed list.
      this.txids = CollectionsKt.emptyList();
   }

   @NotNull
   public final List<String> getTxids() {
      RuntimeDirector director = m__m;
      // Returns the field itself, not a copy, so callers see the same list instance.
      return director != null && director.isRedirect("243fc899", 0) ? (List)director.invocationDispatch("243fc899", 0, this, EmptyArgs.EMPTY) : this.txids;
   }

   @Override
   @NotNull
   public String toString() {
      RuntimeDirector director = m__m;
      // The list prints with its own toString, e.g. [a, b] gives PayVerifyEntity(txids=[a, b]).
      return director != null && director.isRedirect("243fc899", 1) ? (String)director.invocationDispatch("243fc899", 1, this, EmptyArgs.EMPTY) : "PayVerifyEntity(txids=" + this.txids + ")";
   }
}
