/*
 * Holds one GL filter template kept under a root folder: fragment and vertex shader source and a
 * JSON array of parameter objects, all read lazily by loadConfig, plus a display name taken from
 * string.json. The shader and count getters call loadConfig first, but getParam does not, so
 * callers read getParamsCount before indexing. Equality and hashing cover the loaded shader and
 * parameter fields.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.template;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.LocalizedString;

import android.content.Context;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlBaseTempLate extends TemplateEncrypt {
    protected static final String PARAM_FILE    = "params.json";

    protected String        mVertexShader   = null;
    protected String        mFragmentShader = null;
    /**
     * Also serves as the loaded flag for loadConfig: while it is null, as when params.json is
     * absent or not a JSON array, each getter reloads both shaders.
     */
    protected JSONArray     mParamJsonArray = null;
    protected String        mName           = null;
    protected String        mParentName     = "";
    protected LocalizedString mLocalizedName = null;

    public GlBaseTempLate(Context c, String root){
        super(c, root);
    }

    public void setName(String name, String parent) {
        mName = name;
        mParentName = parent;
    }

    /**
     * Builds the name source once from string.json, opened through the decrypting
     * openFileInputStream, and shares it with getEnglishName.
     */
    public String getName() {
        if (mLocalizedName == null) {
            mLocalizedName = new LocalizedString(mContext, openFileInputStream(mRoot + "/string.json") );
        }
        return mLocalizedName.getString();
    }

    public String getEnglishName()   {
        if (mLocalizedName == null) {
            mLocalizedName = new LocalizedString(mContext, openFileInputStream(mRoot + "/string.json") );
        }
        return mLocalizedName.getString( Locale.ENGLISH );
    }

    public String getParentName()   {
        return mParentName;
    }

    /**
     * A value set here lasts only until loadConfig runs its body, which replaces it with vertex.fs
     * or the built-in default.
     */
    public void setVertexShader(String vertex) {
        mVertexShader = vertex;
    }

    public String getVertextShader () {
        loadConfig();
        return mVertexShader;
    }
    public String getFragmentShader () {
        loadConfig();
        return mFragmentShader;
    }

    public int getParamsCount() {
        loadConfig();
        return mParamJsonArray==null ? 0 : mParamJsonArray.length();
    }

    /**
     * Needs getParamsCount to have loaded the array first; an index outside 0..count-1 or a
     * non-object element makes getJSONObject throw, and null is returned.
     */
    public JSONObject getParam(int index) {
        JSONObject param = null;
        try {
            param = mParamJsonArray.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Synchronized so two threads cannot load at once; once params.json parses, later calls skip
     * the body, and a null mRoot skips it every time.
     */
    synchronized protected void loadConfig() {
        if( mRoot!=null &&  mParamJsonArray==null) {
            // load fragment shader
            {
                mFragmentShader = loadStringFile("fragment.fs");
            }
            // load vertex shader
            {
                mVertexShader = loadStringFile("vertex.fs");
                if(mVertexShader==null) {
                    // Default used when vertex.fs is missing: passes aPosition to gl_Position and
                    // hands aTextureCoord to the fragment stage as vTextureCoord.
                    mVertexShader =
                            "attribute vec4 aPosition;"+
                                    "attribute vec2 aTextureCoord;"+
                                    "varying vec2 vTextureCoord;"+
                                    "void main() {"+
                                    "    gl_Position = aPosition;"+
                                    "    vTextureCoord = aTextureCoord;"+
                                    "}";
                }
            }
            // load params
            {
                String content = loadStringFile(PARAM_FILE);
                if (content != null) {
                    try {
                        JSONArray params = new JSONArray(content);
                        mParamJsonArray = params;
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The compared fields fill lazily, so templates over the same files stay unequal until both
     * have run loadConfig.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GlBaseTempLate that = (GlBaseTempLate) o;

        if (mVertexShader != null ? !mVertexShader.equals(that.mVertexShader) : that.mVertexShader != null)
            return false;
        if (mFragmentShader != null ? !mFragmentShader.equals(that.mFragmentShader) : that.mFragmentShader != null)
            return false;
        return mParamJsonArray != null ? mParamJsonArray.equals(that.mParamJsonArray) : that.mParamJsonArray == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mVertexShader != null ? mVertexShader.hashCode() : 0);
        result = 31 * result + (mFragmentShader != null ? mFragmentShader.hashCode() : 0);
        result = 31 * result + (mParamJsonArray != null ? mParamJsonArray.hashCode() : 0);
        return result;
    }
}
