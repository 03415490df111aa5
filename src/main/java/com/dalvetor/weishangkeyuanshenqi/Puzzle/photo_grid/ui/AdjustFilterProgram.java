/*
 * Wraps the adjust shader from FilterFactory and exposes brightness, blur and vignette as setters
 * that each write one float uniform of that program.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

public class AdjustFilterProgram extends FilterProgram
{
    public AdjustFilterProgram()
    {
        super(FilterFactory.getAdjustFilter());
    }

    public void setBrightness(float brightness)
    {
        setUniform1f("bright", brightness);
    }

    public void setBlur(float blur)
    {
        setUniform1f("blur", blur);
    }

    public void setVignette(float vignette)
    {
        setUniform1f("vignette", vignette);
    }
}
