/*
 * Expands one message into a list of related messages, such as per-type copies.
 */
package renlaro.com.im.library.libmsg.hierarchy;

import java.util.List;

import renlaro.com.im.library.libmsg.UMessage;

public interface TypeHierarchy {
  List<UMessage> resolve(final UMessage message);
}
