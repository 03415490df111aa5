/*
 * Works out, in pixels, where a watermark is drawn over a filtered image or a collage cell, from
 * the target size and the watermark's scale, offsets and native bitmap size. Every method first
 * sets the mark height to twice the target width plus its height, divided by the mark's scale,
 * then sets the width from the bitmap's own aspect ratio. The filter methods place the mark from
 * the bottom-left using the scaled mLeft and mBottom offsets. The collage methods place it at the
 * bottom-right with a margin. getFilterWatermarkMatrix turns the filter position into a
 * scale-and-translate matrix.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 水印计算util
 */
public class WatermarkUtil {

    /**
     * 滤镜模式下，可以得到水印的位置
     *
     * @param imgRect   图片的dstRect，相对于屏幕的位置（glsurface层的位置和大小）
     * @return 计算后的水印位置，相对于屏幕的rect
     */
    public static Rect getFilterWatermarkPosition(final Resources resources, final Watermark watermark,
                                                  final Rect imgRect, final Rect LayoutRect) {
        int imgW = imgRect.width(); //图片的宽度
        int imgH = imgRect.height();//图片高度

        // For example, with a 1000x800 image and mScale 20, the height is (2000 + 800) / 20 = 140.
        int finalMarkH = (int) ((imgW * 2 + imgH) / watermark.mScale);//根据缺省值计算出高度
        // Multiplying before dividing keeps integer precision; a 200x100 bitmap at height 140
        // gives a width of 280.
        int finalMarkW = watermark.getWidth(resources) * finalMarkH / watermark.getHeight(resources);//根据原始大小等比缩放得到w

        // The offsets are scaled by the same ratio as the width (280 / 200 = 1.4), so mLeft 10
        // becomes 14 and the gap stays in proportion to the drawn mark.
        int finalMarkLeft = (int) (watermark.mLeft * (finalMarkW * 1.0f / watermark.getWidth(resources)));
        int finalMarkBottom = (int) (watermark.mBottom * (finalMarkW * 1.0f / watermark.getWidth(resources)));

        // The image is taken as vertically centred in LayoutRect, so half the spare height is
        // added and the mark's bottom sits finalMarkBottom above the image's bottom edge; no
        // horizontal centring is applied.
        return new Rect(
                LayoutRect.left + finalMarkLeft,
                LayoutRect.top + imgH - finalMarkBottom - finalMarkH + (LayoutRect.height() - imgH) / 2,
                finalMarkLeft + finalMarkW + LayoutRect.left,
                LayoutRect.top + imgH - finalMarkBottom + (LayoutRect.height() - imgH) / 2);
    }

    public static Matrix getFilterWatermarkMatrix(final Resources resources, final Watermark watermark, final Rect imgRect){
        Matrix retMatrix = new Matrix();

        // Passing imgRect as the layout makes the spare height zero, so the position is measured
        // within the image alone.
        Rect positionRect = getFilterWatermarkPosition(resources, watermark, imgRect, imgRect);//LayoutRect设置为imgRect

        // The scale is the image size over the mark size; a 1000x800 image and a 280x140 mark give
        // about 3.57 by 5.71.
        retMatrix.postScale(imgRect.width() * 1.0f / positionRect.width(), imgRect.height() * 1.0f / positionRect.height());
        retMatrix.postTranslate(positionRect.left * -1.0f / positionRect.width(), positionRect.top * -1.0f / positionRect.height());

        return retMatrix;
    }

    /**
     * 画面编辑模式下，得到水印的绘制位置
     */
    public static RectF getCollageWatermarkPosition(int cellW, float aspectRation, final Watermark watermark, final Resources resources) {
        int width = (int) (cellW * aspectRation);//单元格的宽度
        int height = cellW;//单元格的高度
        int markW = watermark.getWidth(resources);
        int markH = watermark.getHeight(resources);
        // The extra 1.3 divisor makes a collage mark smaller than a filter mark for the same size;
        // width 1000 and height 800 at mScale 20 give 2800 / 26 = 107.
        int dstH = (int) ((width * 2 + height) / (watermark.mScale * 1.3f));//根据缺省值计算出高度
        int dstW = markW * dstH / markH;//根据原始大小等比缩放得到w
        // The margin is a tenth of the mark's width plus height; 280 and 140 give 42, so x is the
        // cell width minus 322.
        int margin = (dstW + dstH) / 10;
        int x = width - dstW - margin;
        int y = height - dstH - margin;
        return new RectF(x, y, x + dstW, y + dstH);
    }

    public static RectF getCollageWatermarkPositionForModeView(int cellW, float aspectRation, final Watermark watermark, final Resources resources, RectF layoutRect) {
        int markW = watermark.getWidth(resources);
        int markH = watermark.getHeight(resources);

        int width;//单元格的宽度
        int height;//单元格的高度

        // A wide or square ratio fits the content to the layout width; a tall ratio fits it to the
        // layout height.
        if(aspectRation >= 1.0f){
            width = (int)layoutRect.width();
            height =  (int) (width / aspectRation);
        } else {
            height = (int)layoutRect.height();
            width =  (int) (height * aspectRation);
        }

        int dstH = (int) ((width * 2 + height) / (watermark.mScale * 1.3f));//根据缺省值计算出高度
        int dstW = markW * dstH / markH;//根据原始大小等比缩放得到w
        int margin = (dstW + dstH) / 10;

        int x;
        int y;

        if(aspectRation >= 1.0f){
            x = width - dstW - margin;
            // (height + layoutRect.height()) / 2 is the bottom edge of content centred vertically
            // in the layout.
            y = (int)((height + layoutRect.height()) / 2.0f - dstH - margin + layoutRect.top);
        } else {
            // Here the content is centred horizontally, so its right edge is (width +
            // layoutRect.width()) / 2.
            x = (int)((width + layoutRect.width()) / 2.0f - dstW - margin);
            y = (int)(height - dstH - margin + layoutRect.top);
        }

        return new RectF(x, y, x + dstW, y + dstH);
    }


}
