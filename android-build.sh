#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to $T/aar/{compile,test}, links the
# resources with Debian's aapt (R.java + resource apk) and builds the JNI library with gcc.
# usage: android-build.sh BASEDIR BUILD_DIR JAVA_HOME
set -eu
B=$1 T=$2 J=$3
res="" pkgs=""
rm -rf "$T/aar-x"
for a in "$T"/aar/compile/*.aar; do            # app libraries
  d="$T/aar-x/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  unzip -q -o "$d/classes.jar" -d "$T/classes"    # their classes go next to the app's
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
for a in "$T"/aar/test/*.aar; do                 # test-only AARs (androidx.test:monitor, ...)
  d="$T/aar-x/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -q -o "$a" classes.jar -d "$d"
  unzip -q -o "$d/classes.jar" -d "$T/test-classes"
done
mkdir -p "$T/generated-sources/r" "$T/native"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" -A "$B/src/main/assets" $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" -o "$T/native/libhello-jni.so" "$B/src/main/jni/hello-jni.c"
