/*
 * Runs an input image through a chain of OpenGL ES passes and keeps the result for display or
 * saving. The input is either a bitmap or JPEG loaded into mTexRoot, or an NV21 frame held by the
 * YUV program. process() ping-pongs between two framebuffers: it rotates first, then either only
 * mirrors and crops (original mode) or applies filter, mirror, adjustments, overlay, crop and
 * watermark. The last texture is stored in mTexOut, which draw() and the save methods read.
 * Callers set the image and parameters, call process(), then draw or save, and call recycle()
 * last.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.FBO;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.ShaderUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LogUtil;

public class FilterEngine {
    public static final float DEF_STRENGTH = 0.7f;
    public static final float DEF_VIGNETTE = 0.0f;
    public static final float DEF_BLUR = 0.0f;
    public static final float DEF_BRIGHTNESS = 0.5f;
    public static final float DEF_BEAUTY = 0.0f;
    protected Context mContext = null;

    protected Texture mTexRoot = null;

    private FilterProgram mFilters = null;
    private float mStrength = DEF_STRENGTH;
    private float mVignette = DEF_VIGNETTE;
    private float mBlur = DEF_BLUR;
    private float mBeauty = DEF_BEAUTY;
    private float mBrightness = DEF_BRIGHTNESS;
    /**
     * Aspect used by the crop pass; setWaterMark treats both 0.75 and 0 as leaving the image size
     * unchanged.
     */
    private float mAspect = 0.75f;

    private boolean isShowOriginal = false;

    /**
     * Two framebuffers that process() alternates between, so each pass reads the previous pass's
     * texture while writing into the other one.
     */
    protected FBO[] mFBO = null;
    protected YUVFilterProgram mNV21Program = null;
    private FilterProgram mTransProgram = null;
    private AdjustFilterProgram mAdjustProgram = null;

    private RenderProgram mRenderProgram = null;

    private OverlayProgram mOverlayProgram = null;
    private CropAspectProgram mCropAspectProgram = null;
    private WaterMarkProgram mWaterMarkProgram = null;

    private Matrix mMatRotate = null;

    private boolean mIsMirror = false;
    private Matrix mMatMirror = null;

    protected int mRotation = 0;
    /**
     * Result of the last process() call. It usually points at a texture owned by mFBO, so the next
     * process() overwrites its contents.
     */
    protected Texture mTexOut = null;

    protected int mInputWidth = 0;
    protected int mInputHeight = 0;

    private volatile RectF mFaceRect = null;

    public FilterEngine(Context c) {
        mStrength = DEF_STRENGTH;

        mFBO = new FBO[2];
        for (int i = 0; i < mFBO.length; ++i) {
            mFBO[i] = new FBO();
            mFBO[i].initFBO();
        }
        mRenderProgram = new RenderProgram();

        mContext = c;
    }

    public void setImage(Bitmap img) {
        if (img != null) {
            if (mTexRoot == null) {
                mTexRoot = new Texture();
            }
            mTexRoot.load(img);

            mInputWidth = img.getWidth();
            mInputHeight = img.getHeight();
        }
    }

    /**
     * A beauty level above 0.01 selects the beauty-aware JPEG load. setBeauty must therefore be
     * called before this method for the level to take effect.
     */
    public void setImage(byte[] jpg) {
        if (mTexRoot == null) {
            mTexRoot = new Texture();
        }
        if (mBeauty > 0.01f) {
            mTexRoot.load(jpg, mBeauty);
        } else {
            mTexRoot.load(jpg);
        }

        mInputWidth = mTexRoot.getWidth();
        mInputHeight = mTexRoot.getHeight();
    }
    public void setImage(byte[] nv21, int width, int height) {
        // Stopping "frameInterval" on entry and restarting it on exit times the gap between
        // consecutive frames. The "setFrame" timer measures only the upload.
        LogUtil.stopLogTime("zhl frameInterval");
        // Dropping mTexRoot makes process() take the NV21 path, and isProcessingNv21Data() report
        // true.
        if (mTexRoot != null) {
            // switching to nv21 frames, drop the bitmap texture
            mTexRoot.recycle();
            mTexRoot = null;
        }

        if (mNV21Program == null) {
            mNV21Program = new YUVFilterProgram();
        }
        LogUtil.startLogTime("zhl setFrame");
        mNV21Program.setFrame(nv21, width, height);

        mInputWidth = width;
        mInputHeight = height;

        LogUtil.stopLogTime("zhl setFrame");
        LogUtil.startLogTime("zhl frameInterval");
    }

    public void setOverlay(byte[] nv21, int width, int height) {
        // A null frame removes the overlay, so the overlay pass is skipped in process().
        if (nv21 == null) {
            if (mOverlayProgram != null) {
                mOverlayProgram.recycle();
                mOverlayProgram = null;
            }
        } else {
            if (mOverlayProgram == null) {
                mOverlayProgram = new OverlayProgram();
            }
            mOverlayProgram.setOvlery(nv21, width, height);
        }
    }

    public void setWaterMark(Watermark watermark) {
        if (watermark == null) {
            if (mWaterMarkProgram != null) {
                mWaterMarkProgram.recycle();
                mWaterMarkProgram = null;
            }
        } else {
            // Reads mTexRoot's size below, so a bitmap or JPEG image must be set before a non-null
            // watermark.
            Bitmap waterMarkBmp = watermark.getImage(mContext.getResources()) ;
            if (mWaterMarkProgram == null) {
                mWaterMarkProgram = new WaterMarkProgram();
            }
            mWaterMarkProgram.setWarterMark(waterMarkBmp);
            int imgW = mTexRoot.getWidth();
            int imgH = mTexRoot.getHeight();
            // Predicts the cropped size: for example, 1000x1500 with aspect 1.0 gives imgH = 1000,
            // so the rect is 1000x1000. A processed mTexOut, if present, replaces this estimate
            // with its real size.
            if( mAspect != 0.75f && mAspect != 0 ) {
                if (imgW <= imgH) {
                    imgH = (int) (imgW * mAspect);
                } else {
                    imgW = (int) (imgH * mAspect);
                }
            }
            if( mTexOut != null ) {
                imgW = mTexOut.getWidth();
                imgH = mTexOut.getHeight();
            }
            mWaterMarkProgram.setWaterMarkMatrix( WatermarkUtil.getFilterWatermarkMatrix(
                    mContext.getResources(),watermark,new Rect(0,0,imgW,imgH)));
        }
    }

    public void setFilter(Filter filter, int rotateDegree) {
        // The previous program is recycled before it is replaced, including when filter is null.
        if (mFilters != null) {
            mFilters.recycle();
        }

        if( filter != null ) {
            mFilters = FilterProgramFactory.createFilterProgram(filter);
            mFilters.setFilterRotate(rotateDegree);
            // With no bitmap texture the engine is fed camera frames, so the particle animation
            // starts at once.
            if (mTexRoot == null) {
                mFilters.startAnimation();
            }
        } else {
            mFilters = null;
        }
    }

    public Filter getFilter() {
        return mFilters == null ? null : mFilters.getFilter();
    }

    public void setRotaion(int rotation, boolean mirror) {
        LogUtil.logV("multExpo", "setRotaion:" + rotation);
        if (mMatRotate == null) {
            mMatRotate = new Matrix();
        }
        // Both matrices are created on the first call; process() skips each transform pass while
        // its matrix is null or identity.
        mMatRotate.setRotate(rotation);
        mRotation = rotation;

        if (mMatMirror == null) {
            mMatMirror = new Matrix();
        }

        if (mirror) {
            // A horizontal flip: x is scaled by -1, y is unchanged.
            mMatMirror.setScale(-1.0f, 1.0f);
        } else {
            mMatMirror.reset();
        }
        mIsMirror = mirror;
    }

    public void setPreviewRotate(int rotation) {
        // set this only in camera preview mode.
        if (mFilters != null) {
            if (mTexRoot == null) {
                // Only multi-exposure filters take overlay parameters; other filters are
                // untouched.
                if (mFilters instanceof FilterMultExpoProgram) {
                    // Camera frames assume a 0.75 aspect, inverted to 4/3 for rotations of 90 and
                    // 270.
                    float aspect = 0.75f;
                    if (rotation == 270 || rotation == 90) {
                        aspect = 1.0f / aspect;
                    }
                    // handle multiexposure Overlay
                    ((FilterMultExpoProgram) mFilters).setOverlayParam((mIsMirror) ? 360 - rotation : rotation, aspect);
                }
            } else {
                // if from album, no translation is needed, but set aspect
                if (mFilters instanceof FilterMultExpoProgram) {
                    ((FilterMultExpoProgram) mFilters).setOverlayParam(0, mTexRoot.getWidth() * 1.0f / mTexRoot.getHeight());
                }
            }
        }
    }

    public void setStrength(float strength) {
        mStrength = strength;
    }

    public float getStrength () {
        return mStrength;
    }

    public void setVignette(float vignette) {
        mVignette = vignette;
    }

    public float getVignette() {
        return mVignette;
    }

    public void setBlur(float blur) {
        mBlur = blur;
    }

    public float getBlur() {
        return mBlur;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public void setBeauty(float beauty) {
        mBeauty = beauty;
    }

    public float getBeauty() {
        return mBeauty;
    }

    public void setParticles(float[] data) {
        if (mFilters != null) {
            mFilters.setParticles(data);
        }
    }

    public float[] getParticles() {
        return mFilters == null ? null : mFilters.getParticles();
    }

    /**
     * set the face rect in range [0, 1]
     * @param rcFace faces
     */
    public synchronized void setFaceRect(RectF rcFace) {
        if (rcFace == null) {
            mFaceRect = null;
        } else {
            // Copies the caller's rect so later changes to it do not reach the render pass.
            RectF faceRect = new RectF(rcFace);
            // texture is mirrored
            if( mIsMirror ) {
                // Flips the rect horizontally in [0, 1] space: left 0.1, right 0.3 becomes left
                // 0.7, right 0.9. It uses mIsMirror as set at call time, so setRotaion should come
                // first.
                float left = 1 - faceRect.right;
                faceRect.right = 1 - faceRect.left;
                faceRect.left = left;
            }
            // The field is volatile so process(), which reads it for the filter pass, sees the
            // latest rect.
            mFaceRect = faceRect;
        }
    }

    public RectF getFaceRect() {
        return mFaceRect;
    }

    public void startPartileAnimation() {
        // mFilters must be non-null here; unlike stopParticleAnimation there is no null check.
        mFilters.startAnimation();
    }

    public void stopParticleAnimation() {
        if (mFilters != null) {
            mFilters.stopAnimation();
        }
    }

    public void setIsShowOriginal( boolean isShowOriginal ) {
        this.isShowOriginal = isShowOriginal;
    }

    public void setAspect( float aspect ) {
        // Creating the crop program is what enables the crop pass in process(). It stays enabled
        // until recycle().
        if( mCropAspectProgram == null ) {
            mCropAspectProgram = new CropAspectProgram();

        }
        mAspect = aspect;
    }

    public Texture process() {
        Texture texImage = null;

        // With neither a bitmap texture nor an NV21 program there is no input, and null is
        // returned.
        if (mTexRoot == null && mNV21Program == null) {
            return texImage;
        }

        texImage = mTexRoot;
        // Each pass takes instanceIndex++ % 2, so passes alternate between mFBO[0] and mFBO[1].
        // For example, NV21 goes into 0, rotate into 1, filter into 0.
        int instanceIndex = 0;

        int width = mInputWidth;
        int height = mInputHeight;
        // A 90 or 270 rotation swaps the output size: 640x480 input becomes 480x640. A rotation of
        // -90 gives -90 here, so it does not swap.
        if ((mRotation % 180) == 90) {
            width = mInputHeight;
            height = mInputWidth;
        }

        // NV21 frames are first drawn into a framebuffer so that later passes all read an ordinary
        // texture.
        if (mTexRoot == null) {
            int index = instanceIndex++ % mFBO.length;
            mFBO[index].setTexSize(width, height);
            mFBO[index].bindFrameBuffer();

            mNV21Program.draw();

            mFBO[index].unbindFrameBuffer();

            texImage = mFBO[index].getTexture();
        }

        // rotate first, in both original and filtered mode
        if( mMatRotate != null && !mMatRotate.isIdentity() ) {
            if (mTransProgram == null) {
                mTransProgram = new FilterProgram(FilterFactory.getTransformFilter());
            }

            int index = instanceIndex++ % mFBO.length;
            mFBO[index].setTexSize(width, height);
            mFBO[index].bindFrameBuffer();

            mTransProgram.setImageTexture(texImage);
            mTransProgram.setMatrix(mMatRotate);
            mTransProgram.draw();

            mFBO[index].unbindFrameBuffer();

            texImage = mFBO[index].getTexture();
        }


        // original mode: only mirror and crop, no filter or adjustments
        if( isShowOriginal ){

            if( mMatMirror != null && !mMatMirror.isIdentity() ) {
                if (mTransProgram == null) {
                    mTransProgram = new FilterProgram(FilterFactory.getTransformFilter());
                }

                int index = instanceIndex++ % mFBO.length;
                mFBO[index].setTexSize(width, height);
                mFBO[index].bindFrameBuffer();

                mTransProgram.setImageTexture(texImage);
                mTransProgram.setMatrix(mMatMirror);
                mTransProgram.draw();

                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }


            if( mCropAspectProgram != null ) {
                int index = instanceIndex ++ % mFBO.length;
                int w = width;
                int h = height;
                // The crop keeps the shorter side and scales the other by mAspect. For 640x480 at
                // 1.0, w becomes 480, giving 480x480. For 480x640 at 0.75, h becomes 360, giving
                // 480x360.
                if (h < w) {
                    w = (int) (h * mAspect);
                } else {
                    h = (int) (w * mAspect);
                }
                mFBO[index].setTexSize(w, h);
                mFBO[index].bindFrameBuffer();

                mCropAspectProgram.setImageTexture(texImage);
                mCropAspectProgram.setAspect(mAspect);
                mCropAspectProgram.draw();

                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }


            // Original mode skips the filter, adjustments, overlay and watermark.
            mTexOut = texImage;
        }
        else                {
            if (mFilters != null) {
                FilterProgram p = mFilters;
                float strength = mStrength;

                int index = instanceIndex++ % mFBO.length;
                mFBO[index].setTexSize(width, height);
                mFBO[index].bindFrameBuffer();

                // Filter parameters are set before the texture, strength and face rect are bound,
                // then the pass is drawn.
                p.setFilterParams();
                p.setImageTexture(texImage);
                p.setStrength(strength);
                p.setFaceRect(mFaceRect);
                p.draw();
                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }
            // mirror after the filter
            if( mMatMirror != null && !mMatMirror.isIdentity() ) {
                if (mTransProgram == null) {
                    mTransProgram = new FilterProgram(FilterFactory.getTransformFilter());
                }

                int index = instanceIndex++ % mFBO.length;
                mFBO[index].setTexSize(width, height);
                mFBO[index].bindFrameBuffer();

                mTransProgram.setImageTexture(texImage);
                mTransProgram.setMatrix(mMatMirror);
                mTransProgram.draw();

                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }

            // With defaults (blur 0, vignette 0, brightness 0.5) the adjust pass is skipped.
            // Brightness counts as changed only outside 0.49–0.51.
            if (mBlur > 0.01f || mVignette > 0.01f || mBrightness > 0.51 || mBrightness < 0.49) {
                if (mAdjustProgram == null) {
                    mAdjustProgram = new AdjustFilterProgram();
                }

                int index = instanceIndex++ % mFBO.length;
                mFBO[index].setTexSize(width, height);
                mFBO[index].bindFrameBuffer();

                mAdjustProgram.setFilterParams();
                mAdjustProgram.setImageTexture(texImage);
                mAdjustProgram.setBlur(mBlur);
                mAdjustProgram.setBrightness(mBrightness);
                mAdjustProgram.setVignette(mVignette);
                mAdjustProgram.draw();
                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }

            if( mOverlayProgram != null ) {
                int index = instanceIndex ++ % mFBO.length;
                mFBO[index].setTexSize( width, height );
                mFBO[index].bindFrameBuffer();

                mOverlayProgram.setImageTexture(texImage);
                mOverlayProgram.draw();

                mFBO[index].unbindFrameBuffer();
                texImage = mFBO[index].getTexture();
            }

            if (mCropAspectProgram != null) {
                int index = instanceIndex++ % mFBO.length;
                int w = width;
                int h = height;
                // When CommonUtil accepts mAspect as a 16:9 ratio, the screen ratio from
                // CommonUtil sizes the result instead. Landscape input grows its height from the
                // width; portrait input grows its width from the height.
                if ( CommonUtil.is169Ratio(mAspect)  ) {
                    if (h < w) {
                        h = (int) (w * CommonUtil.getScreenRatio(mContext));
                    } else {
                        w = (int) (h * CommonUtil.getScreenRatio(mContext));
                    }
                } else {
                    if (h < w) {
                        w = (int) (h * mAspect);
                    } else {
                        h = (int) (w * mAspect);
                    }
                }
                mFBO[index].setTexSize(w, h);
                mFBO[index].bindFrameBuffer();

                mCropAspectProgram.setImageTexture(texImage);
                mCropAspectProgram.setAspect(mAspect);
                mCropAspectProgram.draw();
                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }

            if( mWaterMarkProgram != null ){
                int index = instanceIndex ++ % mFBO.length;

                // Sized from the incoming texture rather than width/height, so the watermark pass
                // keeps the cropped size.
                mFBO[index].setTexSize( texImage.getWidth(), texImage.getHeight());
                mFBO[index].bindFrameBuffer();

                mWaterMarkProgram.setImageTexture(texImage);
                mWaterMarkProgram.draw();

                mFBO[index].unbindFrameBuffer();

                texImage = mFBO[index].getTexture();
            }

            mTexOut = texImage;
        }

        return texImage;
    }

    public void draw() {
        // Nothing is drawn until a process() call has produced output.
        if (mTexOut != null) {
            mRenderProgram.setImageTexture(mTexOut);
            mRenderProgram.draw();
        }
    }

    public Point save(Bitmap dst) {
        Point ptSize = new Point();
        int width = dst.getWidth();
        int height = dst.getHeight();
        ptSize.x = width;
        ptSize.y = height;

        // An empty filter copies mTexOut unchanged into a temporary framebuffer whose size is
        // taken from dst, so the pixels can be read back.
        FilterProgram prog = new FilterProgram(FilterFactory.getEmptyFilter());

        // out texture
        FBO fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(width, height);
        fbo.bindFrameBuffer();

        prog.setImageTexture(mTexOut);
        prog.draw();
        // Pixels are read while the temporary framebuffer is still bound, i.e. before
        // unbindFrameBuffer.
        ShaderUtil.glReadPixelsToBitmap(dst);
        ShaderUtil.checkGlError("glReadPixelsToBitmap");

        fbo.unbindFrameBuffer();
        // The temporary framebuffer and program are created and freed on every call, separate from
        // mFBO.
        fbo.uninitFBO();

        prog.recycle();
        return ptSize;
    }

    public Point save(String path, Bitmap warterMark) {
        Point ptSize = new Point();
        // Returns (0, 0) when nothing has been processed yet; callers can test for this size.
        if(mTexOut == null) {
            ptSize.x = 0;
            ptSize.y = 0;
            return ptSize;
        }

        int width = mTexOut.getWidth();
        int height = mTexOut.getHeight();
        ptSize.x = width;
        ptSize.y = height;
        FilterProgram prog = new FilterProgram(FilterFactory.getEmptyFilter());

        // out texture
        FBO fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(width, height);
        fbo.bindFrameBuffer();
        prog.setImageTexture(mTexOut);
        prog.draw();
        // A negative result from the file write also returns (0, 0), after the temporary
        // framebuffer and program are released.
        if (ShaderUtil.glReadPixelsToFile(warterMark, width, height, path) < 0) {
            fbo.unbindFrameBuffer();
            fbo.uninitFBO();
            prog.recycle();
            ptSize.x = 0;
            ptSize.y = 0;
            return ptSize;
        }
        ShaderUtil.checkGlError("glReadPixelsToFile");

        fbo.unbindFrameBuffer();
        fbo.uninitFBO();

        prog.recycle();
        return ptSize;
    }

    /**
     * The caller supplies the NV21 buffer and the output size. mTexOut is redrawn at that size
     * before being read back into the buffer.
     */
    public void saveToNV21(byte[] nv21, int width, int height) {
        FilterProgram prog = new FilterProgram(FilterFactory.getEmptyFilter());

        // out texture
        FBO fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(width, height);
        fbo.bindFrameBuffer();

        prog.setImageTexture(mTexOut);
        prog.draw();
        ShaderUtil.glReadPixelsToNV21(width, height, nv21);
        ShaderUtil.checkGlError("glReadPixelsToFile");

        fbo.unbindFrameBuffer();
        fbo.uninitFBO();

        prog.recycle();
    }

    public void recycle() {
        if (mTexRoot != null) {
            mTexRoot.recycle();
            mTexRoot = null;
        }

        if (mFilters != null) {
            mFilters.recycle();
            mFilters = null;
        }

        // mFBO is set to null afterwards, and process() indexes it, so the engine cannot be reused
        // after recycle().
        for (FBO fbo : mFBO) {
            fbo.uninitFBO();
        }
        mFBO = null;

        if (mNV21Program != null) {
            mNV21Program.recycle();
            mNV21Program = null;
        }
        if (mRenderProgram != null) {
            mRenderProgram.recycle();
            mRenderProgram = null;
        }
        if (mTransProgram != null) {
            mTransProgram.recycle();
            mTransProgram = null;
        }
        if (mAdjustProgram != null) {
            mAdjustProgram.recycle();
            mAdjustProgram = null;
        }
        if (mOverlayProgram != null) {
            mOverlayProgram.recycle();
            mOverlayProgram = null;
        }
        if( mWaterMarkProgram != null ) {
            mWaterMarkProgram.recycle();
            mWaterMarkProgram = null;
        }

        if (mCropAspectProgram != null) {
            mCropAspectProgram.recycle();
            mCropAspectProgram = null;
        }
    }

    /**
     * True while no bitmap texture is held: after an NV21 frame, before any image is set, or after
     * recycle().
     */
    public boolean isProcessingNv21Data() {
        return (mTexRoot == null);
    }
}
