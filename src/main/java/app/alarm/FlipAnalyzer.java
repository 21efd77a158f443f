/*
 * Detects a turn-over gesture from accelerometer readings and reports it once through
 * FlipCallback. setListening(true) registers a listener on a private handler thread. Each reading
 * goes to analyzeFlip, which discards fast sideways motion and pushes the z value into a 20-sample
 * AccelWindow. The window flags a face-up average followed by a face-down one; on that, listening
 * stops and the callback runs on the sensor thread.
 */
package app.alarm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.util2.LogUtils;

public class FlipAnalyzer {
    private final AccelWindow window;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean enabled = false;
    private boolean flipped = false;
    /**
     * Speed from the previous reading, summed with the current one while waiting for motion after
     * face-up.
     */
    private int accumulatedSpeed = 0;
    private FlipCallback flipCallback;

    public FlipAnalyzer(Context context) {
        this.window = new AccelWindow(20);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void analyzeFlip(float tilt, float horizontal, float vertical) {
        // Speed is the x/y magnitude times 100, truncated; for example, x=3 and y=4 give 500.
        int speed = (int) (Math.sqrt(tilt * tilt + horizontal * horizontal) * 100.0);

        // Once face-up has been seen, readings are not pushed until two consecutive speeds sum
        // above 100; for example, 60 then 50 gives 110. After that, readings above 400 are
        // dropped, while before face-up readings above 900 are dropped. resetWindow clears only
        // the samples, so the face-up flag persists.
        if (flipped || window.isPositiveSeen()) {
            if (!flipped) {
                // Compares the previous reading plus the current one
                if (accumulatedSpeed + speed > 100) {
                    flipped = true;
                    resetWindow();
                    LogUtils.logDebug("BBKFlipAnalyzer", "flipAnalysis = flinging1, return");
                }
                accumulatedSpeed = speed;
                return;
            }
            if (speed > 400) {
                resetWindow();
                LogUtils.logDebug("BBKFlipAnalyzer", "flipAnalysis = flinging2, return");
                return;
            }
        } else if (speed > 900) {
            resetWindow();
            LogUtils.logDebug("BBKFlipAnalyzer", "flipAnalysis = flinging, return");
            return;
        }

        window.push(vertical);

        // Stops listening before calling back, so the callback fires once per enable.
        if (window.isFlipped()) {
            LogUtils.logDebug("BBKFlipAnalyzer", "flipAnalysis = fliped");
            setListening(false);
            if (flipCallback != null) {
                flipCallback.onFlip();
            }
        }
    }

    /**
     * Calling this with the current state does nothing. Enabling clears the window and the motion
     * flag, creates the worker thread if it is missing, and samples every 25,000 µs. Disabling
     * unregisters the listener and quits the thread.
     */
    public void setListening(boolean enable) {
        synchronized (this) {
            if (enable) {
                if (enabled) {
                    return;
                }
                LogUtils.logDebug("BBKFlipAnalyzer", "enable = eccelerometer listener");
                window.reset();
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("flip_analyzer");
                    handlerThread.start();
                    Looper looper = handlerThread.getLooper();
                    if (looper != null) {
                        handler = new Handler(looper);
                    }
                    LogUtils.logDebug("BBKFlipAnalyzer", "enable = created worker");
                }
                sensorManager.registerListener(sensorListener, accelerometer, 25000, handler);
                enabled = true;
                flipped = false;
            } else if (enabled) {
                LogUtils.logDebug("BBKFlipAnalyzer", "enable = disable eccelerometer listener");
                sensorManager.unregisterListener(sensorListener, accelerometer);
                enabled = false;
                stopWorker();
                handlerThread = null;
                handler = null;
            }
        }
    }

    public void stopWorker() {
        handlerThread.quit();
    }

    private void resetWindow() {
        for (int i = 0; i < window.size; i++) {
            window.samples[i] = 0f;
        }
    }

    public void setFlipCallback(FlipCallback callback) {
        this.flipCallback = callback;
    }

    public interface FlipCallback {
        void onFlip();
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            analyzeFlip(event.values[0], event.values[1], event.values[2]);
        }
    };

    static class AccelWindow {
        public float[] samples;
        public int size;
        private boolean positiveSeen = false;
        private boolean negativeSeen = false;
        private final Object lock = new Object();

        AccelWindow(int size) {
            this.size = size;
            this.samples = new float[size];
        }

        /**
         * Averages all samples, including zeros left by a reset. Android's z axis points out of
         * the screen, so an average of 4 or more (sum ≥ 80 over 20) marks face-up. An average of
         * -5 or less (sum ≤ -100) marks face-down, but only after face-up has been seen. Both
         * flags stay set until reset.
         */
        private void updateFlags() {
            float sum = 0.0f;
            for (int i = this.size - 1; i > -1; i--) {
                sum += this.samples[i];
            }
            boolean isPositive = (sum / ((float) this.size)) >= 4.0d;
            boolean isNegative = !((sum / ((float) this.size)) > -5.0d);
            synchronized (this.lock) {
                if (isPositive) {
                    this.positiveSeen = true;
                }
                if (isNegative && this.positiveSeen) {
                    this.negativeSeen = true;
                }
            }
        }

        // Newest sample goes to index 0, older ones shift right
        public void push(float value) {
            if (this.size - 1 >= 0) {
                // The size check skips the shift for an empty window.
                System.arraycopy(this.samples, 0, this.samples, 1, this.size - 1);
            }
            this.samples[0] = value;
            updateFlags();
        }

        public boolean isFlipped() {
            boolean result;
            synchronized (this.lock) {
                result = this.positiveSeen && this.negativeSeen;
            }
            return result;
        }

        public boolean isPositiveSeen() {
            synchronized (this.lock) {
                return this.positiveSeen;
            }
        }

        public void reset() {
            for (int i = 0; i < this.size; i++) {
                this.samples[i] = 0.0f;
            }
            synchronized (this.lock) {
                this.positiveSeen = false;
                this.negativeSeen = false;
            }
        }
    }
}
