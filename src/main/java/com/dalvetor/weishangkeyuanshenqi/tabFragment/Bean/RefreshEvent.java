/*
 * Immutable event carrying a position and a type; the constructor takes position first, then type,
 * and only getters follow.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

public class RefreshEvent {
    public int getType() {
        return type;
    }

    private int type;
    private int position;

    public int getPosition() {
        return position;
    }

    public RefreshEvent(int aPosition, int aType){
        this.position = aPosition;
        this.type = aType;
    }
}
