/*
 * Draws an animated network of 60 coloured nodes that drift, bounce off the drawable's bounds and
 * are joined by lines whose opacity fades with distance. A Handler loop, started in the
 * constructor, runs AnimationRunnable every 16 ms. Each run moves the nodes, re-rolls their
 * colours at most every 100 ms and calls invalidateSelf so the host calls draw. Positions,
 * velocities and colours sit in parallel arrays indexed by node and are shared by the update
 * methods and draw. setVisible(false) stops the loop and setVisible(true) resumes it.
 */
package com.android.support;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class FuturisticSpaceBackground extends Drawable {
    /**
     * Sixty nodes give 1770 distinct pairs, and every draw tests each pair, so drawing cost grows
     * with the square of this count.
     */
    private static final int NODE_COUNT = 60;
    /**
     * Pixel distance up to which two nodes are linked; line alpha falls linearly to zero at
     * exactly this distance.
     */
    private static final float CONNECT_DISTANCE = 200f;
    /**
     * Per-axis speed limit in pixels per tick; each velocity component starts in the range [-2,
     * 2).
     */
    private static final float MAX_SPEED = 2.0f;
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF[] nodePositions = new PointF[NODE_COUNT];
    private final PointF[] nodeVelocities = new PointF[NODE_COUNT];
    private final int[] nodeColors = new int[NODE_COUNT];
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the drawable must
     * be created on a thread that has a Looper, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Zero lets the very first updateColors call pass the 100 ms throttle.
     */
    private long lastColorUpdate = 0;
    /**
     * Guards startAnimation so the runnable is not posted a second time while a loop is already
     * running.
     */
    private boolean isRunning = false;
    private final Runnable animationRunnable = new AnimationRunnable();

    public FuturisticSpaceBackground() {
        for (int i = 0; i < NODE_COUNT; i++) {
            // Start positions span 0 to 1000 whatever the real bounds are; the first updateNodes
            // call clamps any node lying outside them.
            nodePositions[i] = new PointF((float) Math.random() * 1000, (float) Math.random() * 1000);
            nodeVelocities[i] = new PointF((float) (Math.random() * MAX_SPEED * 2 - MAX_SPEED), (float) (Math.random() * MAX_SPEED * 2 - MAX_SPEED));
            nodeColors[i] = getRandomRainbowColor();
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);
        glowPaint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));

        // The loop starts before any host has set bounds, which is why updateNodes needs its
        // fallback size.
        startAnimation();
    }

    private void startAnimation() {
        if (!isRunning) {
            isRunning = true;
            handler.post(animationRunnable);
        }
    }

    private void updateNodes() {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        // Empty bounds, as before the drawable is laid out, fall back to a 1000 x 1000 area so
        // nodes keep moving.
        if (width <= 0) width = 1000;
        if (height <= 0) height = 1000;

        for (int i = 0; i < NODE_COUNT; i++) {
            PointF pos = nodePositions[i];
            PointF vel = nodeVelocities[i];

            pos.x += vel.x;
            pos.y += vel.y;

            // Bounce by clamping onto the edge and reversing that axis: a node at x = 1 with vx =
            // -2 would reach -1, so it is set to 0 and moves at +2 from then on.
            if (pos.x < 0) {
                pos.x = 0;
                vel.x *= -1;
            } else if (pos.x > width) {
                pos.x = width;
                vel.x *= -1;
            }

            if (pos.y < 0) {
                pos.y = 0;
                vel.y *= -1;
            } else if (pos.y > height) {
                pos.y = height;
                vel.y *= -1;
            }
        }
    }

    private void updateColors() {
        long currentTime = System.currentTimeMillis();
        // At 16 ms ticks this lets colours change about every sixth or seventh tick; each change
        // picks fresh random hues rather than shifting the old ones.
        if (currentTime - lastColorUpdate < 100) return;
        lastColorUpdate = currentTime;

        for (int i = 0; i < NODE_COUNT; i++) {
            nodeColors[i] = getRandomRainbowColor();
        }
    }

    private int getRandomRainbowColor() {
        // Random hue with fixed saturation 0.8 and full value, so colours vary only in hue and
        // stay bright.
        float hue = (float) (Math.random() * 360);
        float[] hsv = new float[3];
        hsv[0] = hue;
        hsv[1] = 0.8f;
        hsv[2] = 1.0f;
        return Color.HSVToColor(hsv);
    }

    private int blendColors(int color1, int color2, float ratio) {
        int r = (int) (Color.red(color1) * (1 - ratio) + Color.red(color2) * ratio);
        int g = (int) (Color.green(color1) * (1 - ratio) + Color.green(color2) * ratio);
        int b = (int) (Color.blue(color1) * (1 - ratio) + Color.blue(color2) * ratio);
        return Color.rgb(r, g, b);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /** Hosts hide a drawable they no longer show; the loop stops then and starts again on show. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible) {
            startAnimation();
        } else {
            // Clearing the flag lets a later setVisible(true) post the runnable again through
            // startAnimation.
            isRunning = false;
            handler.removeCallbacks(animationRunnable);
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints the backdrop over the whole canvas before the lines and nodes go on top.
        canvas.drawColor(Color.parseColor("#E6000000"));

        for (int i = 0; i < NODE_COUNT; i++) {
            PointF nodeA = nodePositions[i];
            int colorA = nodeColors[i];
            for (int j = i + 1; j < NODE_COUNT; j++) {
                PointF nodeB = nodePositions[j];
                int colorB = nodeColors[j];
                float dx = nodeA.x - nodeB.x;
                float dy = nodeA.y - nodeB.y;
                // Comparing squared distances skips the square root for pairs that are too far
                // apart to be linked.
                float distanceSq = dx * dx + dy * dy;
                if (distanceSq <= CONNECT_DISTANCE * CONNECT_DISTANCE) {
                    float distance = (float) Math.sqrt(distanceSq);
                    // Example: nodes 50 apart give 255 × (1 − 0.25) = 191.25, cast to 191; at 200
                    // apart the alpha is 0.
                    int alpha = (int) (255 * (1 - distance / CONNECT_DISTANCE));
                    float ratio = 0.5f;
                    // An even mix of both node colours; blendColors returns an opaque colour, so
                    // the line's alpha comes only from distance.
                    int lineColor = blendColors(colorA, colorB, ratio);
                    linePaint.setColor(Color.argb(alpha, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
                    canvas.drawLine(nodeA.x, nodeA.y, nodeB.x, nodeB.y, linePaint);
                }
            }
        }

        for (int i = 0; i < NODE_COUNT; i++) {
            PointF node = nodePositions[i];
            int color = nodeColors[i];

            // A blurred radius-8 halo is drawn first, then a sharp radius-4 core in the same
            // colour on top of it.
            glowPaint.setColor(color);
            canvas.drawCircle(node.x, node.y, 8, glowPaint);
            nodePaint.setColor(color);
            canvas.drawCircle(node.x, node.y, 4, nodePaint);
        }
    }

    // 内部类用于动画循环
    class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            updateNodes();
            updateColors();
            invalidateSelf();
            // A 16 ms delay gives roughly 60 ticks a second; the runnable reposts itself until
            // setVisible(false) removes it.
            handler.postDelayed(this, 16);
        }
    }
}
