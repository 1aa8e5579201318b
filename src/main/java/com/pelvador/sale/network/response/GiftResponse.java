/*
 * Holds the fields of a prize and a red packet, with a countdown, as one plain object with a
 * getter and setter for each field. It implements Serializable, so an instance can be written with
 * Java serialization, for example as an Intent extra. The snake_case field names are kept as is in
 * the accessor names. Nothing here validates or converts values: strings stay null and ints stay 0
 * until set.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

public class GiftResponse implements Serializable {
    private String prize_name;
    private String prize_id;
    private String prize_type;
    /**
     * Stored as a bare int; this class gives the values no meaning.
     */
    private int screenType;
    private String il_id;
    private String type;
    private String room_id;
    private String red_packet_uuid;
    private String sender_id;
    private String sender_nickname;
    private String sender_avatar;
    private String red_packet_describe;
    /**
     * The packet count is an int, while the amount below is kept as text.
     */
    private int red_packet_number;
    /**
     * Kept as a String, so no arithmetic or rounding happens in this class.
     */
    private String red_packet_amount;
    private int red_packet_type;
    /**
     * Kept as text and never parsed here; any time handling belongs to the caller.
     */
    private String red_packet_start_time;
    /**
     * Defaults to 0 until set; nothing here counts down or changes it.
     */
    private int countDown;

    /**
     * Plain accessor; the value changes only through setCountDown.
     */
    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public String getPrize_type() {
        return prize_type;
    }

    public void setPrize_type(String prize_type) {
        this.prize_type = prize_type;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getIl_id() {
        return il_id;
    }

    public void setIl_id(String il_id) {
        this.il_id = il_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRed_packet_uuid() {
        return red_packet_uuid;
    }

    public void setRed_packet_uuid(String red_packet_uuid) {
        this.red_packet_uuid = red_packet_uuid;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getSender_avatar() {
        return sender_avatar;
    }

    public void setSender_avatar(String sender_avatar) {
        this.sender_avatar = sender_avatar;
    }

    public String getRed_packet_describe() {
        return red_packet_describe;
    }

    public void setRed_packet_describe(String red_packet_describe) {
        this.red_packet_describe = red_packet_describe;
    }

    public int getRed_packet_number() {
        return red_packet_number;
    }

    public void setRed_packet_number(int red_packet_number) {
        this.red_packet_number = red_packet_number;
    }

    public String getRed_packet_amount() {
        return red_packet_amount;
    }

    public void setRed_packet_amount(String red_packet_amount) {
        this.red_packet_amount = red_packet_amount;
    }

    public int getRed_packet_type() {
        return red_packet_type;
    }

    public void setRed_packet_type(int red_packet_type) {
        this.red_packet_type = red_packet_type;
    }

    public String getRed_packet_start_time() {
        return red_packet_start_time;
    }

    public void setRed_packet_start_time(String red_packet_start_time) {
        this.red_packet_start_time = red_packet_start_time;
    }
}
