package com.landaren.wolf.base.entities;

/** A record of the debug storage: when it was made and on which page. */
public interface WolfInfoProtocol {
    long getTime();

    String getPageName();
}
