#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks every AAR that copy-dependencies left in
# target/aars, puts the compile-scope classes in target/classes and the test-scope ones in
# target/test-classes, then compiles the app's resources with the AARs' into R.java and a
# resources apk (target/resources.apk) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res_args=()
packages=()
for aar in target/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$out/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest=target/classes
    [ "$scope" = test ] && dest=target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    if [ "$scope" != test ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r \
    -F target/resources.apk \
    --extra-packages "$extra"
