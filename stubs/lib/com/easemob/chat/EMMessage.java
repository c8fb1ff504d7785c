// Stand-in for the Easemob chat SDK EMMessage: one chat message with its body (not the vendor's code).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public Direct direct;
    public Status status = Status.CREATE;
    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    String from;
    String to;
    private MessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the recipient of a message to send. */
    public void setReceipt(String to) {
        this.to = to;
    }

    /** Sets the sender of a received message. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }
}
