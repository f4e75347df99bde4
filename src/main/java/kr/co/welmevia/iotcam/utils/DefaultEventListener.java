package kr.co.welmevia.iotcam.utils;

/** Hears the result of a background job. */
public interface DefaultEventListener<T> {
    void onEvent(T result);
}
