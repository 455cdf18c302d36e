package unnamed;

import android.view.animation.Interpolator;

/**
 * Eases out: the drawer starts fast and slows to a stop.
 */
public class DrawerInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        // f(t) = (t − 1)^5 + 1, so f(0) = 0 and f(1) = 1. The curve is steep early: f(0.5) = 1 −
        // 1/32 ≈ 0.97.
        return t * t * t * t * t + 1.0f;
    }
}
