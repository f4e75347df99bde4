package kr.co.welmevia.iotcam.ffmpeg;

/**
 * A repeating job that can be stopped: run() does a round, stoppableRun() schedules the next, and
 * after stop() no further round is scheduled by run() here.
 */
public abstract class StoppableRunnable implements Runnable {
    private volatile boolean stopped;

    public abstract void stoppableRun();

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        if (!stopped) stoppableRun();
    }
}
