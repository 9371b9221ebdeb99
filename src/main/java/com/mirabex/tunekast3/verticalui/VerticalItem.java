package com.mirabex.tunekast3.verticalui;

import org.json.JSONObject;

/**
 * A row of the home list: its local id (cell kind and feed item type), the block's fields as the
 * stations file gives them, and the block's data object.
 */
public class VerticalItem {
    /**
     * The upper 16 bits hold the cell kind and the lower 16 the feed item type. For example,
     * 0x20007 is kind 2 with item type 7.
     */
    private final int type;
    private final JSONObject fields;
    private final Object data;

    public VerticalItem(int type, JSONObject fields, Object data) {
        this.type = type;
        this.fields = fields;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public JSONObject getFields() {
        return fields;
    }

    public Object getData() {
        return data;
    }
}
