// Stand-in for the J-IM command enum: the command byte of a live-chat frame (survey/api.md section 4).
// The app sends login (5) and chat (11); the server sends join (9), leave (10) and chat (11).
package com.zhangwuji.im.packets;

public enum Command {
    COMMAND_UNKNOW(0),
    COMMAND_LOGIN_REQ(5),
    COMMAND_JOIN_GROUP_NOTIFY_RESP(9),
    COMMAND_EXIT_GROUP_NOTIFY_RESP(10),
    COMMAND_CHAT_REQ(11);

    private final int number;

    Command(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The command with this number, or COMMAND_UNKNOW for a number this app does not know. */
    public static Command valueOf(int number) {
        for (Command command : values()) {
            if (command.number == number) {
                return command;
            }
        }
        return COMMAND_UNKNOW;
    }
}
