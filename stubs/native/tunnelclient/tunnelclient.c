/*
 * Stand-in for libtunnelclient, the camera's proprietary P2P/relay tunnel, which can't be had here.
 * It reaches the camera at the address the cloud's online lookup handed the app (the callers pass
 * public_ip and public_port where the Java parameters say authCode and tunnelBindPort), listens on
 * the loopback address the app gives (the cameraName slot), forwards each TCP connection and each
 * talk-back UDP datagram to the camera, and reports its port through the tunnelclient_* callbacks.
 * Serves both tunnelclient (RTSP) and tunnelhttp (HTTP): the camera answers both on one port.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <sys/socket.h>

typedef struct {
    JavaVM *vm;
    jobject self;
    char local[64];
    char camera[256];
    int cameraPort;
    int listenFd;
    int udpFd;
    volatile int running;
    volatile int clients;
    pthread_t thread;
} tunnel;

static tunnel *get(JNIEnv *env, jobject obj) {
    jclass c = (*env)->GetObjectClass(env, obj);
    return (tunnel *) (intptr_t) (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, c, "nativeHandle", "J"));
}

static void set(JNIEnv *env, jobject obj, tunnel *t) {
    jclass c = (*env)->GetObjectClass(env, obj);
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, c, "nativeHandle", "J"), (jlong) (intptr_t) t);
}

static void callback(tunnel *t, const char *name, const char *sig, int a, int b) {
    JNIEnv *env;
    int attached = (*t->vm)->GetEnv(t->vm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED;
    if (attached) (*t->vm)->AttachCurrentThread(t->vm, (void **) &env, NULL);
    jclass c = (*env)->GetObjectClass(env, t->self);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (strcmp(sig, "()V") == 0) (*env)->CallVoidMethod(env, t->self, m);
    else if (strcmp(sig, "(I)V") == 0) (*env)->CallVoidMethod(env, t->self, m, a);
    else (*env)->CallVoidMethod(env, t->self, m, a, b);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (attached) (*t->vm)->DetachCurrentThread(t->vm);
}

static int connect_camera(tunnel *t, int type) {
    struct addrinfo hints = {0}, *res;
    char port[16];
    hints.ai_family = AF_INET;
    hints.ai_socktype = type;
    snprintf(port, sizeof port, "%d", t->cameraPort);
    if (getaddrinfo(t->camera, port, &hints, &res) != 0) return -1;
    int fd = socket(res->ai_family, res->ai_socktype, 0);
    if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

typedef struct { int from, to; } pipe_pair;

static void *pump(void *arg) {
    pipe_pair p = *(pipe_pair *) arg;
    free(arg);
    char buf[16384];
    ssize_t n;
    while ((n = read(p.from, buf, sizeof buf)) > 0) {
        if (write(p.to, buf, n) != n) break;
    }
    shutdown(p.to, SHUT_WR);
    return NULL;
}

static void *serve_client(void *arg) {
    void **a = arg;
    tunnel *t = a[0];
    int client = (int) (intptr_t) a[1];
    free(arg);
    int camera = connect_camera(t, SOCK_STREAM);
    if (camera >= 0) {
        t->clients++;
        pipe_pair *up = malloc(sizeof *up), *down = malloc(sizeof *down);
        up->from = client; up->to = camera;
        down->from = camera; down->to = client;
        pthread_t th;
        pthread_create(&th, NULL, pump, up);
        pump(down);
        pthread_join(th, NULL);
        close(camera);
        t->clients--;
    }
    close(client);
    return NULL;
}

static void *udp_forward(void *arg) {
    tunnel *t = arg;
    int camera = connect_camera(t, SOCK_DGRAM);
    char buf[2048];
    ssize_t n;
    while (t->running && (n = recv(t->udpFd, buf, sizeof buf, 0)) >= 0) {
        if (camera >= 0) send(camera, buf, n, 0);
    }
    if (camera >= 0) close(camera);
    return NULL;
}

static int bind_local(tunnel *t, int type) {
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = 0;
    if (inet_pton(AF_INET, t->local, &addr.sin_addr) != 1) inet_pton(AF_INET, "127.0.0.1", &addr.sin_addr);
    int fd = socket(AF_INET, type, 0);
    int one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0 || (type == SOCK_STREAM && listen(fd, 16) != 0)) {
        close(fd);
        return -1;
    }
    return fd;
}

static int port_of(int fd) {
    struct sockaddr_in addr;
    socklen_t len = sizeof addr;
    getsockname(fd, (struct sockaddr *) &addr, &len);
    return ntohs(addr.sin_port);
}

static void *run(void *arg) {
    tunnel *t = arg;
    callback(t, "tunnelclient_running", "()V", 0, 0);
    int probe = connect_camera(t, SOCK_STREAM);
    if (probe < 0) {
        callback(t, "tunnelclient_ServerError", "(I)V", -1, 0);
        return NULL;
    }
    close(probe);
    t->listenFd = bind_local(t, SOCK_STREAM);
    t->udpFd = bind_local(t, SOCK_DGRAM);
    if (t->listenFd < 0) {
        callback(t, "tunnelclient_ServerError", "(I)V", -2, 0);
        return NULL;
    }
    pthread_t udp;
    pthread_create(&udp, NULL, udp_forward, t);
    pthread_detach(udp);
    callback(t, "tunnelclient_ServerConnected", "(II)V", 0, port_of(t->listenFd));
    while (t->running) {
        int client = accept(t->listenFd, NULL, NULL);
        if (client < 0) break;
        void **a = malloc(2 * sizeof(void *));
        a[0] = t;
        a[1] = (void *) (intptr_t) client;
        pthread_t th;
        pthread_create(&th, NULL, serve_client, a);
        pthread_detach(th);
    }
    callback(t, "tunnelclient_ServerDisconnected", "()V", 0, 0);
    return NULL;
}

static jint create(JNIEnv *env, jobject obj, jstring loopback, jstring cameraIp, jint cameraPort) {
    if (cameraIp == NULL || cameraPort <= 0) return 0;
    tunnel *t = get(env, obj);
    if (t == NULL) {
        t = calloc(1, sizeof *t);
        (*env)->GetJavaVM(env, &t->vm);
        t->self = (*env)->NewGlobalRef(env, obj);
        t->listenFd = t->udpFd = -1;
        set(env, obj, t);
    }
    const char *l = loopback ? (*env)->GetStringUTFChars(env, loopback, NULL) : NULL;
    const char *c = (*env)->GetStringUTFChars(env, cameraIp, NULL);
    snprintf(t->local, sizeof t->local, "%s", l ? l : "127.0.0.1");
    snprintf(t->camera, sizeof t->camera, "%s", c);
    t->cameraPort = cameraPort;
    if (l) (*env)->ReleaseStringUTFChars(env, loopback, l);
    (*env)->ReleaseStringUTFChars(env, cameraIp, c);
    return 1;
}

static jint start(JNIEnv *env, jobject obj) {
    tunnel *t = get(env, obj);
    if (t == NULL || t->running) return -1;
    t->running = 1;
    pthread_create(&t->thread, NULL, run, t);
    pthread_detach(t->thread);
    return 0;
}

static jint stop(JNIEnv *env, jobject obj) {
    tunnel *t = get(env, obj);
    if (t == NULL || !t->running) return -1;
    t->running = 0;
    if (t->listenFd >= 0) { shutdown(t->listenFd, SHUT_RDWR); close(t->listenFd); t->listenFd = -1; }
    if (t->udpFd >= 0) { shutdown(t->udpFd, SHUT_RDWR); close(t->udpFd); t->udpFd = -1; }
    return 0;
}

/* (serial, password, localIp, loopback, isIp6, server, client, relay, public_ip, public_port, private_ip, private_port, my_public_ip, my_public_port, oldStyleP2P) */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_createTunnelWithSerialNumber(JNIEnv *env, jobject obj,
        jstring serial, jstring user, jstring password, jstring loopback, jint relay, jstring server, jstring client, jstring relayIp,
        jstring cameraIp, jint cameraPort, jstring privateIp, jint privatePort, jstring myIp, jint myPort, jboolean ssl) {
    return create(env, obj, loopback, cameraIp, cameraPort);
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelhttp_createTunnelWithSerialNumber(JNIEnv *env, jobject obj,
        jstring serial, jstring user, jstring password, jstring loopback, jint relay, jstring server, jstring client, jstring relayIp,
        jstring cameraIp, jint cameraPort, jstring privateIp, jint privatePort, jstring myIp, jint myPort) {
    return create(env, obj, loopback, cameraIp, cameraPort);
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_startTunnel(JNIEnv *env, jobject obj) { return start(env, obj); }
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelhttp_startTunnel(JNIEnv *env, jobject obj) { return start(env, obj); }
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_stopTunnel(JNIEnv *env, jobject obj) { return stop(env, obj); }
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelhttp_stopTunnel(JNIEnv *env, jobject obj) { return stop(env, obj); }

/* The camera answers HTTP on its tunnel port too. */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_getHttpPort(JNIEnv *env, jobject obj) {
    tunnel *t = get(env, obj);
    return t == NULL || t->listenFd < 0 ? -1 : port_of(t->listenFd);
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_getAudioPort(JNIEnv *env, jobject obj) {
    tunnel *t = get(env, obj);
    return t == NULL || t->udpFd < 0 ? -1 : port_of(t->udpFd);
}

/* The viewers connected through this tunnel now. */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_getNumberOfUserNew(JNIEnv *env, jobject obj) {
    tunnel *t = get(env, obj);
    return t == NULL ? 0 : t->clients;
}

/* Without the camera's address these can't reach it; the app asks the cloud's online lookup instead. */
JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_getNumberOfUser(JNIEnv *env, jclass c,
        jstring serial, jstring user, jstring password, jint relay, jstring server, jstring client, jstring relayIp) {
    return -1;
}

JNIEXPORT jint JNICALL Java_kr_co_welmevia_iotcam_tunnelclient_tunnelclient_isOnlineWithSerialNumber(JNIEnv *env, jclass c,
        jstring serial, jstring user, jstring password, jint relay, jstring server, jstring client, jstring relayIp, jint timeover) {
    return -1;
}
