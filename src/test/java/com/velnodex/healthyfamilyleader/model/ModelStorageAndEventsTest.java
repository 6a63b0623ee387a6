/*
 * Checks four behaviours. MeModel and DeviceModel keep their values across new instances.
 * NotificationCenter delivers only to observers of the posted event's class, and stops once they
 * are removed. Setting a new uid on MeModel empties UserInfoModel's data.
 */
package com.velnodex.healthyfamilyleader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velnodex.healthyfamilyleader.nc.Event;
import com.velnodex.healthyfamilyleader.nc.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelStorageAndEventsTest {
    static class Ping extends Event {
    }

    static class Pong extends Event {
    }

    @Test
    public void meModelKeepsItsValuesInTheTable() {
        MeModel me = new MeModel();
        me.setToken("t1");
        me.setAdcode("86110000");
        me.setLevel("1");
        // A fresh instance reads back what the first one stored, so the values outlive the object;
        // level "1" is expected to read as PROVINCE.
        MeModel reloaded = new MeModel();
        assertEquals("t1", reloaded.getToken());
        assertEquals(MeModel.PERMISSION.PROVINCE, reloaded.getPermission());
        // clear empties the stored values for later instances too, so a new MeModel's token is the
        // empty string.
        reloaded.clear();
        assertEquals("", new MeModel().getToken());
    }

    @Test
    public void deviceModelKeepsItsUuidAndFirstRun() {
        String uuid = new DeviceModel().getUUID();
        assertNotNull(uuid);
        assertEquals(uuid, new DeviceModel().getUUID());
        // Only the first call in a test's storage reports a first run; that call records it, so
        // the next instance answers false.
        assertTrue(new DeviceModel().getFirstComeToApp());
        assertFalse(new DeviceModel().getFirstComeToApp());
    }

    @Test
    public void postReachesTheObserversOfThatClassOnly() {
        NotificationCenter nc = new NotificationCenter();
        final List<Object> seen = new ArrayList<>();
        Object observer = new Object();
        nc.addObserver(observer, Ping.class, new Event.Callback<Ping, Object>() {
            @Override
            public void onEvent(Ping event, Object obs) {
                // The callback receives the registered observer object, which the assertSame below
                // checks.
                seen.add(obs);
            }
        });
        nc.post(new Pong());
        assertTrue(seen.isEmpty());
        nc.post(new Ping());
        assertEquals(1, seen.size());
        assertSame(observer, seen.get(0));
        nc.removeObserverAll(observer);
        nc.post(new Ping());
        assertEquals(1, seen.size());
    }

    @Test
    public void aUidChangeClearsTheModelsData() {
        UserInfoModel userInfo = ModelFactory.getInstance(UserInfoModel.class);
        UserInfoModel.Item item = new UserInfoModel.Item();
        item.uid = "u1";
        item.name = "张三";
        userInfo.set(item);
        assertFalse(userInfo.getRawData().isEmpty());
        // The uid is changed through MeModel only, yet UserInfoModel's data must end up empty.
        ModelFactory.getInstance(MeModel.class).setUid("u2");
        assertTrue(userInfo.getRawData().isEmpty());
    }
}
