package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Program;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Texture;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The GL program of one filter: its shaders (from its folder, or built in), the image as the
 * sampler "texture", the strength, the face rectangle and a mat3 "uMVPMatrix". The filter's
 * params.json entries are set by name: a number "value" as a float uniform, a "file" in the
 * filter's folder as a texture.
 */
public class FilterProgram extends Program {
    private final Filter mFilter;
    private final List<Texture> mParamTextures = new ArrayList<>();
    private float[] mParticles = null;

    public FilterProgram(Filter filter) {
        super(filter.getVertextShader(), filter.getFragmentShader());
        mFilter = filter;
    }

    public Filter getFilter() {
        return mFilter;
    }

    /** Plain filters do not turn with the preview. */
    public void setFilterRotate(int degrees) {
    }

    public void setFilterParams() {
        int count = mFilter.getParamsCount();
        for (int i = 0; i < count; i++) {
            JSONObject param = mFilter.getParam(i);
            String name = param == null ? null : param.optString("name", null);
            if (name == null) continue;
            if (param.has("file")) {
                Bitmap bmp = mFilter.createBitmap(mFilter.getPath() + "/" + param.optString("file"));
                if (bmp != null) {
                    Texture tex = new Texture();
                    tex.load(bmp);
                    bmp.recycle();
                    mParamTextures.add(tex);
                    setUniformTexture(name, tex);
                }
            } else if (param.has("value")) {
                setUniform1f(name, (float) param.optDouble("value"));
            }
        }
    }

    public void setImageTexture(Texture texture) {
        setUniformTexture("texture", texture);
    }

    public void setStrength(float strength) {
        setUniform1f("strength", strength);
    }

    public void setFaceRect(RectF rect) {
        if (rect != null) {
            setUniform1f("faceLeft", rect.left);
            setUniform1f("faceTop", rect.top);
            setUniform1f("faceRight", rect.right);
            setUniform1f("faceBottom", rect.bottom);
        }
    }

    public void setMatrix(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        setUniformMatrix3fv("uMVPMatrix", v);
    }

    /** Only particle filters move on their own; the others have nothing to animate. */
    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void setParticles(float[] particles) {
        mParticles = particles;
    }

    public float[] getParticles() {
        return mParticles;
    }

    @Override
    public void recycle() {
        for (Texture t : mParamTextures) {
            t.recycle();
        }
        mParamTextures.clear();
        super.recycle();
    }
}
