package com.selnebex.bettersocial.utils;

import com.selnebex.bettersocial.utils.AlonsoUtils.ServerVersion;

/**
 * Tells how ProtocolLib can send an action bar on this server. Only asked when ProtocolLib is
 * loaded.
 */
public class ProtocolLibUtils {

    /**
     * -1 when there is no action bar (1.7); 0 the chat packet with position 2 (1.8 to 1.11);
     * 1 the chat packet with the game info chat type (1.12 to 1.16); 2 the action bar text
     * packet (1.17 on).
     */
    public static int getProtocolActionBarMethod() {
        ServerVersion version = AlonsoUtils.serverVersion;
        if(version.isOlderThan(ServerVersion.v1_8)) return -1;
        if(version.isOlderThan(ServerVersion.v1_12)) return 0;
        if(version.isOlderThan(ServerVersion.v1_17)) return 1;
        return 2;
    }
}
