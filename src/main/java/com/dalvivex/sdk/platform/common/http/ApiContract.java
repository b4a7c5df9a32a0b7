/*
 * Groups the model contracts used by presenters, each a nested interface extending BaseMvpModel
 * whose methods return RxJava Observables for one server call: login variants, account binding,
 * phone and email verification, real-name binding, risk checks, tickets, orders and payment
 * verification, device grants and age-check tickets. Most return the parsed entity directly; the
 * age-ticket calls instead return Result-wrapped BaseResponse values, so their subscribers must
 * unwrap two layers.
 */
package com.dalvivex.sdk.platform.common.http;

import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.dalvivex.sdk.platform.common.mvp.BaseMvpModel;
import com.dalvivex.sdk.platform.entity.AgeTicketEntity;
import com.dalvivex.sdk.platform.entity.BindRealNameEntity;
import com.dalvivex.sdk.platform.entity.CreateMMTEntity;
import com.dalvivex.sdk.platform.entity.CreateOrderEntity;
import com.dalvivex.sdk.platform.entity.GrantEntity;
import com.dalvivex.sdk.platform.entity.GuestLoginEntity;
import com.dalvivex.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.dalvivex.sdk.platform.entity.PayVerifyEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity;
import com.dalvivex.sdk.platform.entity.TicketEntity;

import okhttp3.RequestBody;

import rx.Observable;

public class ApiContract {

    public interface GuestLogin extends BaseMvpModel {

        /**
         * The caller builds the OkHttp request body, unlike most other calls here, which take
         * plain strings.
         */
        Observable<GuestLoginEntity> guestLogin(RequestBody requestBody);
    }

    public interface AccountBinding extends BaseMvpModel {
        /**
         * Typed as Object, so subscribers get no typed entity back.
         */
        Observable<Object> bind(RequestBody requestBody);
    }

    public interface BasePhoneLogin extends BaseMvpModel {

        Observable<LoginOrRegistCaptchaResp> sendCapcha(String areaCode);

        Observable<PhoneLoginEntity> phoneLogin(String phonenumber, String verifyCode, String areaCode);
    }

    /**
     * Adds to the captcha and phone-login calls a guestLogin with the same signature as
     * GuestLogin's, so one model can serve a screen that offers both.
     */
    public interface PhoneLogin extends BasePhoneLogin{
        Observable<GuestLoginEntity> guestLogin(RequestBody requestBody);
    }

    public interface AccountLogin extends BaseMvpModel {

        /**
         * Shares the PhoneLoginEntity result type with phone login, auto login, email registration
         * and reactivation.
         */
        Observable<PhoneLoginEntity> login(String account, String password, String userType, String aidToken, String ip, String checkPointToken);

    }

    public interface RealName extends BaseMvpModel {

        /**
         * Same method name as CreateTicket.createTicket but with two string parameters instead of
         * three, so a class implementing both gets two overloads.
         */
        Observable<TicketEntity> createTicket(String useUid, String userToken);

        Observable<BindRealNameEntity> bindIdentityCard(String useUid, String name, String card);

    }

    /******* Login: Auth *******************/
    public interface AutoLogin extends BaseMvpModel {

        Observable<PhoneLoginEntity> verifyToken(String uid, String token);

    }

    /******* SDK: VerifyPhone *******************/
    public interface VerifyPhone extends BaseMvpModel {

        /**
         * 发送手机验证码
         */
        Observable<Object> sendMobileCaptcha(String phoneNumber, String areaCode, String aidToken, String userId, String userToken, String account, String ip, String type);

        /**
         * 校验手机验证码
         */
        Observable<Object> verifyMobileCaptcha(String phoneNumber, String captcha, String userToken);
    }

    /******* SDK: VerifyEmail *******************/
    public interface BindEmail extends BaseMvpModel {

        /**
         * 发送邮箱验证码
         */
        Observable<Object> emailCaptcha(String email, String aidToken, String userId, String userToken, String ip);

        /**
         * 绑定邮箱
         */
        Observable<Object> bindEmail(String email, String captcha, String userToken);
    }

    public interface RiskyCheck extends BaseMvpModel {

        Observable<RiskyCheckEntity> check(String action, String uid, String token, String deviceId, String ip);
    }

    public interface CreateMMT extends BaseMvpModel {

        /**
         * Needs only the uid, with no token.
         */
        Observable<CreateMMTEntity> createMMT(String uid);

    }

    public interface CreateTicket extends BaseMvpModel {

        Observable<TicketEntity> createTicket(String token, String ticketType, String uid);

    }

    public interface EmailRegister extends BaseMvpModel {

        Observable<PhoneLoginEntity> register(String account, String password, String email, String aidToken, String ip,
                                               String checkPointToken);

    }

    public interface Pay extends BaseMvpModel {

        /**
         * product_count is the only int parameter; price is passed as a string.
         */
        Observable<CreateOrderEntity> createOrder(String productId, String productName, String productDesc, String price,
                String currency, int product_count, String content, String toUid,
                String productType, String openId, String uid, String token);

        /**
         * Takes arrays for order data and signatures rather than single strings, so one call can
         * carry several entries.
         */
        Observable<PayVerifyEntity> payVerify(String[] gp_order, String[] signature, String uid, String accessToken);
    }

    public interface ThirdPartyLogin extends BaseMvpModel{

        Observable<ThirdPartyLoginEntity> thirdPartyLogin(String account, String password);

    }

    public interface ReactivateAccount extends BaseMvpModel{

        /**
         * Takes only a token, unlike the other calls here that return PhoneLoginEntity.
         */
        Observable<PhoneLoginEntity> reactivateAccount(String token);

    }

    public interface DeviceGrant extends BaseMvpModel {

        Observable<GrantEntity> grant(String grantType, String code);

        Observable<PreGrantTicketEntity> preGrant(String accountId, String aidToken, String channelName, String deviceId,
                                                   String deviceName, String accountType);

    }

    public interface DeviceRemind extends BaseMvpModel {

        Observable<Object> ackNewerDevices(long timeDiff, String tickets, String authToken);

    }

    public interface LoadTicket extends BaseMvpModel {

        Observable<Result<BaseResponse<AgeTicketEntity>>> ageLoadTicket(String ticket);

    }

    public interface UpdateTicket extends BaseMvpModel {

        /**
         * UpdateTicket and UpdateTicketForParentEmail declare the same method name with two String
         * parameters, so a class implementing both has a single method serving both and cannot
         * tell a birthday from a parent email by signature.
         */
        Observable<Result<BaseResponse<AgeTicketEntity>>> ageUpdateTicket(String ticket, String birthDay);

    }


    public interface UpdateTicketForParentEmail extends BaseMvpModel {

        Observable<Result<BaseResponse<AgeTicketEntity>>> ageUpdateTicket(String ticket, String parentEmail);

    }

    public interface ResendEmail extends BaseMvpModel {

        Observable<Result<BaseResponse<AgeTicketEntity>>> ageResendEmail(String ticket);

    }

    public interface RequestParentConsent extends BaseMvpModel {

        /**
         * Only this age call carries an untyped Object payload inside its BaseResponse.
         */
        Observable<Result<BaseResponse<Object>>> ageRequestParentConsent(String ticket);

    }


}
