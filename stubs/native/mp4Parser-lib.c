/*
 * Stand-in for the native mp4Parser-lib that GPSParser loads (the camera maker's GPS track
 * reader can't be had here). It reads a GPS track that an MP4 file (type 0) carries in a
 * top-level box of the stand-in's own, 'gpst': its payload is the track as text, records of 23
 * comma-separated fields joined by "|", as GPSParser and GpsInfo read them. hasGPS answers 1
 * for a file with such a box, parserGPS returns its records. A TS file (type 1) or a file
 * without the box has no track: 0 and "".
 * Built with the machine's gcc into target/native (see pom.xml).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads the payload of the file's top-level 'gpst' box; returns it (malloc'd, NUL-ended) or NULL. */
static char *read_track(JNIEnv *env, jstring path, jint type)
{
    if (type != 0) return NULL;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (f == NULL) return NULL;
    char *track = NULL;
    unsigned char head[16];
    while (fread(head, 1, 8, f) == 8) {
        unsigned long long size = (unsigned long long) head[0] << 24 | head[1] << 16 | head[2] << 8 | head[3];
        unsigned long long header = 8;
        if (size == 1) {                       /* a 64-bit size follows the type */
            if (fread(head + 8, 1, 8, f) != 8) break;
            size = 0;
            for (int i = 8; i < 16; i++) size = size << 8 | head[i];
            header = 16;
        }
        if (size == 0 || size < header) break; /* a box to the end of the file or a broken one */
        unsigned long long length = size - header;
        if (memcmp(head + 4, "gpst", 4) == 0) {
            track = malloc(length + 1);
            if (track != NULL && fread(track, 1, length, f) == length) {
                track[length] = 0;
            } else {
                free(track);
                track = NULL;
            }
            break;
        }
        if (fseek(f, (long) length, SEEK_CUR) != 0) break;
    }
    fclose(f);
    return track;
}

JNIEXPORT jint JNICALL Java_com_solnevo_camera_gpsparser_GPSParser_hasGPS(JNIEnv *env, jobject self, jstring path, jint type)
{
    char *track = read_track(env, path, type);
    int has = track != NULL && track[0] != 0;
    free(track);
    return has;
}

JNIEXPORT jstring JNICALL Java_com_solnevo_camera_gpsparser_GPSParser_parserGPS(JNIEnv *env, jobject self, jstring path, jint type)
{
    char *track = read_track(env, path, type);
    jstring result = (*env)->NewStringUTF(env, track != NULL ? track : "");
    free(track);
    return result;
}
