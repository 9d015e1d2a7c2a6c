package com.brimemex.future.marble.moudle.allFuture.payment.bean;

import java.io.Serializable;

/**
 * One field a buyer fills in: its label (name), its input type (Constant.INPUT_TYPE_*) and the value
 * entered.
 */
public class ProductRequiredInfo implements Serializable {

    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
