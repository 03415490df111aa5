/*
 * Gson model: a status plus a list of Models. Each model is one template with thumbnail, free
 * flag, frame and material strings, and its editable text boxes. Every template value is a String,
 * so numbers such as the coordinates and the free flag have to be parsed or compared as text by
 * whoever reads them.
 */
package com.dalvetor.weishangkeyuanshenqi.bean;

import java.util.List;

/**
 * model_and_orn 接口的回应: 头像框 / 朋友圈封面 / 海报模板列表. free 为 "1" 是会员模板, "2" 免费;
 * 每个模板的 text_style 是可编辑文字框 (原图像素坐标, 颜色 "r,g,b", 框大小 "宽:高", 对齐 1 居中 2 左 3 右)
 */
public class FrameBean {
    private int status;
    private List<Models> models;

    public int getStatus() {
        return status;
    }

    public List<Models> getModels() {
        return models;
    }

    public static class Models {
        private String thumbnail;
        private String free;
        private String frame;
        private String material;
        private List<TextStyle> text_style;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getFree() {
            return free;
        }

        public String getFrame() {
            return frame;
        }

        public String getMaterial() {
            return material;
        }

        public List<TextStyle> getText_style() {
            return text_style;
        }
    }

    public static class TextStyle {
        private String size;
        private String name;
        /**
         * Example: "255,0,0" is pure red.
         */
        private String color;
        /**
         * A coordinate in original image pixels, such as "120" for x = 120. When the picture is
         * shown at another size, the reader has to scale it.
         */
        private String coordinateX;
        private String coordinateY;
        /**
         * Example: "300:80" is a box 300 wide and 80 high.
         */
        private String textbox_size;
        private String alignment;

        public String getSize() {
            return size;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public String getCoordinateX() {
            return coordinateX;
        }

        public String getCoordinateY() {
            return coordinateY;
        }

        public String getTextbox_size() {
            return textbox_size;
        }

        public String getAlignment() {
            return alignment;
        }
    }
}
