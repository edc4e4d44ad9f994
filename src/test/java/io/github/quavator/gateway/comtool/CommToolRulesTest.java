/*
 * The Android agent that also contains MicroMessenger must give wx, so the messenger check has to
 * run before the Android one that gives apk.
 */
package io.github.quavator.gateway.comtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Platform detection from the user agent.
 */
class CommToolRulesTest {

    @Test
    void messengerAgentIsFoundBeforeTheSystemItNames() {
        assertEquals("wx", CommTool.getPlatformByAgent("Mozilla/5.0 (Linux; Android 13) Mobile MicroMessenger/8.0"));
        assertEquals("apk", CommTool.getPlatformByAgent("Mozilla/5.0 (Linux; Android 13) Mobile"));
    }
}
