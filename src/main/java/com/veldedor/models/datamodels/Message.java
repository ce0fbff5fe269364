/*
 * Carries one chat message: Gson maps the snake_case keys, and the full constructor builds a
 * message with every field set at once. Getter names such as getChat_type and isIs_read mirror the
 * field names. A bean mapper that strips get or is and lower-cases the first letter therefore
 * arrives at chat_type and is_read, the same names as the stored keys.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message stored in the realtime database. Fields carry the database key names
 * (sender_type, is_read, ...). The no-argument constructor and the getter/setter pairs let the database
 * write and read it as a bean.
 */
public class Message {

    @SerializedName("id")
    private String id;
    @SerializedName("chat_type")
    private int chat_type;
    @SerializedName("message")
    private String message;
    @SerializedName("time")
    private String time;
    @SerializedName("sender_type")
    private int sender_type;
    @SerializedName("receiver_id")
    private String receiver_id;
    @SerializedName("is_read")
    private boolean is_read;

    /**
     * Bean mappers need this constructor to create an empty instance before filling its fields.
     */
    public Message() {
    }

    /**
     * Parameters follow the field order. chatType and senderType are both plain ints, so passing
     * them in swapped positions still compiles.
     */
    public Message(String id, int chatType, String message, String time, int senderType, String receiverId,
                   boolean isRead) {
        this.id = id;
        this.chat_type = chatType;
        this.message = message;
        this.time = time;
        this.sender_type = senderType;
        this.receiver_id = receiverId;
        this.is_read = isRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChat_type() {
        return chat_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSender_type() {
        return sender_type;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public boolean isIs_read() {
        return is_read;
    }
}
