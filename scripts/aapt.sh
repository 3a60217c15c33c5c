#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that target/aar holds,
# makes R for the app and each library with Debian's aapt, and writes the config through which
# Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

T=$PWD/target
rm -rf "$T/aar/unpacked"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
resDirs=()
packages=()
for aar in "$T"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    # A test-scope AAR (in all/ but not in main/) goes on the test class path only.
    out=$T/classes
    [ -f "$T/aar/main/$name.aar" ] || out=$T/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ "$out" = "$T/classes" ] || continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resDirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${resDirs[@]}" -I "$FRAMEWORK" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tortavex.videoplayer
PROPS
