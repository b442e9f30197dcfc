package ixlavik.zotye.app.androidn.utils;

/**
 * Counts down on the main thread: onTick every interval, onFinish at the end.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
