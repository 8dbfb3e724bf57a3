#!/usr/bin/env bash
# Unpacks the library AARs, puts their classes into the build output and
# compiles all resources with Debian's aapt into R.java and a resource apk.
# Usage: build-resources.sh AAR_DIR R_JAVA_DIR CLASSES_DIR APK
set -euo pipefail
aars=$1 rjava=$2 classes=$3 apk=$4
mkdir -p "$rjava" "$classes"
res_args=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -J "$rjava" -F "$apk" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:com.jaredrummler.android.colorpicker
