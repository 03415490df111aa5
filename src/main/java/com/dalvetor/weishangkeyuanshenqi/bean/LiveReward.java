/*
 * Mutable gift record. style and price have setters but no getters, so only id, name, material and
 * effect can be read back from it.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

/**
 * One gift of a live room: its picture (material) and which animation (effect 1-3) plays it.
 */
public class LiveReward {
    private int id;
    private String name;
    private String style;
    private String price;
    private String material;
    /**
     * An int, so a response without this key gives 0, which is outside the 1-3 animation range.
     */
    private int effect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }
}
