/*
 * Stand-in for the PMLJNI native library, the printer's host driver that speaks PML to a
 * direct-connected printer. A driver for a device is not rebuilt here: this plain library
 * answers from the printer's table of PML objects in a file instead, named by the
 * environment variable PMLJNI_TABLE (default stubs/pml/objects.txt). Each line holds an
 * OID, its data type and its value; get-next walks the table in OID order and a set
 * changes the table. Strings (types 4 and 10) carry a 2-byte symbol-set prefix.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "com_hp_webapp_tablerock_devkit_pml_PMLAttribute.h"

#define MAX_OBJECTS 256
#define MAX_VALUE 256

typedef struct { char oid[64]; int type; char value[MAX_VALUE]; } PmlObject;

static PmlObject table[MAX_OBJECTS];
static int count = -1;

/* compares two dotted OIDs component by component; a leading dot is ignored */
static int compareOid(const char *a, const char *b)
{
    while (*a == '.') a++;
    while (*b == '.') b++;
    while (*a && *b) {
        long x = strtol(a, (char **)&a, 10), y = strtol(b, (char **)&b, 10);
        if (x != y)
            return x < y ? -1 : 1;
        if (*a == '.') a++;
        if (*b == '.') b++;
    }
    return *a ? 1 : (*b ? -1 : 0);
}

static int byOid(const void *a, const void *b)
{
    return compareOid(((const PmlObject *)a)->oid, ((const PmlObject *)b)->oid);
}

static void loadTable(void)
{
    const char *name = getenv("PMLJNI_TABLE");
    char line[512];
    FILE *file = fopen(name ? name : "stubs/pml/objects.txt", "r");
    count = 0;
    if (!file)
        return;
    while (count < MAX_OBJECTS && fgets(line, sizeof line, file)) {
        PmlObject *obj = &table[count];
        int used = 0;
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == '#' || sscanf(line, "%63s %d %n", obj->oid, &obj->type, &used) < 2)
            continue;
        strncpy(obj->value, line + used, MAX_VALUE - 1);
        count++;
    }
    fclose(file);
    qsort(table, count, sizeof table[0], byOid);
}

static PmlObject *find(JNIEnv *env, jstring oid)
{
    const char *name = (*env)->GetStringUTFChars(env, oid, NULL);
    PmlObject *found = NULL;
    int i;
    for (i = 0; i < count && !found; i++)
        if (compareOid(table[i].oid, name) == 0)
            found = &table[i];
    (*env)->ReleaseStringUTFChars(env, oid, name);
    return found;
}

static jobject newNumber(JNIEnv *env, const char *cls, const char *sig, const char *value, int isFloat)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", sig);
    return isFloat ? (*env)->NewObject(env, c, init, (jfloat)atof(value))
                   : (*env)->NewObject(env, c, init, (jint)atoi(value));
}

static jstring prefixed(JNIEnv *env, const char *value)
{
    char text[MAX_VALUE + 3] = "\x01\x0F";
    strncat(text, value, MAX_VALUE);
    return (*env)->NewStringUTF(env, text);
}

static jint setText(JNIEnv *env, jstring oid, const char *value)
{
    PmlObject *obj = find(env, oid);
    if (!obj)
        return -1;
    if (value[0] == 0x01 && value[1])
        value += 2; /* the symbol set is not stored */
    strncpy(obj->value, value, MAX_VALUE - 1);
    obj->value[MAX_VALUE - 1] = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLRegister
  (JNIEnv *env, jobject self, jstring port)
{
    if (count < 0)
        loadTable();
    return 1;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLUnRegister
  (JNIEnv *env, jobject self, jint handle)
{
}

JNIEXPORT jobject JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLGetObjectValue
  (JNIEnv *env, jobject self, jint handle, jstring oid, jint dataType)
{
    PmlObject *obj = find(env, oid);
    jbyteArray bytes;
    if (!obj)
        return NULL;
    switch (dataType) {
    case 1: case 2: case 8:
        return newNumber(env, "java/lang/Integer", "(I)V", obj->value, 0);
    case 3:
        return newNumber(env, "java/lang/Float", "(F)V", obj->value, 1);
    case 4: case 10:
        return prefixed(env, obj->value);
    default:
        bytes = (*env)->NewByteArray(env, strlen(obj->value));
        (*env)->SetByteArrayRegion(env, bytes, 0, strlen(obj->value), (const jbyte *)obj->value);
        return bytes;
    }
}

/* answers {data type, the OID's components one character each, value} of the next object */
JNIEXPORT jobjectArray JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLGetNextObjectValue
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
    const char *name = (*env)->GetStringUTFChars(env, oid, NULL);
    jobjectArray next = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    char type[16], components[64], *c = components;
    const char *p;
    int i = 0;
    while (i < count && compareOid(table[i].oid, name) <= 0)
        i++;
    (*env)->ReleaseStringUTFChars(env, oid, name);
    if (i == count)
        return NULL;
    for (p = table[i].oid; *p; p++)
        if (*p != '.')
            *c++ = *p;
    *c = 0;
    sprintf(type, "%d", table[i].type);
    (*env)->SetObjectArrayElement(env, next, 0, (*env)->NewStringUTF(env, type));
    (*env)->SetObjectArrayElement(env, next, 1, (*env)->NewStringUTF(env, components));
    (*env)->SetObjectArrayElement(env, next, 2, table[i].type == 4 || table[i].type == 10
        ? prefixed(env, table[i].value) : (*env)->NewStringUTF(env, table[i].value));
    return next;
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLByteArrayType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jbyteArray value, jint dataType)
{
    char text[MAX_VALUE] = {0};
    jsize length = (*env)->GetArrayLength(env, value);
    (*env)->GetByteArrayRegion(env, value, 0, length < MAX_VALUE ? length : MAX_VALUE - 1, (jbyte *)text);
    return setText(env, oid, text);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLIntegerType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jint value, jint dataType)
{
    char text[16];
    sprintf(text, "%d", value);
    return setText(env, oid, text);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLFloatType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jfloat value, jint dataType)
{
    char text[32];
    sprintf(text, "%g", value);
    return setText(env, oid, text);
}

JNIEXPORT jint JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_SetNativePMLStringType
  (JNIEnv *env, jobject self, jint handle, jstring oid, jstring value, jint dataType)
{
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jint result = setText(env, oid, text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLEnableNotification
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLDisableNotification
  (JNIEnv *env, jobject self, jint handle, jstring oid)
{
}

/* waits a little, as a driver waiting for a trap would, so the caller's loop does not spin */
JNIEXPORT void JNICALL Java_com_hp_webapp_tablerock_devkit_pml_PMLAttribute_PMLCheckTraps
  (JNIEnv *env, jobject self, jint handle)
{
    usleep(100000);
}
