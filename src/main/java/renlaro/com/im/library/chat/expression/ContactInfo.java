/*
 * Holds a contact's name and user id, exposed read-only through getters.
 */
package renlaro.com.im.library.chat.expression;

public class ContactInfo {
    public ContactInfo(){}

    private String name;
    private String userId;
    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }
}
