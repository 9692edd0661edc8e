#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root, after the AARs are
# copied to target/aars:
#  1. unpacks each AAR to target/aars/<artifact>/ and puts each AAR's classes.jar and libs/*.jar on the class path (unzipped to target/classes),
#  2. runs Debian's aapt over the app's resources and every AAR's res/, writing R.java for the
#     app package and each library package, and the binary resources that Robolectric loads,
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
framework_res=$1
app_package=com.shayari.romantic.sad.love.bewafa.propose.hindi
target=$PWD/target

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-config/com/android/tools"

res_args=(-S src/main/res)
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework_res" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/generated-test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
EOF
