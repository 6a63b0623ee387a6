/*
 * Base class for models: each instance registers with NotificationCenter for PreUidChangedEvent,
 * which calls clearAllData. That hook does nothing here, so subclasses override it to drop
 * per-user data.
 */
package com.velnodex.healthyfamilyleader.model;

import com.dordenia.bindncevent.BindNCEvent;
import com.velnodex.healthyfamilyleader.nc.NotificationCenter;

public class Model {

  public Model() {
    NotificationCenter.getDefault().addObserver(this, MeModel.PreUidChangedEvent.class);
  }

  @BindNCEvent
  public void onMePreChanged(MeModel.PreUidChangedEvent event) {
    clearAllData();
  }

  protected void clearAllData() {

  };

  public static class Event extends com.velnodex.healthyfamilyleader.nc.Event {
  }

}
