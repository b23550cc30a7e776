/*
 * Maps animation progress to 1 − e^(−t/decay)·cos(frequency·t), so it starts at 0 and oscillates
 * around 1.
 */
package app.transfer.receive;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    public double decay = 1;
    public double frequency = 10;

    public ElasticInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // With decay 1 and frequency 10, input 1 gives 1 − 0.368·cos(10) ≈ 1.31, an overshoot
        // above 1.
        return (float) (-1 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1);
    }
}
