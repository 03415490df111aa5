/*
 * Base for GL point particle effects. Subclasses create particles in initParticles and move them
 * in updateParticles, and draw renders mParticleNumber points with blending. Updates run either on
 * a background thread that startAnimation starts, every 30 ms until stopAnimation, or through
 * animateStep from the caller. setSize rebuilds the particles only when the size actually changes,
 * and recycle stops the thread before releasing the program.
 */
package com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui;

import android.opengl.GLES20;

import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.Program;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.ui.gles.ShaderUtil;
import com.dalvetor.weishangkeyuanshenqi.Puzzle.photo_grid.util.CommonUtil;

import java.util.Random;

public abstract class ParticleProgram extends Program implements Runnable {
	
	private static final int UPDATE_INTERVAL = 30;
	protected int mParticleNumber = 1;
	protected Random mRandom = new Random();
	protected float mWidth = 0;
	protected float mHeight = 0;
	
	private Thread mUpdateThread = null;
    private boolean mIsRunning = false;
	
	public ParticleProgram(String vertex_shader, String fragment_shader, int particleNum) {
		super(vertex_shader, fragment_shader);
		this.mParticleNumber = particleNum;
	}
	
	public abstract void setParticles(float[] buffer);

	public abstract float[] getParticles();
	
	public void setSize(float width, float height) {
		if(mWidth != width || mHeight != height) {
			mWidth = width;
			mHeight = height;
			initParticles();
		}
	}
	
	public void setRotation(int rotation) {}
	
	public void startAnimation() {
        if (!mIsRunning) {
            mIsRunning = true;
            mUpdateThread = new Thread(this);
            mUpdateThread.start();
        }
    }

    public void stopAnimation() {
        // Clearing the flag and interrupting the sleep lets the loop end, and the join waits for
        // the thread to finish before the reference is dropped. A sleep that is cut short still
        // falls through to one more updateParticles before the loop sees the flag.
        if (mIsRunning) {
            mIsRunning = false;
            mUpdateThread.interrupt();
            CommonUtil.joinThreadSilently(mUpdateThread);
            mUpdateThread = null;
        }
    }
    
    public void animateStep() {
    	updateParticles();
    }
    
    @Override
    public void run() {
        while (mIsRunning) {
            try {
                Thread.sleep(UPDATE_INTERVAL);
            } catch (InterruptedException e) {
                //Ignore
            }
            updateParticles();
        }
    }

	protected abstract void initParticles();
	
	protected abstract void updateParticles();
	
	/**
	 * Additive blending by default; subclasses override this to use another blend function.
	 */
	protected void blend() {
    	GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
	}
	
	@Override
    public void draw() {
	    GLES20.glUseProgram(mProgram);
	    GLES20.glEnable(GLES20.GL_BLEND);
	    blend();
	    setVetextAttribs();
	    GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mParticleNumber);
	    GLES20.glDisable(GLES20.GL_BLEND);
	    ShaderUtil.checkGlError("Program.draw");
    }
	
	@Override
    public void recycle() {
		if(mIsRunning) {
        	stopAnimation();
        }
    	super.recycle();
	}
}
