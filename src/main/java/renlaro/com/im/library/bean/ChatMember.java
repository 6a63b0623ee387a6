package renlaro.com.im.library.bean;

import java.util.Arrays;

/**
 * A user the host app adds to a chat. role is a role code: 0 U (patient), 1 D (doctor), 2 F
 * (family), 3 A (assistant), 4 OT (other); getUserRoleType turns it into the server's role text
 * and back.
 */
public class ChatMember {
    private static final String[] ROLE_TYPES = {"U", "D", "F", "A", "OT"};

    private String uid;
    private int role;
    private String role_name;

    public ChatMember() {
    }

    public ChatMember(String uid, int role, String role_name) {
        this.uid = uid;
        this.role = role;
        this.role_name = role_name;
    }

    /**
     * Role text of a role code, e.g. 4 gives "OT"; "" for an unknown code.
     */
    public static String getUserRoleType(int role) {
        return role >= 0 && role < ROLE_TYPES.length ? ROLE_TYPES[role] : "";
    }

    /**
     * Role code of a role text, e.g. "D" gives 1; -1 for an unknown text.
     */
    public static int getUserRoleType(String roleType) {
        return Arrays.asList(ROLE_TYPES).indexOf(roleType);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
