/*
 * Natives of com.android.api.AndroidNative: serial ports through termios, GPIO, backlight and
 * framebuffer rotation through sysfs.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

/* Prefix of every sysfs path: "" on the board, the sysfs stand-in's folder on a host build. */
#ifndef SYSFS_ROOT
#define SYSFS_ROOT ""
#endif

static const struct {
    int rate;
    speed_t speed;
} speeds[] = {
    {0, B0}, {50, B50}, {75, B75}, {110, B110}, {134, B134}, {150, B150}, {200, B200},
    {300, B300}, {600, B600}, {1200, B1200}, {1800, B1800}, {2400, B2400}, {4800, B4800},
    {9600, B9600}, {19200, B19200}, {38400, B38400}, {57600, B57600}, {115200, B115200},
    {230400, B230400}, {460800, B460800}, {500000, B500000}, {576000, B576000},
    {921600, B921600}, {1000000, B1000000}, {1152000, B1152000}, {1500000, B1500000},
    {2000000, B2000000}, {2500000, B2500000}, {3000000, B3000000}, {3500000, B3500000},
    {4000000, B4000000},
};

/* Writes value to the sysfs file SYSFS_ROOT path, truncating it; 0 on success, -1 on failure. */
static int write_sysfs(const char *path, const char *value) {
    char full[256];
    snprintf(full, sizeof(full), "%s%s", SYSFS_ROOT, path);
    int fd = open(full, O_WRONLY | O_TRUNC);
    if (fd < 0) {
        return -1;
    }
    ssize_t len = (ssize_t) strlen(value);
    ssize_t written = write(fd, value, len);
    close(fd);
    return written == len ? 0 : -1;
}

/* Reads the number in the sysfs file SYSFS_ROOT path into value; 0 on success, -1 on failure. */
static int read_sysfs(const char *path, int *value) {
    char full[256];
    snprintf(full, sizeof(full), "%s%s", SYSFS_ROOT, path);
    FILE *file = fopen(full, "r");
    if (file == NULL) {
        return -1;
    }
    int count = fscanf(file, "%d", value);
    fclose(file);
    return count == 1 ? 0 : -1;
}

JNIEXPORT jobject JNICALL
Java_com_android_api_AndroidNative_open(JNIEnv *env, jclass clazz, jstring path, jint baudrate) {
    speed_t speed = 0;
    int found = 0;
    for (size_t i = 0; i < sizeof(speeds) / sizeof(speeds[0]); i++) {
        if (speeds[i].rate == baudrate) {
            speed = speeds[i].speed;
            found = 1;
            break;
        }
    }
    if (!found) {
        return NULL;
    }

    const char *node = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(node, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, node);
    if (fd < 0) {
        return NULL;
    }

    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jobject fileDescriptor = (*env)->NewObject(env, fdClass, init);
    (*env)->SetIntField(env, fileDescriptor, fdField, fd);
    return fileDescriptor;
}

JNIEXPORT void JNICALL
Java_com_android_api_AndroidNative_close(JNIEnv *env, jclass clazz, jobject fileDescriptor) {
    jclass fdClass = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    int fd = (*env)->GetIntField(env, fileDescriptor, fdField);
    if (fd >= 0) {
        close(fd);
    }
    (*env)->SetIntField(env, fileDescriptor, fdField, -1);
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_gpioExportNative(JNIEnv *env, jclass clazz, jint gpio) {
    char value[16];
    snprintf(value, sizeof(value), "%d", gpio);
    return write_sysfs("/sys/class/gpio/export", value);
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_gpioUnExportNative(JNIEnv *env, jclass clazz, jint gpio) {
    char value[16];
    snprintf(value, sizeof(value), "%d", gpio);
    return write_sysfs("/sys/class/gpio/unexport", value);
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_gpioDirectionNative(JNIEnv *env, jclass clazz, jint gpio,
                                                       jstring direction) {
    char path[64];
    snprintf(path, sizeof(path), "/sys/class/gpio/gpio%d/direction", gpio);
    const char *dir = (*env)->GetStringUTFChars(env, direction, NULL);
    int ret = write_sysfs(path, dir);
    (*env)->ReleaseStringUTFChars(env, direction, dir);
    return ret;
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_gpioReadNative(JNIEnv *env, jclass clazz, jint gpio) {
    char path[64];
    int value;
    snprintf(path, sizeof(path), "/sys/class/gpio/gpio%d/value", gpio);
    if (read_sysfs(path, &value) != 0) {
        return -1;
    }
    return value ? 1 : 0;
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_gpioWriteNative(JNIEnv *env, jclass clazz, jint gpio, jint value) {
    char path[64];
    snprintf(path, sizeof(path), "/sys/class/gpio/gpio%d/value", gpio);
    return write_sysfs(path, value ? "1" : "0");
}

#define BL_POWER "/sys/class/backlight/backlight/bl_power"

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_getScreenBacklightNative(JNIEnv *env, jclass clazz) {
    int power;
    if (read_sysfs(BL_POWER, &power) != 0) {
        return -1;
    }
    return power == 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_screenBacklightOnNative(JNIEnv *env, jclass clazz) {
    return write_sysfs(BL_POWER, "0");
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_screenBacklightOffNative(JNIEnv *env, jclass clazz) {
    return write_sysfs(BL_POWER, "4");
}

#define FB_ROTATE "/sys/class/graphics/fb0/rotate"

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_setScreenRotationNative(JNIEnv *env, jclass clazz, jint degrees) {
    if (degrees != 0 && degrees != 90 && degrees != 180 && degrees != 270) {
        return -1;
    }
    char value[4];
    snprintf(value, sizeof(value), "%d", degrees / 90);
    return write_sysfs(FB_ROTATE, value);
}

JNIEXPORT jint JNICALL
Java_com_android_api_AndroidNative_getScreenRotationNative(JNIEnv *env, jclass clazz) {
    int quarter;
    if (read_sysfs(FB_ROTATE, &quarter) != 0) {
        return -1;
    }
    return quarter * 90;
}
