#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes, test AARs in target/test-classes), compiles
# their resources and the app's with aapt2, and links them into target/resources.ap_ with the R sources in
# target/generated-sources/r.  Usage: build-android.sh AAPT2 FRAMEWORK_RES_APK
set -euo pipefail
AAPT2="$1"
FRAMEWORK="$2"
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x $T/res-flat $T/generated-sources/r

unpack() { # aar, classes dir
    local aar="$1" out="$2" name dir
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Material's res/*-v31 folders use API 31 framework colours that framework-res (API 29) lacks.
            rm -rf "$dir"/res/*-v3?
            "$AAPT2" compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
        fi
        touch "$dir/.done"
    fi
}

PACKAGES=()
OVERLAYS=()
for aar in $T/aar/main/*.aar; do
    unpack "$aar" $T/classes
    name=$(basename "$aar" .aar)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-x/$name/AndroidManifest.xml" | head -1)
    if [ -f "$T/res-flat/$name.zip" ]; then
        PACKAGES+=("$pkg")
        OVERLAYS+=(-R "$T/res-flat/$name.zip")
    fi
done
for aar in $T/aar/test/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done

rm -f $T/res-flat/app.zip
"$AAPT2" compile --dir src/main/res -o $T/res-flat/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
"$AAPT2" link -o $T/resources.ap_ -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${OVERLAYS[@]}" -R $T/res-flat/app.zip -A src/main/assets \
    --stable-ids src/main/stable-ids.txt --extra-packages "$EXTRA" --java $T/generated-sources/r
