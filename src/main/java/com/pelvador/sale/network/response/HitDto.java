/*
 * Holds one display row for the task dialogs, built only by its constructor. Unlike the other
 * response types it is not Serializable, so it cannot travel in a Bundle or Intent as a
 * Serializable extra.
 */
package com.pelvador.sale.network.response;

/**
 * A task or rank-task row as the task dialogs show it.
 */
public class HitDto {
    /**
     * Android resource id of the row's icon, not a URL.
     */
    private int iconRes;
    private String hitDes;
    private String subHitDes;
    private String activeValue;
    private String functionDes;
    private int type;
    private boolean finished;

    /**
     * All seven values are fixed here, and with no setters a row never changes, so a new state
     * means a new HitDto.
     */
    public HitDto(int iconRes, String hitDes, String subHitDes, String activeValue, String functionDes, int type, boolean finished) {
        this.iconRes = iconRes;
        this.hitDes = hitDes;
        this.subHitDes = subHitDes;
        this.activeValue = activeValue;
        this.functionDes = functionDes;
        this.type = type;
        this.finished = finished;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getHitDes() {
        return hitDes;
    }

    public String getSubHitDes() {
        return subHitDes;
    }

    public String getActiveValue() {
        return activeValue;
    }

    public String getFunctionDes() {
        return functionDes;
    }

    public int getType() {
        return type;
    }

    public boolean isFinished() {
        return finished;
    }
}
