/*
 * Stand-in for the native mp4Parser-lib that GPSParser loads (the camera maker's GPS track
 * reader can't be had here): it finds no GPS track in any file, so callers take their no-GPS way.
 * Built with the machine's gcc into target/native (see pom.xml).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_solnevo_camera_gpsparser_GPSParser_hasGPS(JNIEnv *env, jobject self, jstring path, jint type)
{
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_solnevo_camera_gpsparser_GPSParser_parserGPS(JNIEnv *env, jobject self, jstring path, jint type)
{
    return (*env)->NewStringUTF(env, "");
}
