package com.landaren.wolf.base.entities;


/** An uncaught exception the debug panel caught (table WOLF_EXCEPTION_INFO). */
public class WolfExceptionInfo implements WolfInfoProtocol {
    private Long id;
    private long time;
    private String pageName;
    private String exceptionName;
    private String simpleMessage;
    private String crashTraceStr;
    private String threadName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getSimpleMessage() {
        return simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
        this.simpleMessage = simpleMessage;
    }

    public String getCrashTraceStr() {
        return crashTraceStr;
    }

    public void setCrashTraceStr(String crashTraceStr) {
        this.crashTraceStr = crashTraceStr;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }


}
