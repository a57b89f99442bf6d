#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, runs aapt once over the project's res/ and
# every AAR's res/, and writes what Maven and Robolectric need: the R sources, the resource apk,
# the AARs' jars as class path properties, and test_config.properties.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$out/aars-unpacked
rm -rf "$unpacked" "$out/generated-sources/r"
mkdir -p "$unpacked" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

jars=()
res=()
packages=(controls.appus.pro.appus mitaza.scrolllibrary)
for aar in "$out"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && jars+=("$jar"); done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$out/resources.ap_"

{
    echo "aar.classpath=$(IFS=:; echo "${jars[*]}")"
    echo "aar.classpath.list=$(IFS=,; echo "${jars[*]}")"
} > "$out/aar.properties"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=pro.bahia.likubahia
PROPS
