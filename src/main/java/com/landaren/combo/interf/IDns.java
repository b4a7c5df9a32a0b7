package com.landaren.combo.interf;

import java.net.InetAddress;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The result is annotated non-null, so return an empty list instead of null.
 */
public interface IDns {
    /**
     * Returns the IP addresses of {@code hostname}.
     */
    @NotNull List<InetAddress> lookup(@NotNull String hostname, boolean forceSystemDns);
}
