// Stand-in for the Easemob chat SDK TextMessageBody: the text of a message (not the vendor's code).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
