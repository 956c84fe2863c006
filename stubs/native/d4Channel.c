/*
 * Stand-in for the d4Channel native library, the printer's host driver that carries a
 * Dot4 channel to a direct-connected printer. A driver for a device is not rebuilt here:
 * this plain library carries the channel over TCP to the network printer stand-in's web
 * server instead, so that pages read over Dot4 come from the same printer stand-in.
 * The environment variable D4CHANNEL_PORT names the port (default 80) on 127.0.0.1.
 * The channel's socket is kept in the StreamsInterface's thisChannel field.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/time.h>
#include "com_hp_webapp_tablerock_devkit_proxy_StreamsInterface.h"

static jfieldID channelField(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "thisChannel", "I");
}

static int channel(JNIEnv *env, jobject self)
{
    return (*env)->GetIntField(env, self, channelField(env, self));
}

static jboolean openChannel(JNIEnv *env, jobject self)
{
    const char *port = getenv("D4CHANNEL_PORT");
    struct sockaddr_in printer;
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    memset(&printer, 0, sizeof printer);
    printer.sin_family = AF_INET;
    printer.sin_port = htons(port ? atoi(port) : 80);
    printer.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (fd < 0 || connect(fd, (struct sockaddr *)&printer, sizeof printer) != 0) {
        if (fd >= 0)
            close(fd);
        return JNI_FALSE;
    }
    (*env)->SetIntField(env, self, channelField(env, self), fd);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4Channel
  (JNIEnv *env, jobject self, jint channelNum, jstring address)
{
    return openChannel(env, self);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4ChannelName
  (JNIEnv *env, jobject self, jstring address, jstring serviceName, jboolean blocking)
{
    return openChannel(env, self);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_openCDot4ChannelNetName
  (JNIEnv *env, jobject self, jstring address, jint portNum, jstring serviceName, jboolean blocking)
{
    return openChannel(env, self);
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_closeCDot4Channel
  (JNIEnv *env, jobject self)
{
    return close(channel(env, self)) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_read
  (JNIEnv *env, jobject self, jbyteArray buffer)
{
    jsize length = (*env)->GetArrayLength(env, buffer);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    ssize_t n = recv(channel(env, self), bytes, length, 0);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, 0);
    return n > 0 ? (jint)n : -1;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_writeOneByte
  (JNIEnv *env, jobject self, jint value)
{
    char byte = (char)value;
    return send(channel(env, self), &byte, 1, 0) == 1 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_writeByteArray
  (JNIEnv *env, jobject self, jbyteArray data)
{
    jsize length = (*env)->GetArrayLength(env, data), sent = 0;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    while (sent < length) {
        ssize_t n = send(channel(env, self), bytes + sent, length - sent, 0);
        if (n <= 0)
            break;
        sent += n;
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return sent == length ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_available
  (JNIEnv *env, jobject self)
{
    int n = 0;
    return ioctl(channel(env, self), FIONREAD, &n) == 0 ? n : 0;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_proxy_StreamsInterface_setTimeout
  (JNIEnv *env, jobject self, jint timeout)
{
    struct timeval tv = { timeout / 1000, (timeout % 1000) * 1000 };
    setsockopt(channel(env, self), SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
}
