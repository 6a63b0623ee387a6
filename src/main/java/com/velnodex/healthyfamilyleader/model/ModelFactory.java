/*
 * Creates one instance per class, by name, through the no-argument constructor and keeps it in a
 * static map. If construction throws, the stack trace is printed and null is returned.
 */
package com.velnodex.healthyfamilyleader.model;

import java.util.HashMap;
import java.util.Map;

public class ModelFactory {

  private static final Map<String, Model> models_ = new HashMap<>();

  public static <T extends Model> T getInstance(Class<T> clazz) {
    String name = clazz.getName();
    if(!models_.containsKey(name)) {
      try {
        Model t = clazz.newInstance();
        models_.put(name, t);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Model model = models_.get(name);
    return clazz.cast(model);
  }

}
