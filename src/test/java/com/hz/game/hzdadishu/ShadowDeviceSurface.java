package com.hz.game.hzdadishu;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test stand-in for the device's drawing surface, which Robolectric does not have: its own
 * SurfaceView shadow hands out no canvas and never creates the surface. This holder keeps the
 * view's callbacks, creates the surface and then reports its size, as a device does, tells its
 * frame, destroys it on request, and hands out a fresh Canvas for each frame, which records what
 * that frame drew, pacing frames like a display.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurface extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
		public volatile int frames;
		public volatile Canvas lastFrame;

		private final Rect frame = new Rect();

		public void create(int width, int height) {
			frame.set(0, 0, width, height);
			for (Callback c : getCallbacks())
				c.surfaceCreated(this);
			for (Callback c : getCallbacks())
				c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
		}

		@Override
		public Rect getSurfaceFrame() {
			return frame;
		}

		public void destroy() {
			for (Callback c : getCallbacks()) {
				c.surfaceDestroyed(this);
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new Canvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lastFrame = canvas;
			frames++;
		}
	}
}
