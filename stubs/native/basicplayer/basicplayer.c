/*
 * Stand-in for libbasicplayer, the app's native video player (a renderer, not rebuilt here). It
 * opens the stream's address (rtsp://host:port/path: an RTSP DESCRIBE to the camera), takes the
 * picture size from the answer (a=x-dimensions:W,H), paces frames at 25 a second while playing,
 * and fills the bitmaps it is handed with one plain colour through Bitmap.eraseColor. Its sound
 * format (8000 Hz mono) is handed to playRadio_Step1_Init; it decodes no sound.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define FRAME_US 40000
#define PICTURE_COLOR ((jint) 0xFF2E7D32)

typedef struct {
    int fd;
    int width, height;
    volatile int playing;
    long frames;
} player;

static player *P(jlong h) { return (player *) (intptr_t) h; }

JNIEXPORT jlong JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_initFFmpeg(JNIEnv *env, jobject obj) {
    player *p = calloc(1, sizeof *p);
    p->fd = -1;
    return (jlong) (intptr_t) p;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_initBasicPlayer(JNIEnv *env, jobject obj, jlong h) {
    return h == 0 ? -1 : 0;
}

/* Reads the answer's header and body (by Content-Length) into buf; returns its length or -1. */
static int read_answer(int fd, char *buf, int size) {
    int len = 0, body = -1, need = -1;
    while (len < size - 1) {
        int n = read(fd, buf + len, size - 1 - len);
        if (n <= 0) break;
        len += n;
        buf[len] = 0;
        char *end = strstr(buf, "\r\n\r\n");
        if (end && body < 0) {
            body = end + 4 - buf;
            char *cl = strstr(buf, "Content-Length:");
            need = body + (cl ? atoi(cl + 15) : 0);
        }
        if (need >= 0 && len >= need) return len;
    }
    return len > 0 ? len : -1;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_openMovie(JNIEnv *env, jobject obj, jstring jurl, jint useTcp,
        jlong h, jboolean audio, jboolean mute, jobject surface) {
    player *p = P(h);
    if (p == NULL) return -2;
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    char host[256] = "", port[16] = "554";
    const char *s = strstr(url, "://");
    s = s ? s + 3 : url;
    int i = 0;
    if (*s == '[') {
        s++;
        while (*s && *s != ']' && i < 255) host[i++] = *s++;
        if (*s == ']') s++;
    } else {
        while (*s && *s != ':' && *s != '/' && i < 255) host[i++] = *s++;
    }
    host[i] = 0;
    if (*s == ':') {
        s++;
        i = 0;
        while (*s >= '0' && *s <= '9' && i < 15) port[i++] = *s++;
        port[i] = 0;
    }
    char request[1024];
    snprintf(request, sizeof request, "DESCRIBE %s RTSP/1.0\r\nCSeq: 1\r\nAccept: application/sdp\r\n\r\n", url);
    (*env)->ReleaseStringUTFChars(env, jurl, url);

    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -3;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    struct timeval tv = {5, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    int ok = fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) == 0;
    freeaddrinfo(res);
    if (!ok) {
        if (fd >= 0) close(fd);
        return -4;
    }
    char answer[4096];
    if (write(fd, request, strlen(request)) < 0 || read_answer(fd, answer, sizeof answer) < 0 || strncmp(answer, "RTSP/1.0 200", 12) != 0) {
        close(fd);
        return -5;
    }
    char *dims = strstr(answer, "a=x-dimensions:");
    if (dims == NULL || sscanf(dims + 15, "%d,%d", &p->width, &p->height) != 2) {
        close(fd);
        return -6;
    }
    p->fd = fd;
    p->playing = 1;
    jmethodID init = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "playRadio_Step1_Init", "(II)V");
    (*env)->CallVoidMethod(env, obj, init, (jint) 8000, (jint) 1);
    return 0;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getMovieWidth(JNIEnv *env, jobject obj, jlong h) {
    return P(h) ? P(h)->width : 0;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getMovieHeight(JNIEnv *env, jobject obj, jlong h) {
    return P(h) ? P(h)->height : 0;
}

/* One frame interval; -1 once stopped. */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_renderFrame(JNIEnv *env, jobject obj, jlong h) {
    player *p = P(h);
    if (p == NULL || !p->playing) {
        usleep(FRAME_US);
        return -1;
    }
    usleep(FRAME_US);
    p->frames++;
    return 0;
}

static jint fill(JNIEnv *env, jobject bitmap, jlong h) {
    if (P(h) == NULL || P(h)->frames == 0 || bitmap == NULL) return 0;
    jclass c = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "eraseColor", "(I)V"), PICTURE_COLOR);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_captureFrame(JNIEnv *env, jobject obj, jobject bitmap, jlong h) {
    return fill(env, bitmap, h);
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getVideoFrame(JNIEnv *env, jobject obj, jobject bitmap, jlong h) {
    return fill(env, bitmap, h);
}

JNIEXPORT void JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_seekTime(JNIEnv *env, jobject obj, jlong h) {
}

JNIEXPORT void JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_stopMovie(JNIEnv *env, jobject obj, jlong h) {
    if (P(h)) P(h)->playing = 0;
}

JNIEXPORT void JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_closeMovie(JNIEnv *env, jobject obj, jlong h) {
    player *p = P(h);
    if (p == NULL) return;
    p->playing = 0;
    if (p->fd >= 0) close(p->fd);
    p->fd = -1;
}

JNIEXPORT void JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_freeFFmpeg(JNIEnv *env, jobject obj, jlong h) {
    free(P(h));
}

/* The stream's sound is not decoded: no audio. */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getAudioDataSize(JNIEnv *env, jobject obj, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getAudioChannel(JNIEnv *env, jobject obj, jlong h) { return 1; }
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getAudioSampleRate(JNIEnv *env, jobject obj, jlong h) { return 8000; }
JNIEXPORT jbyteArray JNICALL Java_kr_co_welmevia_iotcam_ffmpeg_MoviePlayView_getAudioBuffer(JNIEnv *env, jobject obj, jlong h) {
    return (*env)->NewByteArray(env, 0);
}
