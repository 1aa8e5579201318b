/*
 * Mutable room record filled through setters and read through the Room getters. It keeps identity
 * equality, because equals and hashCode are not overridden.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.Room;

/**
 * Plain holder for a room; every field stays null until its setter is called.
 */
public class RoomImpl implements Room {

    /**
     * The creation time is kept as text. Nothing here parses or orders it.
     */
    private String createTime;

    private String id;

    private String image;

    private String label;

    private String logo;

    private String name;

    /**
     * The type is free text; no fixed set of values is enforced here.
     */
    private String type;

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each field prints quoted, and a null field prints as 'null'. For example, a room with only
     * id "1" and name "Kitchen" gives RoomImpl{createTime='null', id='1', image='null',
     * label='null', logo='null', name='Kitchen', type='null'}.
     */
    @Override
    public String toString() {
        return "RoomImpl{" +
                "createTime='" + createTime + '\'' +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", label='" + label + '\'' +
                ", logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
