package renlaro.com.im.library.libmsg.hierarchy;

import java.util.LinkedList;
import java.util.List;

import renlaro.com.im.library.libmsg.UMessage;

/**
 * Returns one copy of the message per type: the parameter class, then its interfaces depth-first,
 * then each superclass in turn up to Object.
 */
public class HierarchyResolver implements TypeHierarchy {
  @Override
  public List<UMessage> resolve(UMessage message) {
    List<UMessage> result=new LinkedList<UMessage>();
    Class clazz=message.getParamClass();
    // A null parameter class gives an empty list.
    while (null!=clazz){
      UMessage clone=new UMessage(message);
      clone.setParamClass(clazz);
      result.add(clone);
      collectInterfaces(result,clone);
      clazz= clazz.getSuperclass();
    }
    return result;
  }

  /**
   * Recurses so that interfaces extended by interfaces are included too.
   */
  private void collectInterfaces(List<UMessage> result,UMessage umessage){
    for(Class clazz:umessage.getParamClass().getInterfaces()){
      if(!containsType(result,clazz)){
        UMessage clone=new UMessage(umessage);
        clone.setParamClass(clazz);
        result.add(clone);
        collectInterfaces(result,clone);
      }
    }
  }

  private boolean containsType(List<UMessage> result,Class clazz){
    for(UMessage m:result){
      if(clazz.equals(m.getParamClass())){
        return true;
      }
    }
    return false;
  }

}
