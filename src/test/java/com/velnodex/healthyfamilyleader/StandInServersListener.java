package com.velnodex.healthyfamilyleader;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.StandInServers;

/**
 * Starts the stand-in servers on free local ports before the first test (surefire's listener)
 * and points the app at them, so every app a test creates talks to them.
 */
public class StandInServersListener extends RunListener {
    private static StandInServers servers;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (servers == null) {
            servers = new StandInServers();
            servers.start(0, 0);
            for (Map.Entry<String, String> property : servers.properties().entrySet()) {
                System.setProperty(property.getKey(), property.getValue());
            }
        }
    }
}
