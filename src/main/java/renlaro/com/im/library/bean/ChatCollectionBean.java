package renlaro.com.im.library.bean;

/**
 * A collected chat item; ChatFragment only passes it around.
 */
public class ChatCollectionBean {
}
