package com.landaRen.support.http;

/**
 * A reply from the SDK's servers whose return code is not a success: the code and the server's
 * message.
 */
public class APIException extends RuntimeException {

    public static final int TOKEN_INVALID = -100;
    public static final int TICKET_INVALID = -3101;
    public static final int GUEST_DISABLE = -3009;
    public static final int GUEST_FULL = -3010;
    public static final int PURCHASE_CANCEL = -3022;
    public static final int PAY_RISK = -3023;
    public static final int SPECIFIC_RISK = -3024;
    public static final int AGE_GATE_NEED_VPC = 148;
    public static final int AGE_GATE_RESTRICT = 149;
    public static final int AI = -3235;
    /** Japan: the account's monthly purchase limit for its age is reached. */
    public static final int PAY_LIMIT_4_JAPAN = -3025;

    private final int code;
    private final String describe;

    public APIException(int code, String describe) {
        super(describe);
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isTokenInvalid() {
        return code == TOKEN_INVALID;
    }

    /** Only codes 115 and 150 mark the token as invalid for payment. */
    public boolean isTokenInvalidWhenPay() {
        return code == 115 || code == 150;
    }

    public boolean isTicketInvalid() {
        return code == TICKET_INVALID;
    }

    public boolean isGuestDisable() {
        return code == GUEST_DISABLE;
    }

    public boolean isGuestFull() {
        return code == GUEST_FULL;
    }

    public boolean isPurchaseCancel() {
        return code == PURCHASE_CANCEL;
    }

    public boolean isPayRisk() {
        return code == PAY_RISK;
    }

    public boolean isSpecificRisk() {
        return code == SPECIFIC_RISK;
    }

    public boolean isAgeGateNeedVPC() {
        return code == AGE_GATE_NEED_VPC;
    }

    public boolean isAgeGateRestrict() {
        return code == AGE_GATE_RESTRICT;
    }

    public boolean isAi() {
        return code == AI;
    }

    public boolean isPayLimit4Janpan() {
        return code == PAY_LIMIT_4_JAPAN;
    }
}
