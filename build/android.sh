#!/usr/bin/env bash
# Unpacks the AARs that Maven copied and generates R with aapt.
#   main AARs: classes into target/classes, res to aapt (with an R for each library package)
#   test-only AARs (Robolectric's androidx.test ones): classes into target/test-classes
# Called by the antrun execution "android-resources" in pom.xml with TARGET and FRAMEWORK_RES.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$TARGET/aar/unpacked"
mkdir -p "$out" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

unpack() { # aar file, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'; fi
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    return 0
}

res_args=()
packages=()
for aar in "$TARGET"/aar/main/*.aar; do
    unpack "$aar" "$TARGET/classes"
    dir="$out/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$TARGET"/aar/all/*.aar; do
    [ -f "$TARGET/aar/main/$(basename "$aar")" ] || unpack "$aar" "$TARGET/test-classes"
done

# The in-house libraries compiled inside the app read their resources through their own R.
packages+=(com.raldaro.toolslib com.raldaro.widgetlib)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK_RES" -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_" \
    --extra-packages "$extra"
