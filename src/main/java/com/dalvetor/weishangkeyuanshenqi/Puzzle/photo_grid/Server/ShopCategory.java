/*
 * Plain category record that Gson fills by reflection from each item element.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.Server;

/**
 * 商店资源分类对应实体
 */

public class ShopCategory {

    private int id;
    private String name;
    private int parentId;
    private int sort;

}
