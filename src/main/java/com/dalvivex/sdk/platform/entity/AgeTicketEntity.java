/*
 * Carries one record of nine nullable fields that Gson maps from snake_case JSON keys such as
 * ticket_id, parent_email and expire_time, with a getter and setter per field and a toString that
 * prints them all. Every method first reads the static m__m; when it is set and isRedirect answers
 * true for that method's own index, invocationDispatch produces the result and the field is
 * neither read nor written. Accessors take indexes 0 to 17 in getter/setter pairs and toString
 * takes 18, so each index is tied to exactly one method.
 */
package com.dalvivex.sdk.platform.entity;


import annotations.Nullable2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class AgeTicketEntity {
    /**
     * Shared by all instances; while it is null, every method simply uses its field.
     */
    public static RuntimeDirector m__m;

    @Expose
    @SerializedName("birthday")
    @Nullable2
    public String birthday;

    @Expose
    @SerializedName("cooldown")
    @Nullable2
    public Integer coolDown;

    @Expose
    @SerializedName("country")
    @Nullable2
    public String country;

    /**
     * Boxed Long, so a JSON null read by Gson leaves it null rather than 0.
     */
    @Expose
    @SerializedName("expire_time")
    @Nullable2
    public Long expireTime;

    @Expose
    @SerializedName("parent_email")
    @Nullable2
    public String parentEmail;

    /**
     * Boolean rather than boolean, so callers must handle null before unboxing.
     */
    @Expose
    @SerializedName("parent_email_uneditable")
    @Nullable2
    public Boolean parentEmailUneditable;

    @Expose
    @SerializedName("status")
    @Nullable2
    public Integer status;

    @Expose
    @SerializedName("ticket_id")
    @Nullable2
    public String ticketId;

    @Expose
    @SerializedName("type")
    @Nullable2
    public String type;

    /**
     * Prints fields in this order, not declaration order: ticketId, country, status, birthday,
     * parentEmail, type, coolDown, expireTime, parentEmailUneditable.
     */
    @Override
    @NotNull
    public String toString() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            return (String) m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        // A freshly constructed instance prints AgeTicketEntity(ticketId=, country=, status=0,
        // birthday=, parentEmail=, type=, coolDown=0, expireTime=0, parentEmailUneditable=false);
        // null fields print as null.
        return "AgeTicketEntity(ticketId=" + this.ticketId + ", country=" + this.country + ", status=" + this.status + ", birthday=" + this.birthday + ", parentEmail=" + this.parentEmail + ", type=" + this.type + ", coolDown=" + this.coolDown + ", expireTime=" + this.expireTime + ", parentEmailUneditable=" + this.parentEmailUneditable + ')';
    }

    /**
     * Gives every field a non-null default, namely empty strings, zero for status, coolDown and
     * expireTime, and false for parentEmailUneditable, so values never set afterwards read as
     * these instead of null.
     */
    public AgeTicketEntity() {
        // One boxed zero is shared by status and coolDown; Integer is immutable, so setting one
        // field cannot change the other.
        Integer num = 0;
        this.ticketId = "";
        this.country = "";
        this.status = num;
        this.birthday = "";
        this.parentEmail = "";
        this.type = "";
        this.coolDown = num;
        this.expireTime = 0L;
        this.parentEmailUneditable = Boolean.FALSE;
    }

    @Nullable2
    public final String getTicketId() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        // Index 0; a redirected call returns invocationDispatch's result cast to String, so that
        // result must be a String or null.
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.ticketId;
    }

    /**
     * Accepts null; the value is stored as given, with no check.
     */
    public final void setTicketId(@Nullable2 String ticketId) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        // Setters pass their argument in a one-element array and return without assigning the
        // field when redirected.
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{ticketId});
            return;
        }
        this.ticketId = ticketId;
    }

    @Nullable2
    public final String getCountry() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return this.country;
    }

    public final void setCountry(@Nullable2 String country) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{country});
            return;
        }
        this.country = country;
    }

    @Nullable2
    public final Integer getStatus() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Integer) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return this.status;
    }

    public final void setStatus(@Nullable2 Integer status) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{status});
            return;
        }
        this.status = status;
    }

    @Nullable2
    public final String getBirthday() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return this.birthday;
    }

    public final void setBirthday(@Nullable2 String birthday) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{birthday});
            return;
        }
        this.birthday = birthday;
    }

    @Nullable2
    public final String getParentEmail() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        return this.parentEmail;
    }

    public final void setParentEmail(@Nullable2 String parentEmail) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{parentEmail});
            return;
        }
        this.parentEmail = parentEmail;
    }

    @Nullable2
    public final String getType() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (String) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        return this.type;
    }

    public final void setType(@Nullable2 String type) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{type});
            return;
        }
        this.type = type;
    }

    @Nullable2
    public final Integer getCoolDown() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (Integer) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return this.coolDown;
    }

    public final void setCoolDown(@Nullable2 Integer coolDown) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{coolDown});
            return;
        }
        this.coolDown = coolDown;
    }

    @Nullable2
    public final Long getExpireTime() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (Long) m__m.invocationDispatch(14, this, EmptyArgs.EMPTY);
        }
        return this.expireTime;
    }

    public final void setExpireTime(@Nullable2 Long expireTime) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{expireTime});
            return;
        }
        this.expireTime = expireTime;
    }

    @Nullable2
    public final Boolean getParentEmailUneditable() {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            return (Boolean) m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
        }
        return this.parentEmailUneditable;
    }

    public final void setParentEmailUneditable(@Nullable2 Boolean parentEmailUneditable) {
        RuntimeDirector m__m = AgeTicketEntity.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, this, new Object[]{parentEmailUneditable});
            return;
        }
        this.parentEmailUneditable = parentEmailUneditable;
    }

}
