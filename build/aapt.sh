#!/bin/bash
# Unpacks the AARs that Maven copied (main ones onto target/classes, test-only ones onto
# target/test-classes), makes R for the app and every AAR package with Debian's aapt, and tells
# Robolectric where the linked resources are.
set -e
target="$1"; rdir="$2"
packages=(); resdirs=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$rdir"
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar); dir="$target/aar/$name"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    if [ -f "$target/aars/main/$name.aar" ]; then
        dest="$target/classes"
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    else
        dest="$target/test-classes"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=platinum.app.kanhaphotosuit
PROPS
