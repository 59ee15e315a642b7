#!/usr/bin/env bash
# Build step run by Maven (generate-sources): compiles the app's resources with the unpacked
# AARs' resources using Debian's aapt, writes R for the app and each AAR package, puts each
# AAR's classes.jar on the class path and tells Robolectric where the resource APK is.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aar"; test_aars="$target/aar-test"
# Maven copies the AAR files; each is unpacked into a folder of its own name.
for file in "$aars"/*.aar "$test_aars"/*.aar; do
    [ -d "${file%.aar}" ] || unzip -qo "$file" -d "${file%.aar}"
done
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(); packages=()
for dir in "$aars"/*/; do
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# AARs of test scope only (e.g. androidx.test:monitor) go on the test class path.
for dir in "$test_aars"/*/; do
    name="$(basename "$dir")"
    if [ ! -d "$aars/$name" ] && [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/test-classes"
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.pelratec.birthdaybannervideo
PROPS
