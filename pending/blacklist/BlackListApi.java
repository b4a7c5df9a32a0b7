package blacklist;

import R8.z_2;

import cd.k_2;
import cd.o_2;

import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.blacklist.BlackListInfo;

import org.jetbrains.annotations.NotNull;

/**
 * @desc: 黑名单信息查询
 */
public interface BlackListApi {
    /**
     * Takes no parameters, so the request carries no user id; the result comes wrapped in
     * BaseEntity.
     */
    @k_2("urlname:API_CLOUD")
    @o_2("/gamer/api/getUserForbiddenInfo")
    @NotNull
    z_2<BaseEntity<BlackListInfo>> getUserForbiddenInfo();
}
