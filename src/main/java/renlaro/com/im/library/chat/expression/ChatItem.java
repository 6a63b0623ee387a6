/*
 * Groups a list of arbitrary objects under a chat id, which alone decides identity.
 */
package renlaro.com.im.library.chat.expression;

import java.util.List;

public class ChatItem {
    private String chatId;
    private List<Object> data;

    public  ChatItem(){}

    public String getChatId() {
        return chatId;
    }

    public List<Object> getData() {
        return data;
    }

    /**
     * Items with the same chatId are equal whatever their data, and hashCode agrees, so sets keep
     * one item per chat.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatItem chatItem = (ChatItem) o;

        return chatId.equals(chatItem.getChatId());

    }

    @Override
    public int hashCode() {
        return chatId.hashCode();
    }
}
