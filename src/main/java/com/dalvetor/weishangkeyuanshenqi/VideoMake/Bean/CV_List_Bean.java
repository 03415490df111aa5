/*
 * Gson models for the DIY video template list: a list of templates, each with descriptive strings
 * and links plus the text and image slots the user fills in. Only two fields change after parsing,
 * textContent and imgPath, and they hold the user's input. DataBean and both slot types are
 * Serializable, so a filled-in template travels whole in an intent extra.
 */
package com.dalvetor.weishangkeyuanshenqi.VideoMake.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * DIY 视频模板列表 (diyminivideo/videolist/) 的 Gson 模型. DataBean 作为 intent extra "data" 传递.
 */
public class CV_List_Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String t_id;
        /**
         * Width and height arrive as strings, so callers must parse them before doing arithmetic.
         */
        private String width;
        private String height;
        private String pre_img;
        private String normal_price;
        private String vip_price;
        private String title;
        private String pv;
        /**
         * gif_length is the only numeric template field; Gson leaves it 0 when the JSON lacks it.
         */
        private int gif_length;
        private String pre_video_url;
        private String file_url;
        /**
         * Either slot list is null when the JSON has no such key, so callers should check before
         * iterating.
         */
        private List<TmpTextBean> tmp_text;
        private List<TmpImgBean> tmp_img;

        public String getT_id() {
            return t_id;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getPre_img() {
            return pre_img;
        }

        public String getNormal_price() {
            return normal_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getTitle() {
            return title;
        }

        public String getPv() {
            return pv;
        }

        public int getGif_length() {
            return gif_length;
        }

        public String getPre_video_url() {
            return pre_video_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public List<TmpTextBean> getTmp_text() {
            return tmp_text;
        }

        public List<TmpImgBean> getTmp_img() {
            return tmp_img;
        }

        /** 模板里的一处文字: 提示文字, 生成图片的文件名, 字色 (不带 #); textContent 为用户输入. */
        public static class TmpTextBean implements Serializable {
            private String text;
            private String filename;
            private String font_color;
            private String textContent;

            public String getText() {
                return text;
            }

            public String getFilename() {
                return filename;
            }

            public String getFont_color() {
                return font_color;
            }

            public String getTextContent() {
                return textContent;
            }

            /**
             * Holds text entered on the client; Gson fills it only if the JSON has a textContent
             * key.
             */
            public void setTextContent(String textContent) {
                this.textContent = textContent;
            }
        }

        /** 模板里的一处图片: 宽高, 文件名; imgPath 为用户选的图片. */
        public static class TmpImgBean implements Serializable {
            private int w;
            private int h;
            private String filename;
            private String imgPath;

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }

            public String getFilename() {
                return filename;
            }

            public String getImgPath() {
                return imgPath;
            }

            /**
             * Holds the chosen image path in the same way: it is set on the client and serialized
             * with the template when the template is passed on.
             */
            public void setImgPath(String imgPath) {
                this.imgPath = imgPath;
            }
        }
    }
}
